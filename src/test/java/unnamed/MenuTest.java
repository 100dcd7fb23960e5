/*
 * Drives the main menu of a fresh Rig with simulated key presses, each followed by 250 ms of loop
 * steps, and checks mode, phase and the screens' private layout fields by reflection. Phases tell
 * where the menu is: 2 is the menu, 3 scores, 4 options, 5 help and 7 about, while NEW GAME leaves
 * for mode 4. Other tests build screens directly to check layout on a 176 by 220 display, text
 * wrapping and font anchoring, and a panel with no rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;

/**
 * The main menu and the screens it opens: options, scores, help and about.
 */
public class MenuTest {
	private Rig rig;

	@Before
	public void setUp() throws Exception {
		rig = new Rig();
		// DOWN dismisses the start hint in phase 1, so each test begins on the menu.
		rig.press(Canvas.DOWN);
		assertEquals(2, rig.game.getPhase());
	}

	private void assertMenu() {
		assertEquals(2, rig.game.getMode());
		assertEquals(2, rig.game.getPhase());
	}

	private ScrollingTextBox panel(Class screen) throws Exception {
		// Finds the scene of the given class in SceneManager's scenes list and reads its panel
		// field.
		return (ScrollingTextBox) Rig.field(Rig.part(rig.menus, "scenes", screen), "panel");
	}

	@Test
	public void arrowsMoveTheCursorAndFireOpensTheItem() {
		rig.press(Canvas.DOWN);
		// RIGHT steps the cursor as DOWN does, so DOWN then RIGHT reach scores, two items below
		// NEW GAME.
		rig.press(Canvas.RIGHT);
		rig.press(Canvas.FIRE);
		assertEquals(3, rig.game.getPhase());
		rig.press(Canvas.FIRE);
		assertMenu();

		// The cursor is expected to still rest on scores, so UP and LEFT take it back to NEW GAME,
		// which opens the level intro in phase 101.
		rig.press(Canvas.UP);
		rig.press(Canvas.LEFT);
		rig.press(Canvas.FIRE);
		assertEquals(4, rig.game.getMode());
		assertEquals(101, rig.game.getPhase());
	}

	@Test
	public void optionsCycleApplyAndGoBack() throws Exception {
		rig.press(Canvas.DOWN);
		rig.press(Canvas.FIRE);
		assertEquals(4, rig.game.getPhase());

		// FIRE cycles the selected option: KEYS goes from its default NORMAL to HARD, which sets a
		// key repeat delay of 200.
		rig.press(Canvas.FIRE);
		assertEquals("HARD", rig.game.getSetting("KEYS"));
		assertEquals(Integer.valueOf(200), Rig.field(rig.screen, "keyRepeatDelay"));
		rig.press(Canvas.DOWN);
		rig.press(Canvas.FIRE);
		assertEquals("OFF", rig.game.getSetting("SOUND"));
		rig.press(Canvas.DOWN);
		// STYLUS needs two steps to reach HARDER, which sets a 100 ms double tap.
		rig.press(Canvas.FIRE);
		rig.press(Canvas.FIRE);
		assertEquals("HARDER", rig.game.getSetting("STYLUS"));
		assertEquals(Long.valueOf(100), Rig.field(rig.screen, "pointerDoubleTapMs"));

		// The item after STYLUS returns to the menu.
		rig.press(Canvas.DOWN);
		rig.press(Canvas.FIRE);
		assertMenu();
	}

	@Test
	public void scoresListTheTable() throws Exception {
		rig.game.insertScore("12", "1", "10:00 01-02");
		rig.game.insertScore("125", "3", "11:30 01-02");
		rig.press(Canvas.DOWN);
		rig.press(Canvas.DOWN);
		rig.press(Canvas.FIRE);
		assertEquals(3, rig.game.getPhase());

		ScoreList list = (ScoreList) Rig.field(Rig.part(rig.menus, "scenes", ScoresScreen.class), "scoreList");
		assertEquals(2, list.lines.size());
		// Rows are ordered by score and padded to fixed widths: the rank in 2 characters, the
		// score and the second field right-aligned in 6 each, then a space, the text and a
		// trailing space.
		assertEquals(" 1   125     3 11:30 01-02 ", list.lines.elementAt(0));
		assertEquals(" 2    12     1 10:00 01-02 ", list.lines.elementAt(1));
		rig.press(Canvas.FIRE);
		assertMenu();
	}

