/*
 * Indexed collection of entries, each with a title, body text and hint.
 */
package unnamed;

public interface TextSource {
	int size();
	
	String getTitle(int index);
	String getText(int index);
	String getHint(int index);
}
