/*
 * Builds a centred menu with OPTIONS, SCORES, HELP and STOP, shown while the game phase is 107,
 * and turns key presses into mode and phase changes. Each update polls the display for a key. A
 * result of -1 returns to mode 4, phase 103; the arrow keys move the selection with wraparound;
 * FIRE runs activateSelected, which maps the selected item id to a mode 2 phase. onEvent also
 * returns to mode 4, phase 103 when a mode 4, event 107 notice carries phase 2 with sub-phase 3, 4
 * or 5.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameMenu implements Updatable, Drawable, EventListener {

	private final GameMap host;

	private final GameDisplay keyMap;

	private final GameSettings game;

	private final SkinLoader strings;

	private SelectionMenu menu;
	

	private AnimatedSprite background;
	
	public GameMenu(GameSettings game, GameMap host) {
		this.host = host;
		this.game = game;
		this.strings = game.getSkin();
		keyMap = game.getDisplay();
		game.addListener(this);

		int width = game.getDisplay().getScreenWidth();
		int height = game.getDisplay().getScreenHeight();
		background = game.getSkin().createSprite(0);
		
		BitmapFont font = game.getFont(2);
		// The menu is nine glyph heights tall whatever the item count; SelectionMenu.layoutItems
		// spreads that height between the four items.
		int menuHeight = font.getGlyphHeight() * 9;
		// The width fits the widest label plus one cursor sprite on each side and 20 pixels,
		// capped at two pixels under the screen width so the box never touches both edges.
		int width2 = Math.min(width - 2, font.getTextWidth("OPTIONS") + 
				background.getWidth() * 2 + 20);
		menu = new SelectionMenu((width - width2) / 2, (height - menuHeight) / 2,
				width2, menuHeight, 10, 10, true,
				0xffffff, true, 0x000000, 0x0400ff, font);
		menu.paddingX = 0;
		menu.setCursor(background, true);
		menu.setImages(strings.getImage(3), strings.getImage(4));
		menu.addItem(102, 1, "OPTIONS");
		menu.addItem(101, 2, "SCORES");
		menu.addItem(103, 3, "HELP");
		menu.addItem(104, 4, "STOP");
		// SCORES is chosen by id rather than position, so the initial selection holds even if
		// items are inserted at different indexes.
		menu.selectById(101);
	}

	public boolean isVisible() {
		return (game.getPhase() == 107);
	}

	public void render(Graphics g) {
		menu.paintAll(g);
	}

	public void update(int distance) {
		if (isVisible()) {
			background.update(distance);
			int key = keyMap.pollKey(distance);
			switch (key) {
			case -1:
				game.setModeAndPhase((byte) 4, (byte) 103);
				break;
			case Canvas.UP:
			case Canvas.LEFT:
				menu.selectPrevious();
				break;
			case Canvas.RIGHT:
			case Canvas.DOWN:
				menu.selectNext();
				break;
			case Canvas.FIRE:
				activateSelected();
			}
		}
	}

	public void onEvent(byte mode, byte event, byte phase, byte subPhase) {
		if (mode == 4 &&
				event == 107) {
			if (phase == 2 &&
					(subPhase == 5 ||
					subPhase == 4 ||
					subPhase == 3)) {
				game.setModeAndPhase((byte) 4, (byte) 103);
			}
		}
	}

	public void onMessage(String type, String from, String text) {
	}

	private void activateSelected() {
		MenuItem item = menu.getSelectedItem();
		if (item != null) {
			switch (item.itemId) {
			case 102:
				game.setModeAndPhase((byte) 2, (byte) 4);
				break;
			case 101:
				game.setModeAndPhase((byte) 2, (byte) 3);
				break;
			case 103:
				game.setModeAndPhase((byte) 2, (byte) 5);
				break;
			case 104:
				game.setModeAndPhase((byte) 2, (byte) 2);
				break;
			}
		}
	}

}
