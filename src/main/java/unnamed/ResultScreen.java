/*
 * Shows the end-of-game result while the phase is 106. On the first visible update it builds a few
 * centered text lines from the map's place and score. Once a render has run it saves the records
 * one time, and when the phase changes it clears all this state for the next game.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ResultScreen implements Updatable, Drawable {
	private final GameMap state;
	private final GameSettings game;
	private final SkinLoader viewport;
	private final GameDisplay display;
	private final BitmapFont textFont;
	
	private boolean drawn;
	private boolean dismissed;
	private Vector lines;
	private int areaWidth;
	private int areaHeight;
	
	public ResultScreen(GameSettings game, GameMap state) {
		this.state = state;
		this.game = game;
		this.viewport = this.game.getSkin();
		this.display = this.game.getDisplay();
		this.lines = new Vector();
		this.areaWidth = this.game.getDisplay().getScreenWidth();
		this.areaHeight = this.game.getDisplay().getScreenHeight();
		this.textFont = this.game.getFont(5);
	}
	
	public boolean isVisible() {
		boolean result = false;
		
		switch (game.getPhase()) {
		case 106:
			result = true;
		}
		
		return result;
	}

	public void render(Graphics graphics) {
		// The block of lines is centered vertically. For example, 3 lines with 10-pixel glyphs on
		// a 160-pixel area start at y = 65.
		int textY = (areaHeight - textFont.getGlyphHeight() * lines.size()) / 2;
		
		for (int i = 0, count = lines.size(); i < count; i++) {
			String line = lines.elementAt(i).toString();
			int width = textFont.getTextWidth(line);
			int textX = (viewport.getScreenWidth() - width) / 2;
			
			textFont.drawString(graphics, line, textX, textY, Graphics.LEFT | Graphics.TOP);
			textY += textFont.getGlyphHeight();
		}
		
		drawn = true;
	}

	public void update(int currentTime) {
		if (isVisible()) {
			if (lines.size() == 0) {
				int place = state.getPlace();
				int score = state.getScore();
				
				// A place of -1 means no ranking. Otherwise place is zero-based, so the screen
				// shows place + 1.
				if (place == -1) {
					lines.addElement("GAME OVER");
					lines.addElement("SCORE: " + score);
				} else {
					lines.addElement("CONGRATULATIONS!");
					lines.addElement("SCORE: " + score);
					lines.addElement("PLACE: " + (place + 1));
				}
			}
			
			// Waiting for drawn means the result is painted before the save runs, and dismissed
			// makes the save happen once per visit.
			if (drawn && !dismissed) {
				try {
					game.saveRecords();
				} catch (Exception e) {
					// A failed save is printed and swallowed, so the screen still counts as
					// dismissed.
					e.printStackTrace();
				}
				
				dismissed = true;
			}
		} else if (lines.size() > 0) {
			lines.removeAllElements();
			
			dismissed = false;
			drawn = false;
		}
	}
}
