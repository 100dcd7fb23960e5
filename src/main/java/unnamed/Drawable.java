/*
 * Items a DrawableList paints; render is called only while isVisible returns true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable {
	void render(Graphics graphics);
	boolean isVisible();
}
