package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A box of selectable text items. Mode 1 lays them out in a centered column, mode 2 in
 * left-aligned rows that wrap.
 */
public class SelectionMenu extends Box {

	/**
	 * Index into items, where -1 means nothing is selected. It starts at 0, so getSelectedItem
	 * needs at least one item.
	 */
	public int selected;

	public Vector items;

	public int scrollOffset;

	private boolean layoutDone;

	/**
	 * Font used to render menu item text.
	 */
	public Font font;

	/**
	 * The painter that draws texts when no font is set.
	 */
	public BitmapFont textPainter;
	/**
	 * Color used for the text.
	 */
	public int textColor;
	/**
	 * Height of a line of text.
	 */
	public int lineHeight;

	/**
	 * 1 gives a vertical centered column and 2 gives wrapping rows. Any other value leaves item
	 * positions untouched.
	 */
	public int layoutMode = 1;

	public Sprite cursor;

	/**
	 * If true, the menu has a cursor image. Otherwise it
	 * has a simple rectangle that signifies the selected
	 * menu item.
	 */
	public boolean hasCursor;

	/**
	 * If <code>true</code>, the cursor appears also at
	 * the right side of the menu item. If <code>false</code>,
	 * there is only one cursor at the left side. This feature
	 * is applicable only if the text menu has cursor image.
	 */
	public boolean cursorOnBothSides;

	public int paddingY = 2;

	public int paddingX = 5;

	public int highlightColor = 0xffffff;

	/**
	 * Creates a new selection menu that can be used to display a simple
	 * text menu screen.
	 * 
	 * @param x the left coordinate of the menu
	 * @param y the top coordinate of the menu
	 * @param width the width of the menu 
	 * @param height the height of the menu
	 * @param inset margin between the edge of the background and the start
	 *              of the text
	 * @param padding padding between the edge of the background and the
	 *                text bounding rectangle
	 * @param fillBack whether to fill the background
	 * @param backColor background fill color
	 * @param drawBox whether to draw border around the background
	 * @param boxColor border color
	 * @param textColor color of the item text
	 * @param textPainter renderer to use for the display text
	 */
	public SelectionMenu(int x, int y, int width, int height,
			int inset, int padding, boolean fillBack, int backColor, 
			boolean drawBox, int boxColor, int textColor, BitmapFont textPainter) {
		// The last boolean parameter is clipping and is disabled.
		super(x, y, width, height, inset, padding,
				fillBack, backColor, drawBox, boxColor, false);
		items =  new Vector();
		selected = 0;
		scrollOffset = 0;

		this.textPainter = textPainter;
		this.textColor = textColor;
		lineHeight = this.textPainter.getGlyphHeight();
	}

	public void setCursor(Sprite image, boolean leftRightIcons) {
		// A null image switches to the two-rectangle highlight drawn in paintCursor.
		hasCursor = (image != null);
		cursor = image;
		cursorOnBothSides = leftRightIcons;
	}

	public MenuItem getSelectedItem() {
		MenuItem item = null;
		if (selected != -1) {
			item = (MenuItem)items.elementAt(selected);
		}
		return item;
	}

	public void selectById(int identifier) {
		int count = items.size();
		// If several items share the id, the last one wins. With no match, the selection is
		// unchanged.
		for (int i = 0; i < count; i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			if (item.itemId == identifier) {
				selected = i;
			}
		}
	}

	public void selectNext() {
		int count = items.size();
		if (count > 1 && selected != -1) {
			// Wraps around from the last item to the first.
			selected = (selected + 1) % count;
		}
	}

	public void selectPrevious() {
		int count = items.size();
		if (count > 1 && selected != -1) {
			selected--;
			selected = (selected < 0) ? (count - 1) : selected;
		}
	}

	/**
	 * Adds a new menu item that users can select.
	 * 
	 * @param identifier item number
	 * @param index preferred position of the item; the item is appended
	 *              if the list is not longer than that
	 * @param label the text to display for this item
	 */
	public void addItem(int identifier, int index, String label) {
		int insIndex = 0;

		// Find a position where the item should be inserted.
		int count = items.size();
		// The insertion point works out to index clamped to 0..count. With 2 items, index 5
		// appends at position 2.
		for (; insIndex < count; insIndex++) {
			MenuItem item = (MenuItem)items.elementAt(insIndex);
			if (insIndex >= index) {
				break;
			}
		}

		MenuItem item = new MenuItem();
		item.label = label;
		item.itemId = identifier;
		items.insertElementAt(item, insIndex);

		// Positions are recomputed after every insert, so earlier items may move.
		layoutItems();
	}

	public void paintAll(Graphics g) {
		paint(g);
		paintItems(g);
	}

