/*
 * Shows the scrolling how-to-play text with a BACK item while the game phase is 5, and otherwise
 * mirrors the about screen. The constructor registers the screen as a listener. onEvent stores the
 * mode and phase to return to when it receives mode 2, event 5. On each update the arrow keys
 * scroll the panel, and FIRE switches to the stored target. A target must arrive before FIRE is
 * pressed, or both bytes are still zero.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Displays instructions on how to play the game.
 */
public class HelpScreen implements Updatable, Drawable, EventListener {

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
	public HelpScreen(GameSettings game, InputBuffer input) {
		this.input = input;
		this.game = game;
		this.game.addListener(this);

		int width = game.getDisplay().getScreenWidth();
		int height = game.getDisplay().getScreenHeight();
		panel = new ScrollingTextBox(0, 0, width, height,
				0, 3, false, 0, false, 0, 0, game.getFont(2),
				0xffffff, game.getFont(5));
		panel.addItem(201, 0, "BACK");
		
		
		// The \n characters split the text into paragraphs. The point values quoted here (1, 5,
		// 25, 100) are display text only; nothing in this screen reads them, so a change to the
		// scoring rules must also be made here by hand.
		panel.setText("HOW TO PLAY: \n" +
				"DIFFERENT SHAPED BLOCKS ARE FALLING FROM THE TOP INTO A BOX. " +
				"YOUR GOAL IS TO ARRANGE THEM IN A WAY THAT THEY FORM HORIZONTAL LINES. " +
				"AS THE BLOCKS FALL THEY CAN BE ROTATED OR MOVED HORIZONTALLY SO THAT EVERY " +
				"SPACE IN THE BOX IS FILLED. ONCE COMPLETED THE LINE WILL DISAPPEAR, " +
				"AWARDING POINTS BASED UPON THE NUMBER OF LINES THAT ARE CLEARED SIMULTANEOUSLY. " +
				"ONE LINE GIVES YOU 1 POINT, TWO LINES COUNT AS 5, THREE LINES IS 25 AND FOUR LINES " +
				"AWARD REMARKABLE 100 POINTS. " +
				"IF A LINE REMAINS INCOMPLETE, ANOTHER LINE MUST BE FINISHED ABOVE IT.  " +
				"THE MORE LINES THAT STAND INCOMPLETE, THE HIGHER THE BLOCKS ABOVE THEM STACK, " +
				"REDUCING THE SPACE IN WHICH FALLING SHAPES CAN BE MANIPULATED.  EVENTUALLY " +
				"THE BLOCKS REACH THE TOP OF THE SCREEN AND THE GAME ENDS.\n"+
				"THE BOX AT THE RIGHT OF THE SCREEN SHOWS THE SHAPE OF THE NEXT BLOCK, AND OTHER " +
				"TWO BOXES BELOW IT DISPLAY THE SCORE AND THE LEVEL OF THE GAME. THE HIGHER " +
				"THE LEVEL, THE FASTER THE BLOCKS FALL.\n" +
				"\nCONTROLS: \n" +
				"PRESS UP TO ROTATE THE BLOCKS AND  DOWN TO " +
				"MAKE BLOCKS FALL FAST. LEFT AND RIGHT WILL MAKE " +
				"THE BLOCK MOVE LEFT OR RIGHT. PRESSING FIRE KEY " +
				"WILL DROP THE BLOCK. ");
		background = game.getSkin().createSprite(0);
		panel.setCursor(background, true);
	}

	public boolean isVisible() {
		return (game.getPhase() == 5);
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
		// Other events leave the previous return target unchanged, so a stale target from an
		// earlier visit is reused until a new mode 2, event 5 notice arrives.
		if (mode == 2 &&
				event == 5) {
			this.nextScreen = param1;
			this.nextAction = param2;
		}
	}

	public void onMessage(String type, String from, String text) {
	}

}
