/*
 * Splits text into lines whose BitmapFont column width fits the given width, breaking at spaces
 * and newlines and cutting inside any word too wide for a line on its own. The first line can be
 * made narrower by minWidth. Returns a Vector of String lines, with leading spaces skipped.
 */
package unnamed;

import java.util.Vector;

public class TextWrapper {
	public static Vector wrapText(String text, BitmapFont font, int width) {
		// A minWidth of 0 gives the first line the full width.
		return wrapTextFrom(text, 0, font, width);
	}

	public static Vector wrapTextFrom(String text, int minWidth, BitmapFont font, int width) {
		Vector lines = new Vector();
		int lineStart = 0;
		int wordStart = 0;
		int pos = 0;
		int wordEnd = 0;
		int wordWidth = 0;
		// the first line is narrower by minWidth
		int maxWidth = width - minWidth;
		int length = text.length();
		for (; pos < length && text.charAt(pos) == ' '; ++pos) {
		}
		wordStart = pos;
		lineStart = pos;
		while (pos < length) {
			char c = text.charAt(pos++);
			if (c != ' ' && c != '\n') {
				wordEnd = pos;
				wordWidth = font.measureColumns(text, wordStart, pos - wordStart);
				if (wordWidth <= maxWidth) {
					continue;
				}
				// word too long for a line: break it inside
				for (; font.measureColumns(text, lineStart, pos - lineStart) >= maxWidth; --pos) {
				}
				lines.addElement(text.substring(lineStart, pos));
				maxWidth = width;
				wordStart = pos;
				lineStart = pos;
			} else {
				// At a separator the width is measured without it; if it overflows, the line ends
				// before the current word, and that word starts the next line.
				int currentWidth = font.measureColumns(text, lineStart, pos - lineStart - 1);
				if (currentWidth > maxWidth) {
					lines.addElement(text.substring(lineStart, wordStart));
					maxWidth = width;
					lineStart = wordStart;
				}
				// A newline always ends the line, including the newline character itself.
				if (c == '\n') {
					lines.addElement(text.substring(lineStart, pos));
					maxWidth = width;
					lineStart = pos;
				}
				for (; pos < length && text.charAt(pos) == ' '; ++pos) {
				}
				wordEnd = wordStart = pos;
				if (c != '\n') {
					continue;
				}
				lineStart = pos;
			}
		}
		// The remaining text becomes one line, or two if its last word overflows.
		int totalWidth = font.measureColumns(text, lineStart, pos - lineStart);
		if (totalWidth > maxWidth) {
			lines.addElement(text.substring(lineStart, wordStart));
			lines.addElement(text.substring(wordStart));
		} else {
			lines.addElement(text.substring(lineStart));
		}
		return lines;
	}
}
