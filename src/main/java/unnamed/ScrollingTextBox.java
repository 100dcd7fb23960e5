package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScrollingTextBox extends SelectionMenu {
	public Vector lines;
	public BitmapFont font2;
	
	public int textColor2;
	public int lineHeight2;
	public int scrollOffset2;
	public int visibleLines;
	
	public static int ARROW_SIZE = 8;
	public int[] upArrow;
	public int[] downArrow;

	public ScrollingTextBox(int x, int y, int width, int height, int padding, int inset,
			boolean hasBorder, int borderColor, boolean hasFill, int fillColor, int cursorColor,
			BitmapFont font, int textColor2, BitmapFont font2) {
		
		super(x, y, width, height, padding, inset, hasBorder, borderColor, hasFill, fillColor,
				cursorColor, font);
		
		this.font2 = font2;
		this.textColor2 = textColor2;
		
		scrollOffset2 = 0;
		lineHeight2 = this.font2.getGlyphHeight();
		
		upArrow = ArrowImages.createUpArrow(ARROW_SIZE, this.textColor2);
		downArrow = ArrowImages.createDownArrow(ARROW_SIZE, this.textColor2);
	}
	
	public void setText(String text) {
		lines = TextWrapper.wrapText(text, font2, width - 2 * padding - ARROW_SIZE);
		visibleLines = (height - 2 * inset - 2 * paddingY - lineHeight - inset) / lineHeight2;
		scrollOffset2 = 0;
	}
	
	public void fitToContent() {
		if (visibleLines >= lines.size()) {
			// adjust width
			int maximalWidth = 0;
			
			for (int i = 0; i < lines.size(); i++) {
				String line = (String)lines.elementAt(i);
				int currentWidth = font2.getTextWidth(line);
				
				maximalWidth = (currentWidth > maximalWidth) ? currentWidth : maximalWidth;
			}
			
			int extraWidth = (width - 2 * padding - maximalWidth);
			
			x += extraWidth / 2;
			width -= extraWidth;
			
			// adjust height
			int requiredHeight = y + inset + visibleLines * lineHeight2;
			int occupiedHeight = y + inset + lines.size() * lineHeight2;
			int requiredDelta = requiredHeight - occupiedHeight;
			
			y += requiredDelta / 2;
			height -= requiredDelta;
			
			// force a re-layout
			layoutItems();
		}
	}
	
	public void scrollUp() {
		if (scrollOffset2 > 0)
			scrollOffset2--;
	}
	
	public void scrollDown() {
		if (scrollOffset2 < lines.size() - visibleLines)
			scrollOffset2++;
	}
	
	public void paint2(Graphics graphics) {
		// paint the box
		paint(graphics);
		
		// paint all items
		paintItems(graphics);
		
		// paint text lines
		paintLines(graphics);
		
		// paint arrows
		paintArrows(graphics);
	}
	
	public void layoutItems() {
		int clientAreaWidth = width - 2 * padding;
		int count = items.size();
		int totalWidth = 0;
		
		for (int i = 0; i < count; i++) {
			MenuItem item = (MenuItem)items.elementAt(i);
			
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
		
		int fromLine = scrollOffset2;
		int maxLine = lines.size();
		
		int previousColor = graphics.getColor();
		
		graphics.setColor(textColor2);
		
		while (fromLine < maxLine && fromLine < scrollOffset2 + visibleLines) {
			String line = lines.elementAt(fromLine++).toString();
			
			font2.drawString(graphics, line, lineX, lineY, Graphics.LEFT | Graphics.TOP);
			
			lineY += lineHeight2;
		}
		
		graphics.setColor(previousColor);
	}
	
	public void paintArrows(Graphics graphics) {
		if (scrollOffset2 > 0) {
			graphics.drawRGB(upArrow, 0, ARROW_SIZE, x + width - padding - ARROW_SIZE, y + inset,
					ARROW_SIZE, ARROW_SIZE / 2, true);
		}
		
		if (scrollOffset2 + visibleLines < lines.size()) {
			int arrowY = y + inset + visibleLines * lineHeight2 - ARROW_SIZE / 2;
			
			graphics.drawRGB(downArrow, 0, ARROW_SIZE, x + width - padding - ARROW_SIZE, arrowY,
					ARROW_SIZE, ARROW_SIZE / 2, true);
		}
	}
}
