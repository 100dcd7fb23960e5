package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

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
		rig.press(Canvas.DOWN);
		assertEquals(2, rig.game.getPhase());
	}

	private void assertMenu() {
		assertEquals(2, rig.game.getMode());
		assertEquals(2, rig.game.getPhase());
	}

	private ScrollingTextBox panel(Class screen) throws Exception {
		return (ScrollingTextBox) Rig.field(Rig.part(rig.menus, "scenes", screen), "panel");
	}

	@Test
	public void arrowsMoveTheCursorAndFireOpensTheItem() {
		rig.press(Canvas.DOWN);
		rig.press(Canvas.RIGHT);
		rig.press(Canvas.FIRE);
		assertEquals(3, rig.game.getPhase());
		rig.press(Canvas.FIRE);
		assertMenu();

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

		rig.press(Canvas.FIRE);
		assertEquals("HARD", rig.game.getSetting("KEYS"));
		assertEquals(Integer.valueOf(200), Rig.field(rig.screen, "keyRepeatDelay"));
		rig.press(Canvas.DOWN);
		rig.press(Canvas.FIRE);
		assertEquals("OFF", rig.game.getSetting("SOUND"));
		rig.press(Canvas.DOWN);
		rig.press(Canvas.FIRE);
		rig.press(Canvas.FIRE);
		assertEquals("HARDER", rig.game.getSetting("STYLUS"));
		assertEquals(Long.valueOf(100), Rig.field(rig.screen, "pointerDoubleTapMs"));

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
		assertTrue(help.lines.size() > help.visibleLines);
		for (int i = 0; i < help.lines.size(); i++) {
			String line = help.lines.elementAt(i).toString().trim();
			assertTrue(line, help.font2.getTextWidth(line) <= help.width - ScrollingTextBox.ARROW_SIZE);
		}
		rig.press(Canvas.DOWN);
		rig.press(Canvas.DOWN);
		rig.press(Canvas.UP);
		assertEquals(1, help.scrollOffset2);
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
}
