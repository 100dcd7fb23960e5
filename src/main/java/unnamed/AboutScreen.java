/*
 * Shows a full-screen scrolling text panel with a version line and a BACK item, and is active only
 * while the game phase is 7. The constructor registers the screen as a listener so that onEvent
 * can store the mode and phase to return to. Each update reads one pending key: the arrow keys
 * scroll the panel, and FIRE switches to the stored mode and phase.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Displays version information for the game.
 */
public class AboutScreen implements Updatable, Drawable, EventListener {

	private final InputBuffer input;

	private final GameSettings game;

	private final ScrollingTextBox panel;
	
	/**
	 * The scene that should be rendered as the next.
	 */
	private byte nextScreen;
	
	/**
	 * The phase that goes with {@link #nextScreen}.
	 */
	private byte nextAction;
	
	private AnimatedSprite background;
	public AboutScreen(GameSettings game, InputBuffer input) {
		this.input = input;
		this.game = game;
		this.game.addListener(this);

		int width = game.getDisplay().getScreenWidth();
		int height = game.getDisplay().getScreenHeight();
		panel = new ScrollingTextBox(0, 0, width, height,
				0, 3, false, 0, false, 0, 0, game.getFont(2),
				0xffffff, game.getFont(5));
		panel.addItem(201, 0, "BACK");
		
		
		panel.setText("V1.0 SAMPLE GAMES, 2005");
		background = game.getSkin().createSprite(0);
		panel.setCursor(background, true);
		panel.fitToContent();
	}

	public boolean isVisible() {
		return (game.getPhase() == 7);
	}

	public void render(Graphics g) {
		panel.paintAll(g);
	}

	public void update(int distance) {
		if (isVisible()) {
			background.update(distance);
			int key = input.takePendingKey();
			switch (key) {
			case Canvas.FIRE:
				game.setModeAndPhase(nextScreen,
						nextAction);
				break;
			case Canvas.UP:
			case Canvas.LEFT:
				panel.scrollUp();
				break;
			case Canvas.RIGHT:
			case Canvas.DOWN:
				panel.scrollDown();
				break;
			}
		}
	}

	public void onEvent(byte mode, byte event, byte param1, byte param2) {
		if (mode == 2 &&
				event == 7) {
			// Only an event with mode 2 and event 7 sets the return target, so FIRE falls back to
			// mode 0, phase 0 if no such event has arrived yet.
			this.nextScreen = param1;
			this.nextAction = param2;
		}
	}

	public void onMessage(String type, String from, String text) {
	}

}
