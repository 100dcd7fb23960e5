/*
 * Shows wrapped text inside a box above one row of menu items and scrolls it a line at a time.
 * Small arrows appear when there are lines above or below the view. setText must run before
 * scrolling, fitting or painting, since it creates the line list and the visible count.
 * fitToContent shrinks the box around short text and then lays the items out again, because their
 * row depends on the box height.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScrollingTextBox extends SelectionMenu {
	public Vector lines;
	public BitmapFont textFont;
	
	public int textFontColor;
	public int textLineHeight;
	public int firstLine;
	public int visibleLines;
	
	public static int ARROW_SIZE = 8;
	public int[] upArrow;
	public int[] downArrow;

	public ScrollingTextBox(int x, int y, int width, int height, int padding, int inset,
			boolean hasBorder, int borderColor, boolean hasFill, int fillColor, int cursorColor,
			BitmapFont font, int textFontColor, BitmapFont textFont) {
		
		super(x, y, width, height, padding, inset, hasBorder, borderColor, hasFill, fillColor,
				cursorColor, font);
		
		this.textFont = textFont;
		this.textFontColor = textFontColor;
		
		firstLine = 0;
		textLineHeight = this.textFont.getGlyphHeight();
		
		upArrow = ArrowImages.createUpArrow(ARROW_SIZE, this.textFontColor);
		downArrow = ArrowImages.createDownArrow(ARROW_SIZE, this.textFontColor);
	}
	
	public void setText(String text) {
		// The wrap width leaves room for the padding on both sides and a column for the scroll
		// arrows.
		lines = TextWrapper.wrapText(text, textFont, width - 2 * padding - ARROW_SIZE);
		// The items row and the insets are reserved at the bottom. For example, height 100, inset
		// 2, paddingY 3, lineHeight 12 and text lines of 10 pixels give (100 - 4 - 6 - 12 - 2) /
		// 10 = 7 visible lines.
		visibleLines = (height - 2 * inset - 2 * paddingY - lineHeight - inset) / textLineHeight;
		firstLine = 0;
	}
	
	public void fitToContent() {
		// Only text that fits without scrolling is fitted, so scrollable text keeps the full box.
		if (visibleLines >= lines.size()) {
			// adjust width
			int maximalWidth = 0;
			
			for (int i = 0; i < lines.size(); i++) {
				String line = (String)lines.elementAt(i);
				int currentWidth = textFont.getTextWidth(line);
				
				maximalWidth = (currentWidth > maximalWidth) ? currentWidth : maximalWidth;
			}
			
			int extraWidth = (width - 2 * padding - maximalWidth);
			
			// Moving x by half the removed width keeps the box centered horizontally.
			x += extraWidth / 2;
			width -= extraWidth;
			
			// adjust height
			int requiredHeight = y + inset + visibleLines * textLineHeight;
			int occupiedHeight = y + inset + lines.size() * textLineHeight;
			// This works out to (visibleLines - lines.size()) * textLineHeight. For example, 7
			// visible rows holding 4 lines of 10 pixels give 30, so y moves down 15 and the height
			// shrinks by 30.
			int requiredDelta = requiredHeight - occupiedHeight;
			
			y += requiredDelta / 2;
			height -= requiredDelta;
			
			// force a re-layout
			layoutItems();
		}
	}
	
	public void scrollUp() {
		if (firstLine > 0)
			firstLine--;
	}
	
	public void scrollDown() {
		// The last line that can be at the top is lines.size() - visibleLines, so the final page
		// fills the view.
		if (firstLine < lines.size() - visibleLines)
			firstLine++;
	}
	
	public void paintAll(Graphics graphics) {
		// paint the box
		paint(graphics);
		
		// paint all items
		paintItems(graphics);
		
		// paint text lines
		paintLines(graphics);
		
		// paint arrows
		paintArrows(graphics);
	}
	
	/**
	 * The items are spread evenly along the bottom row, at coordinates relative to the box. For
	 * example, a client width of 100 and items 20 and 30 wide give an interval of 50 / 3 = 16,
	 * placing them at padding + 16 and padding + 52.
	 */
	public void layoutItems() {
		int clientAreaWidth = width - 2 * padding;
		int count = items.size();
		int totalWidth = 0;
		
		for (int i = 0; i < count; i++) {
			MenuItem item = (MenuItem)items.elementAt(i);
			
			// A font, when set, measures the labels. Otherwise textPainter does.
			if (font != null)
				item.itemWidth = font.stringWidth(item.label);
			else
				item.itemWidth = textPainter.getTextWidth(item.label);
			
			item.itemHeight = lineHeight;
			totalWidth += item.itemWidth;
		}
		
		int interval = (clientAreaWidth - totalWidth) / (count + 1);
		int itemX = padding + interval;
		int itemY = height - inset - lineHeight - paddingY;
		
		for (int i = 0; i < count; i++) {
			MenuItem item = (MenuItem)items.elementAt(i);
			
			item.itemX = itemX;
			item.itemY = itemY;
			
			itemX += item.itemWidth + interval;
		}
	}
	
	public void paintLines(Graphics graphics) {
		int lineY = y + inset;
		int lineX = x + padding;
		int minY = y + height - inset - lineHeight - 2 * paddingY - inset;
		
		int fromLine = firstLine;
		int maxLine = lines.size();
		
		int previousColor = graphics.getColor();
		
		graphics.setColor(textFontColor);
		
		// Painting stops at the end of the text or after visibleLines lines, whichever comes
		// first.
		while (fromLine < maxLine && fromLine < firstLine + visibleLines) {
			String line = lines.elementAt(fromLine++).toString();
			
			textFont.drawString(graphics, line, lineX, lineY, Graphics.LEFT | Graphics.TOP);
			
			lineY += textLineHeight;
		}
		
		graphics.setColor(previousColor);
	}
	
	public void paintArrows(Graphics graphics) {
		if (firstLine > 0) {
			// The arrow pixels are read ARROW_SIZE wide and ARROW_SIZE / 2 tall, with alpha
			// blending, at the top right of the text area.
			graphics.drawRGB(upArrow, 0, ARROW_SIZE, x + width - padding - ARROW_SIZE, y + inset,
					ARROW_SIZE, ARROW_SIZE / 2, true);
		}
		
		if (firstLine + visibleLines < lines.size()) {
			// The down arrow straddles the bottom of the last visible line.
			int arrowY = y + inset + visibleLines * textLineHeight - ARROW_SIZE / 2;
			
			graphics.drawRGB(downArrow, 0, ARROW_SIZE, x + width - padding - ARROW_SIZE, arrowY,
					ARROW_SIZE, ARROW_SIZE / 2, true);
		}
	}
}