	@Test
	public void helpIsWrappedAndScrolls() throws Exception {
		rig.press(Canvas.UP);
		rig.press(Canvas.UP);
		rig.press(Canvas.FIRE);
		assertEquals(5, rig.game.getPhase());

		ScrollingTextBox help = panel(HelpScreen.class);
		assertEquals("HOW TO PLAY: \n", help.lines.elementAt(0));
		// More lines than fit make the panel scroll, and each line must fit the width minus
		// ARROW_SIZE.
		assertTrue(help.lines.size() > help.visibleLines);
		for (int i = 0; i < help.lines.size(); i++) {
			String line = help.lines.elementAt(i).toString().trim();
			assertTrue(line, help.textFont.getTextWidth(line) <= help.width - ScrollingTextBox.ARROW_SIZE);
		}
		// Two steps down and one up leave the first shown line at index 1.
		rig.press(Canvas.DOWN);
		rig.press(Canvas.DOWN);
		rig.press(Canvas.UP);
		assertEquals(1, help.firstLine);
		rig.press(Canvas.FIRE);
		assertMenu();
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		rig.press(Canvas.UP);
		rig.press(Canvas.UP);
		rig.press(Canvas.UP);
		rig.press(Canvas.FIRE);
		assertEquals(7, rig.game.getPhase());

		Vector lines = panel(AboutScreen.class).lines;
		assertEquals(1, lines.size());
		assertEquals("V1.0 SAMPLE GAMES, 2005", lines.elementAt(0));
		rig.press(Canvas.FIRE);
		assertMenu();
	}

	@Test
	public void screensFitADisplayTallerThanWide() throws Exception {
		MIDlet midlet = Rig.midlet();
		// Overrides only the reported size, giving a 176 by 220 display taller than wide to lay
		// the screens out on.
		GameScreen tall = new GameScreen(rig, Display.getDisplay(midlet), rig) {
			public int getScreenWidth() {
				return 176;
			}

			public int getScreenHeight() {
				return 220;
			}
		};
		GameSettings game = new GameSettings(new SkinLoader(midlet, tall), tall, (byte) 2, (byte) 1);
		game.getSkin().setAppName("JBlocks1");
		InputBuffer input = new InputBuffer(game);

		MenuPanel options = (MenuPanel) Rig.field(new OptionsMenu(game, input), "menu");
		assertEquals(176, options.width);
		assertEquals(220, options.height);
		ScrollingTextBox help = (ScrollingTextBox) Rig.field(new HelpScreen(game, input), "panel");
		assertEquals(176, help.width);
		ScrollingTextBox about = (ScrollingTextBox) Rig.field(new AboutScreen(game, input), "panel");
		// Centred parts are checked by their midpoints, 176/2 = 88 and 220/2 = 110, within 1 pixel
		// for odd sizes.
		assertEquals(88, about.x + about.width / 2, 1);
		SelectionMenu inGame = (SelectionMenu) Rig.field(new GameMenu(game, new Playfield(game)), "menu");
		assertEquals(88, inGame.x + inGame.width / 2, 1);
		assertEquals(110, inGame.y + inGame.height / 2, 1);

		ScoresScreen scores = new ScoresScreen(game, input);
		// The scores list width is read after the mode and phase switch to the scores screen.
		game.setModeAndPhase((byte) 2, (byte) 3);
		assertEquals(176, ((ScoreList) Rig.field(scores, "scoreList")).width);
		// the status panel right of the board
		StatusPanel status = new StatusPanel(game, new Playfield(game));
		// The next-piece area's right edge, nextX plus one cell width, must stay on the 176-pixel
		// screen.
		int right = ((Integer) Rig.field(status, "nextX")).intValue() + ((Integer) Rig.field(status, "cellWidth")).intValue();
		assertTrue("status panel ends at " + right, right <= 176);
	}

	@Test
	public void textWrapsToTheFirstLinesWidthAndDrawsAtItsAnchor() throws Exception {
		BitmapFont font = rig.game.getFont(5);
		int glyph = font.getTextWidth("A");
		// Two lines with BBBB second show that the text broke at the space under the given widths.
		Vector lines = TextWrapper.wrapTextFrom("AAAA BBBB", 3 * glyph, font, 10 * glyph);
		assertEquals(2, lines.size());
		assertEquals("BBBB", lines.elementAt(1));

		// text anchored at its right edge ends there
		Image image = Image.createImage(4 * glyph, font.getGlyphHeight() + 2);
		int[] row = new int[4 * glyph];
		// Samples pixel row 2 before drawing to learn the background colour at the right edge.
		image.getRGB(row, 0, row.length, 0, 2, row.length, 1);
		int blank = row[row.length - 1];
		// Anchored TOP|RIGHT at x = 4 glyphs, the A must cover only the last glyph width: for a
		// 6-pixel glyph, column 23 changes and column 17 stays blank.
		font.drawString(image.getGraphics(), "A", 4 * glyph, 0, Graphics.TOP | Graphics.RIGHT);
		image.getRGB(row, 0, row.length, 0, 2, row.length, 1);
		assertTrue(row[row.length - 1] != blank);
		assertEquals(blank, row[row.length - glyph - 1]);
	}

	@Test
	public void aPanelWithoutRowsKeepsTheCursorOnItsItems() {
		BitmapFont font = rig.game.getFont(2);
		MenuPanel panel = new MenuPanel(0, 0, 176, 176, 3, 3, false, 0, false, 0, 0, font, 0, font, 0, font);
		panel.addItem(201, 0, "BACK");
		panel.selectById(201);
		// With no rows, selectNext must not move the selection off the only item.
		panel.selectNext();
		assertNull(panel.getSelectedRow());
		assertEquals(201, panel.getSelectedItem().itemId);
	}
}
