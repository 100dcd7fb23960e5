/*
 * A scrolling text box that shows a score table. populate turns each TextSource entry into one
 * padded text line, and paintLines draws a header, orange column rules and the visible window of
 * those lines. populate must run before painting, because it creates the lines vector and sets
 * textLineHeight and visibleLines. clear empties the vector so it can be reused. The TIME column
 * appears in both header and rows only when the header plus "TIME" fits in the screen width.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScoreList extends ScrollingTextBox {

	private GameSettings game;

	private TextSource scores;
	
	private String header = " N SCORE LEVEL TIME";
	
	private int headerWidth;

	public ScoreList(int x, int y, int width, int height, int inset,
			int padding, boolean fillBack, int backColor, boolean drawBox,
			int boxColor, int clipWithin, BitmapFont menuFont,
			int fontColor, BitmapFont textFont) {
		super(x, y, width, height, inset, padding, fillBack, backColor, drawBox,
				boxColor, clipWithin, menuFont, fontColor, textFont);
	}

	public void populate(TextSource scores, GameSettings game) {
		this.game = game;
		this.scores = scores;
		// The width is reset to the screen width, which overrides the width given to the
		// constructor.
		this.width = this.game.getDisplay().getScreenWidth();

		header = " N SCORE LEVEL ";

		headerWidth = textFont.getTextWidth(header) + textFont.getTextWidth("TIME");
		if (headerWidth < width) { 
			header += "TIME       ";
		}
		lines = new Vector();
		StringBuffer buffer = new StringBuffer(40);
		int scoreCount = scores.size();
		for (int i = 0; i < scoreCount; i++) {
			buffer.setLength(0);
			// The rank is right-aligned in two characters: entry 0 gives " 1", and entry 9 gives
			// "10".
			if (i < 9) {
				buffer.append(' ');
			}
			buffer.append(i + 1);
			buffer.append(' ');
			
			String number = scores.getTitle(i);
			// The score is right-aligned in five characters, so "120" gets two leading spaces; a
			// longer string gets no padding, because the loop does not run for a negative count.
			int scoreDigits = 5 - number.length();
			for (int j = 0; j < scoreDigits; j++) {
				buffer.append(' ');
			}
			buffer.append(number);
			
			String level = scores.getHint(i);
			int levelDigits = 6 - level.length();
			for (int j = 0; j < levelDigits; j++) {
				buffer.append(' ');
			}
			buffer.append(level);

			if (headerWidth < width) {
				buffer.append(' ');
				buffer.append(scores.getText(i));
				buffer.append(' ');
			}
			lines.addElement(buffer.toString());
		}
		textLineHeight = textFont.getGlyphHeight();
		// The space left after insets, paddings, one menu line and the header row is divided into
		// text rows. For example, with height 200, inset 3, paddingY 3, lineHeight 12 and
		// textLineHeight 10, the result is (200-6-6-12-10)/10 = 16 rows.
		visibleLines = (height - 2 * inset - 2 * paddingY - lineHeight -
				textLineHeight) / textLineHeight;
		firstLine = 0;
	}

	public void clear() {
		if (lines != null) {
			lines.removeAllElements();
		}
	}


	public void paintLines(Graphics g) {
		int textWidth = textFont.getTextWidth(" ");
		int lineX = (width - textFont.getTextWidth(header)) / 2;
		int lineY = y + inset;
		// This local shadows the field of the same name; it holds the bottom y coordinate that,
		// less one text line, ends the vertical rules.
		int lineHeight = y + height - inset - this.lineHeight - (2 * paddingY) - inset;

		int origColor = g.getColor();
		g.setColor(0xbb6000);
		g.drawLine(lineX, lineY + textLineHeight,
				lineX + textFont.getTextWidth(header) + textWidth, lineY + textLineHeight);
		// The rules sit 2, 8 and 14 space widths in, where each row has the space after the rank,
		// the start of the level field, and the space before the time.
		g.drawLine(lineX + (2 * textWidth), lineY, lineX + (2 * textWidth),
				lineHeight - textLineHeight);
		g.drawLine(lineX + (8 * textWidth), lineY, lineX + (8 * textWidth),
				lineHeight - textLineHeight);
		g.drawLine(lineX + (14 * textWidth), lineY, lineX + (14 * textWidth),
				lineHeight - textLineHeight);
		g.setColor(origColor);

		int from = firstLine;
		int count = lines.size();
		int currentY = lineY;
		textFont.drawString(g, header, lineX,
				currentY, Graphics.TOP | Graphics.LEFT);
		currentY += textLineHeight;
		for (int i = from; i < count && i < from + visibleLines; i++) {
			String line = lines.elementAt(i).toString();
			textFont.drawString(g, line, lineX,
					currentY, Graphics.TOP | Graphics.LEFT);
			currentY += textLineHeight;
		}
	}

}
