/*
 * Callback interface receiving either four-byte events or typed text messages from a named sender.
 */
package unnamed;

public interface EventListener {

	public void onEvent(byte type, byte code, byte param1, byte param2);

	public void onMessage(String type, String from, String text);
	
}
