/*
 * Shows the title menu while the game is in phase 2. It offers six items and uses an animated
 * sprite as the cursor. Each update advances the cursor animation, takes one pending key from the
 * input buffer and moves the selection or activates the chosen item. Activation switches the
 * shared settings to the phase that item leads to.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainMenu implements Updatable, Drawable, EventListener {
	private final GameSettings context;
	private final InputBuffer host;
	private final int screenWidth;
	private final int screenHeight;
	private SelectionMenu menu;
	private final int cursorColor;
	private AnimatedSprite selection;
	
	public MainMenu(GameSettings context, InputBuffer host) {
		this.cursorColor = 0x0400FF;
		this.host = host;
		this.context = context;
		
		this.context.addListener(this);
		
		// The menu covers the whole skin screen with no border or fill.
		this.screenWidth = this.context.getSkin().getScreenWidth();
		this.screenHeight = this.context.getSkin().getScreenHeight();
		this.menu = new SelectionMenu(0, 0, screenWidth, screenHeight, 0, 0, false, 0, false, 0,
				cursorColor, this.context.getFont(1));
		this.menu.paddingX = 2;
		
		selection = this.context.getSkin().createSprite(0);
		this.menu.setCursor(selection, true);
		// The list order (new game, options, scores, about, help, quit) differs from the id order,
		// so activation must switch on the id and not on the position.
		this.menu.addItem(101, 1, "NEW GAME");
		this.menu.addItem(103, 2, "OPTIONS");
		this.menu.addItem(102, 3, "SCORES");
		this.menu.addItem(106, 4, "ABOUT");
		this.menu.addItem(104, 5, "HELP");
		this.menu.addItem(105, 6, "QUIT");
		// Selection starts on NEW GAME.
		this.menu.selectById(101);
	}
	
	public boolean isVisible() {
		return (context.getPhase() == 2);
	}
	
	public void render(Graphics graphics) {
		menu.paintAll(graphics);
	}

	public void update(int elapsedTime) {
		if (isVisible()) {
			// Only one key is taken per update, and only while the menu is visible, so keys
			// pressed in other phases are not consumed here.
			selection.update(elapsedTime);
		
			int messageCode = host.takePendingKey();
		
			switch (messageCode) {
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
				break;
			}
		}
	}

	public void onEvent(byte phaseId, byte modeId, byte subModeId, byte regionId) {
		// ignore
	}

	public void onMessage(String sender, String code, String signature) {
		// ignore
	}
	
	private void activateSelected() {
		MenuItem item = menu.getSelectedItem();
		
		if (item != null) {
			int eventCode = item.itemId;
			
			switch (eventCode) {
			case 101:
				// New game is the only item that also sets the mode, using (byte) 4 for the mode
				// and 101 for the phase. The other ids map to phases 3 to 7.
				context.setModeAndPhase((byte) 4, (byte) 101);
				break;
			case 102:
				context.setPhase((byte) 3);
				break;
			case 103:
				context.setPhase((byte) 4);
				break;
			case 104:
				context.setPhase((byte) 5);
				break;
			case 105:
				context.setPhase((byte) 6);
				break;
			case 106:
				context.setPhase((byte) 7);
				break;
			}
		}
	}
}
