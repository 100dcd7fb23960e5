/*
 * Plays games on a fresh Rig, starting from the new-game level intro. It drives the board through
 * key presses, stylus taps and loop time passed by Rig.run, and inspects it through Playfield
 * getters and reflection. Phases trace the game: 101 is the level intro, 102 the level change, 103
 * play, 106 the result and 107 the in-game menu. Helper methods prepare a row for clearing and
 * measure the fall speed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * A game from NEW GAME on: play, lines, levels, game over, in-game menu, stylus.
 */
public class PlayTest {
	private Rig rig;
	private Playfield board;

	@Before
	public void setUp() throws Exception {
		rig = new Rig();
		board = rig.board;
		// DOWN leaves the start hint, and FIRE picks NEW GAME.
		rig.press(Canvas.DOWN);
		rig.press(Canvas.FIRE);
	}

	private void play() {
		// 1700 ms of loop steps carry the level intro into play.
		rig.run(1700);
		assertEquals(103, rig.game.getPhase());
	}

	private int lowestRow(byte[][] shape) {
		// Index of the lowest shape row that holds a square; 0 for a shape with none.
		int lowest = 0;
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				if (shape[row][col] == 1) {
					lowest = row;
				}
			}
		}
		return lowest;
	}

	/** Fills the bottom row but under the squares the falling block drops into it. */
	private void fillUnderBlock() throws Exception {
		// Uses rotation 0 and the block's current column, so it must run before any rotation or
		// sideways move.
		byte[][] shape = Blocks.shapeSets[board.getBlock()][0];
		int[][] cells = (int[][]) Rig.field(board, "cellOwners");
		rig.fill(16);
		for (int col = 0; col < 4; col++) {
			if (shape[lowestRow(shape)][col] == 1) {
				cells[rig.column() + col][16] = 0;
			}
		}
	}

	private int fallInterval() {
		int row = rig.row();
		// First waits for a row change so counting starts right at a step, then counts 10 ms steps
		// until the next one.
		while (rig.row() == row) {
			rig.run(10);
		}
		int millis = 0;
		for (row = rig.row(); rig.row() == row; millis += 10) {
			rig.run(10);
		}
		return millis;
	}

	private boolean emptyBoard() {
		for (int col = 0; col < 10; col++) {
			for (int row = 0; row < 17; row++) {
				if (board.getOwner(col, row) != 0) {
					return false;
				}
			}
		}
		return true;
	}

	@Test
	public void newGameShowsLevelThenBlocksMoveRotateAndDrop() {
		assertEquals(4, rig.game.getMode());
		assertEquals(101, rig.game.getPhase());
		// FIRE at once leaves the intro up; after 700 ms more, FIRE moves on to play.
		rig.press(Canvas.FIRE);
		assertEquals(101, rig.game.getPhase());
		rig.run(700);
		rig.press(Canvas.FIRE);
		assertEquals(103, rig.game.getPhase());

		int kind = board.getBlock();
		int next = board.getNextBlock();
		int column = rig.column();
		int row = rig.row();
		rig.press(Canvas.DOWN);
		assertEquals(row + 1, rig.row());
		rig.press(Canvas.LEFT);
		assertEquals(column - 1, rig.column());
		rig.press(Canvas.RIGHT);
		assertEquals(column, rig.column());
		// One UP selects the last texture set of the kind, so rotation steps backwards from index
		// 0.
		rig.press(Canvas.UP);
		int rotation = Blocks.textureSets[kind].length - 1;
		assertSame(Blocks.textureSets[kind][rotation], board.getBlockTextures());

		// the block lands on the floor and the one shown as next comes
		rig.press(Canvas.FIRE);
		// 700 ms lets the dropped block land and the next one appear; the block's squares must
		// fill row 16 exactly where its lowest shape row has squares.
		rig.run(700);
		byte[][] shape = Blocks.shapeSets[kind][rotation];
		for (int col = 0; col < 4; col++) {
			assertEquals(shape[lowestRow(shape)][col] == 1, board.getOwner(column + col, 16) != 0);
		}
		assertEquals(next, board.getBlock());
	}

	@Test
	public void aFullRowClearsAndScores() throws Exception {
		play();
		fillUnderBlock();
		// The block fills the gaps and completes row 16 for 1 point; columns 0 to 2 of the floor
		// are expected to be empty afterwards.
		rig.press(Canvas.FIRE);
		rig.run(700);

		assertEquals(1, board.getScore());
		for (int col = 0; col < 3; col++) {
			assertEquals(0, board.getOwner(col, 16));
		}
	}

	@Test
	public void fiftyBlocksLeadToTheNextFasterLevel() throws Exception {
		play();
		int levelOneInterval = fallInterval();
		Field count = Playfield.class.getDeclaredField("pieceCount");
		count.setAccessible(true);
		// Sets the count as if 50 blocks had already fallen, so the next landing ends level 1 and
		// clears the board.
		count.setInt(board, 50);
		rig.press(Canvas.FIRE);
		rig.run(700);

		assertEquals(102, rig.game.getPhase());
		assertEquals(2, board.getLevel());
		assertTrue(emptyBoard());
		play();
		// Level 2's fall interval, measured the same way, must be shorter.
		assertTrue(fallInterval() < levelOneInterval);
	}

	@Test
	public void aGameThatEndsShowsTheResultThenTheMenu() throws Exception {
		play();
		fillUnderBlock();
		// Drops blocks until play ends, at most 40 times and 600 ms apart.
		for (int i = 0; i < 40 && rig.game.getPhase() == 103; i++) {
			rig.press(Canvas.FIRE);
			rig.run(600);
		}
		assertEquals(106, rig.game.getPhase());
		Vector lines = (Vector) Rig.field(Rig.part(rig.level, "entities", ResultScreen.class), "lines");
		assertEquals("CONGRATULATIONS!", lines.elementAt(0));
		assertEquals("SCORE: 1", lines.elementAt(1));
		// The single row clear scores 1, which takes first place in the empty table.
		assertEquals("PLACE: 1", lines.elementAt(2));

		// A fresh GameSettings loading the store shows the score was already saved.
		GameSettings saved = new GameSettings(rig.game.getSkin(), rig.screen, (byte) 2, (byte) 1);
		saved.loadRecords();
		assertEquals(1, saved.size());
		assertEquals("1", saved.getTitle(0));

		rig.press(Canvas.FIRE);
		assertEquals(2, rig.game.getMode());
		assertEquals(2, rig.game.getPhase());

		rig.press(Canvas.FIRE);
		assertEquals(101, rig.game.getPhase());
		assertEquals(1, board.getLevel());
		assertEquals(0, board.getScore());
		assertTrue(emptyBoard());

		play();
		for (int i = 0; i < 40 && rig.game.getPhase() == 103; i++) {
			rig.press(Canvas.FIRE);
			rig.run(600);
		}
		// The Vector read earlier is expected to be refilled for the second result: a game with no
		// cleared row ends with GAME OVER.
		assertEquals("GAME OVER", lines.elementAt(0));
		assertEquals("SCORE: 0", lines.elementAt(1));
	}

	@Test
	public void softKeyOpensTheGameMenu() {
		play();
		rig.press(Rig.SOFT_KEY);
		assertEquals(107, rig.game.getPhase());
		int row = rig.row();
		rig.run(1000);
		// The row unchanged after 1000 ms shows the menu holds the game.
		assertEquals(row, rig.row());
		rig.press(Rig.SOFT_KEY);
		assertEquals(103, rig.game.getPhase());

		// SCORES, then back into the game
		rig.press(Rig.SOFT_KEY);
		// FIRE on the in-game menu's first item opens scores in mode 2; FIRE there returns to play
		// rather than to the main menu.
		rig.press(Canvas.FIRE);
		assertEquals(2, rig.game.getMode());
		assertEquals(3, rig.game.getPhase());
		rig.press(Canvas.FIRE);
		assertEquals(4, rig.game.getMode());
		assertEquals(103, rig.game.getPhase());

		// STOP
		rig.press(Rig.SOFT_KEY);
		// The third item stops the game and returns to the main menu.
		rig.press(Canvas.DOWN);
		rig.press(Canvas.DOWN);
		rig.press(Canvas.FIRE);
		assertEquals(2, rig.game.getMode());
		assertEquals(2, rig.game.getPhase());
	}

	private void tap(int col, int row) {
		// Converts a board position in getBlockX units to pointer pixels: a 5-pixel left margin, 5
		// pixels per unit, aimed 2 pixels inside.
		rig.screen.pointerPressed(5 + 5 * col + 2, 5 * row + 2);
		rig.run(20);
	}

	@Test
	public void tapsRotateMoveAndDropTheBlock() throws Exception {
		// HARDER gives the 100 ms double tap seen in MenuTest, so the taps below, 150 ms apart,
		// count singly.
		rig.game.putSetting("STYLUS", "HARDER");
		play();
		int kind = board.getBlock();
		int x = board.getBlockX();
		int y = board.getBlockY();

		tap(x, y - 1);
		assertSame(Blocks.textureSets[kind][Blocks.textureSets[kind].length - 1], board.getBlockTextures());
		Thread.sleep(150);
		// A tap right of the block moves it one column, which is 2 units of getBlockX.
		tap(x + 5, y);
		assertEquals(x + 2, board.getBlockX());
		Thread.sleep(150);
		tap(x - 2, y);
		assertEquals(x, board.getBlockX());
		Thread.sleep(150);
		// A tap below moves it down one row, again 2 units.
		tap(x, y + 12);
		assertEquals(y + 2, board.getBlockY());

		// a second tap within the STYLUS time drops the block
		Thread.sleep(150);
		tap(x, y + 14);
		tap(x, y + 16);
		// moveDown returning false afterwards shows the block can fall no further.
		assertFalse(board.getControls().moveDown(0));
	}
}
