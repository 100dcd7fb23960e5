/*
 * Tests the score table and settings persistence on a fresh Rig's GameSettings, whose store the
 * Rig constructor deletes first. One test traces the positions insertScore returns as the table
 * fills. The other saves, reloads into a new instance and checks that the loaded settings are
 * pushed to the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;

/**
 * The top-10 table and the settings kept in the record store.
 */
public class GameSettingsTest {
	private Rig rig;
	private GameSettings game;

	@Before
	public void setUp() throws Exception {
		rig = new Rig();
		game = rig.game;
	}

	@Test
	public void theTableKeepsTheTenBestInOrder() {
		assertEquals(0, game.insertScore("5", "1", "A"));
		// Scores are strings compared as numbers: "10" goes above "5", though it would sort below
		// it as text.
		assertEquals(0, game.insertScore("10", "2", "B"));
		assertEquals(1, game.insertScore("7", "1", "C"));
		// an equal score goes below the one already there
		assertEquals(3, game.insertScore("5", "1", "D"));
		assertEquals("A", game.getText(2));
		for (int i = 4; i < 10; i++) {
			assertEquals(i, game.insertScore("1", "1", "E"));
		}

		// full: a lower score stays out, a better one pushes the last out
		assertEquals(-1, game.insertScore("1", "1", "F"));
		// 8 lands under 10 and above 7; one of the trailing 1s drops off to keep the size at ten.
		assertEquals(1, game.insertScore("8", "1", "G"));
		assertEquals(10, game.size());
		assertEquals("10", game.getTitle(0));
		assertEquals("8", game.getTitle(1));
		assertEquals("1", game.getTitle(9));
	}

	@Test
	public void settingsAndScoresAreSavedLoadedAndApplied() throws Exception {
		game.putSetting("KEYS", "HARDER");
		game.putSetting("STYLUS", "SOFTER");
		game.insertScore("42", "3", "12:00 05-06");
		game.saveRecords();

		GameScreen screen = new GameScreen(rig, Display.getDisplay(Rig.midlet()), rig);
		GameSettings loaded = new GameSettings(game.getSkin(), screen, (byte) 2, (byte) 1);
		loaded.loadRecords();
		assertEquals("HARDER", loaded.getSetting("KEYS"));
		assertEquals(1, loaded.size());
		assertEquals("42", loaded.getTitle(0));
		assertEquals("3", loaded.getHint(0));
		assertEquals("12:00 05-06", loaded.getText(0));
		// Loading applies the settings: KEYS HARDER gives a key repeat delay of 400, and STYLUS
		// SOFTER a 600 ms double tap.
		assertEquals(Integer.valueOf(400), Rig.field(screen, "keyRepeatDelay"));
		assertEquals(Long.valueOf(600), Rig.field(screen, "pointerDoubleTapMs"));
	}
}
