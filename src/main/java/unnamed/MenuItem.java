/*
 * Public mutable holder pairing a label and id with an x, y, width, height rectangle.
 */
package unnamed;

public class MenuItem {

	public String label;

	public int itemId;

	public int itemX;

	public int itemY;

	public int itemWidth;

	public int itemHeight;
}
