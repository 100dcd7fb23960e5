/*
 * Shows the score table while the game phase is 3. A mode 2, event 3 notice takes the score source
 * from game.asSettingsStore, stores the return target and rebuilds the list. On each update FIRE
 * returns to that target, UP and DOWN scroll the rows, and LEFT and RIGHT move the item selection.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScoresScreen
implements Updatable, Drawable, EventListener{

	private final InputBuffer input;

	private final GameSettings game;

	private ScoreList scoreList;

	private byte targetId;
	private byte targetAction;

	private TextSource scores;

	private AnimatedSprite background;

	public ScoresScreen(GameSettings game, InputBuffer input) {
		this.input = input;
		this.game = game;
		this.game.addListener(this);

		int width = game.getSkin().getScreenWidth();
		int height = game.getSkin().getScreenHeight();
		BitmapFont fontSmall = game.getFont(5);

		scoreList = new ScoreList(0, 0, width, height, 3, 3,
				false, 0xffffff, true, 0x000000, 0, game.getFont(2),
				0xffffff, fontSmall);
		scoreList.addItem(201, 1, "BACK");
		scoreList.selectById(201);
		background = game.getSkin().createSprite(0);
		scoreList.setCursor(background, true);
	}

	public boolean isVisible() {
		return (game.getPhase() == 3);
	}

	public void render(Graphics g) {
		scoreList.paintAll(g);
	}

	public void update(int distance) {
		if (isVisible()) {
			background.update(distance);
			int key = input.takePendingKey();
			switch (key) {
			case Canvas.FIRE:
				game.setModeAndPhase(targetId, targetAction);
				break;
			case Canvas.UP:
				scoreList.scrollUp();
				break;
			case Canvas.DOWN:
				scoreList.scrollDown();
				break;
			case Canvas.RIGHT:
				scoreList.selectNext();
				break;
			case Canvas.LEFT:
				scoreList.selectPrevious();
				break;
			}
		}

	}

	public void onEvent(byte mode, byte event, byte param1, byte param2) {
		if (mode == 2) {
			switch (event) {
			case 3:
				scores = game.asSettingsStore();	
				targetId = param1;
				targetAction = param2;
				break;
			default:
				// Any other mode 2 event clears scores so the list is not rebuilt, while the
				// stored return target is kept.
				scores = null;
				break;
			}
			if (scores != null) {
				scoreList.clear();
				scoreList.populate(scores, game);
			}
		}
	}

	public void onMessage(String type, String from, String text) {
	}

}