	public void paintItems(Graphics g) {
		int origClipX = g.getClipX();
		int origClipY = g.getClipY();
		int origClipWidth = g.getClipWidth();
		int origClipHeight = g.getClipHeight();

		// Set fixed clip rectangle to parent element
		g.setClip(x + padding, y + inset, width - (padding << 1),
				height - (inset << 1));

		// The clip is set in absolute coordinates before translating. It is restored after the
		// loop.
		int origColor = g.getColor();
		g.setColor(textColor);

		Font currentFont = null;
		if (font != null) {
			currentFont = g.getFont();
			g.setFont(font);
		}

		g.translate(x, y);
		int count = items.size();
		for (int i = 0; i < count; i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			if (font != null) {
				g.drawString(item.label, item.itemX, item.itemY,
						Graphics.TOP | Graphics.LEFT);
			} else {
				textPainter.drawString(g, item.label, item.itemX, item.itemY,
						Graphics.TOP | Graphics.LEFT);
			}
			// The current item is selected
			if (i == selected) {
				// paintCursor applies its own x,y translation, so it is undone here to avoid a
				// doubled offset.
				g.translate(-x, -y);
				paintCursor(g, item);
				g.translate(x, y);
			}

		}
		g.translate(-x, -y);
		if (currentFont != null) {
			g.setFont(currentFont);
		}
		g.setColor(origColor);

		g.setClip(origClipX, origClipY, origClipWidth, origClipHeight);
	}

	public void paintCursor(Graphics g, MenuItem item) {
		if (hasCursor) {
			g.translate(x, y);
			// The cursor sits paddingX to the left of the text and is centered vertically. For a
			// 10-high item and a 6-high cursor, the offset is +2.
			int cursorX = item.itemX - cursor.getWidth() - paddingX;
			int cursorY = item.itemY + (item.itemHeight - cursor.getHeight()) / 2;
			cursor.setPosition(cursorX, cursorY);
			cursor.setTransform(Sprite.TRANS_NONE);
			cursor.paint(g);
			if (cursorOnBothSides) {
				int cursorX2 = item.itemX + item.itemWidth + paddingX;
				cursor.setPosition(cursorX2, cursorY);
				cursor.setTransform(Sprite.TRANS_MIRROR);
				cursor.paint(g);
			}
			g.translate(-x, -y);
		} else {
			int origColor = g.getColor();
			g.setColor(highlightColor);
			g.translate(x, y);
			// The outer rectangle encloses the text plus padding. A darker one is drawn 1 pixel
			// inside it.
			g.drawRect(item.itemX - paddingX, item.itemY - paddingY,
					item.itemWidth + (paddingX << 1) + 1,
					item.itemHeight + (paddingY << 1) + 1);
			// Clearing each channel's low bit before the shift keeps bits from spilling into the
			// next channel. 0xffffff becomes 0x7f7f7f.
			int highlightColor2 = (highlightColor & 0xfefefe) >> 1;
			g.setColor(highlightColor2);
			g.drawRect(item.itemX - paddingX + 1, item.itemY - paddingY + 1,
					item.itemWidth + (paddingX << 1) - 1,
					item.itemHeight + (paddingY << 1) - 1);
			g.translate(-x, -y);
			g.setColor(origColor);
		}
	}

	public void layoutItems() {
		if (layoutMode == 1) {
			int lineSpacing = lineHeight;

			// Number of selection items
			int count = items.size();

			// Total space required by the items.
			int totalSpace = (count * lineHeight) +
					(count * paddingY) + paddingY;

			// Available space for the items.
			int availSpace = height - (2 * inset);

			// Layout has been done for once
			layoutDone = true;

			// Calculate spacing between the items.
			// Distribute the space uniformly between all items,
			// between the topmost item and top inset, and
			// between the bottommost item and the bottom inset.
			int spacing = (availSpace - (count * lineHeight)) / (count + 1);
			// Gaps are capped at one line height, and the block is then centered. With available
			// space 90, 2 items of height 10 and inset 5, spacing is 23, capped to 10, and offset
			// is 30, so items land at y 35 and 55.
			int offset = spacing;
			if (spacing > lineSpacing) {
				spacing = lineSpacing;
				offset = (availSpace - (count * lineHeight) -
						((count - 1) * spacing)) / 2;
			}

			// Item coordinates are relative to the menu origin. paintItems translates by x,y.
			int originX = width / 2;
			for (int i = 0; i < count; i++) {
				MenuItem item = (MenuItem) items.elementAt(i);
				item.itemY = inset + offset + lineHeight * i + spacing * i;
				if (font != null) {
					item.itemWidth = font.stringWidth(item.label);
				} else {
					item.itemWidth = textPainter.getTextWidth(item.label);
				}
				item.itemX = originX - (item.itemWidth / 2);
				item.itemHeight = lineHeight;
			}

		} else if (layoutMode == 2) {
			int currentX = 0;

			int leftX = padding + paddingX;
			int topY = inset + paddingY;
			int count = items.size();
			for (int i = 0; i < count; i++) {
				MenuItem item = (MenuItem) items.elementAt(i);
				item.itemHeight = lineHeight;
				if (font != null) {
					item.itemWidth = font.stringWidth(item.label);
				} else {
					item.itemWidth = textPainter.getTextWidth(item.label);
				}
				// An item that would pass the right edge starts a new row, lineHeight + 2*paddingY
				// lower. An item wider than a full row still starts at the left.
				if ((leftX + item.itemWidth + paddingX) > (width - padding)) {
					leftX = padding + paddingX;
					topY = topY + lineHeight + (2 * paddingY);
				}
				item.itemY = topY;
				item.itemX = leftX;
				leftX = leftX + item.itemWidth + (2 * paddingX);
			}
		}

	}
}
