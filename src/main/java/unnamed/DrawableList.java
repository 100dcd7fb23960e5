/*
 * Keeps an ordered list of Drawable items with no duplicates and paints them into a translated,
 * clipped region of a Graphics. add moves an item that is already present to the end, and render
 * walks from the end back to the start, so later items are painted first and earlier ones draw
 * over them. The backing array starts at eight slots and grows by four when full.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DrawableList {
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;

	private int count;
	private Drawable items[] = new Drawable[8];

	public DrawableList() {
		setClip(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public void add(Drawable drawable) {
		remove(drawable);
		insert(drawable, count);
	}

	public void clear() {
		for (int i = count; --i >= 0;) {
			items[i] = null;
		}

		count = 0;
	}

	public void render(Graphics graphics, int dx, int dy) {
		int previousClipX = graphics.getClipX();
		int previousClipY = graphics.getClipY();
		int previousClipWidth = graphics.getClipWidth();
		int previousClipHeight = graphics.getClipHeight();

		// Translating by dx - clipX puts the clip's top-left at (dx, dy); with clip at (10, 5) and
		// dx = dy = 0, item point (10, 5) lands at (0, 0).
		graphics.translate(dx - clipX, dy - clipY);
		graphics.clipRect(clipX, clipY, clipWidth, clipHeight);

		for (int i = count; --i >= 0;) {
			Drawable drawable = items[i];

			if (drawable.isVisible())
				drawable.render(graphics);
		}

		// Undoing the translation before restoring the caller's clip leaves the Graphics as it was
		// on entry.
		graphics.translate(- dx + clipX, - dy + clipY);
		graphics.setClip(previousClipX, previousClipY, previousClipWidth,
				previousClipHeight);
	}

	public void setClip(int x, int y, int width, int height) {
		if (width < 0 || height < 0)
			throw new IllegalArgumentException();

		this.clipX = x;
		this.clipY = y;
		this.clipWidth = width;
		this.clipHeight = height;
	}

	private void insert(Drawable drawable, int index) {
		if (count == items.length) {
			Drawable expanded[] = new Drawable[count + 4];

			System.arraycopy(items, 0, expanded, 0, count);
			System.arraycopy(items, index, expanded, index + 1, count - index);

			items = expanded;
		} else {
			System.arraycopy(items, index, items, index + 1, count - index);
		}

		items[index] = drawable;
		count++;
	}

	private void remove(Drawable drawable) {
		if (drawable == null)
			throw new NullPointerException();

		for (int i = count; --i >= 0;) {
			if (items[i] == drawable)
				removeAt(i);
		}
	}

	private void removeAt(int index) {
		System.arraycopy(items, index + 1, items, index, count - index - 1);
		items[--count] = null;
	}
}
