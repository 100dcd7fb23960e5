package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the board: moves, rotation, scoring and settling.
 */
public class PlayfieldTest {
	private static final int T = 2;
	private static final int O = 1;

	private Rig rig;
	private Playfield board;
	private BlockControls keys;
	private int time;

	@Before
	public void setUp() throws Exception {
		rig = new Rig();
		board = rig.board;
		keys = board.getControls();
	}

	private void start(int kind) throws Exception {
		rig.pieces(kind);
		rig.game.setPhase((byte) 103);
		time = 1000;
	}

	/** Board updates 10 ms apart, as the game loop makes them. */
	private void tick(int count) {
		for (int i = 0; i < count; i++) {
			board.update(time);
			time += 10;
		}
	}

	@Test
	public void movesAndRotationStopAtWallsAndBlocks() throws Exception {
		start(T);
		while (keys.moveLeft(0)) {
		}
		assertEquals(0, rig.column());

		// the T turned upright is two squares wide: it reaches column 8
		assertTrue(keys.rotate(0));
		// One turn from the starting position shows texture set 3.
		assertSame(Blocks.textureSets[T][3], board.getBlockTextures());
		while (keys.moveRight(0)) {
		}
		assertEquals(8, rig.column());

		// lying down again it would stick out of the right wall
		assertFalse(keys.rotate(0));
		assertSame(Blocks.textureSets[T][3], board.getBlockTextures());

		// a square left of its middle stops the move to the left
		int[][] cells = (int[][]) Rig.field(board, "cellOwners");
		// cellOwners is indexed [column][row]; rows grow downward, so row 16 is the floor.
		cells[7][rig.row() + 1] = 99;
		assertFalse(keys.moveLeft(0));

		// a square below stops both the step down and the drop
		cells[8][rig.row() + 3] = 99;
		assertFalse(keys.moveDown(0));
		assertFalse(keys.fire(0));
		assertEquals(0, rig.row());
	}

	@Test
	public void rowsClearedAtOnceScore1_5_25_100() throws Exception {
		// Indexed by the number of rows cleared at once; index 0 is never read.
		int[] points = { 0, 1, 5, 25, 100 };
		for (int rows = 1; rows <= 4; rows++) {
			start(O);
			for (int r = 0; r < rows; r++) {
				rig.fill(16 - r);
			}
			assertTrue(keys.fire(0));
			// Ten updates are 100 ms: enough for the block to land, the rows to clear and the rest
			// to settle.
			tick(10);

			assertEquals(points[rows], board.getScore());
			// the block that landed on them has settled to the floor
			assertTrue(board.getOwner(4, 16) != 0);
			assertEquals(0, board.getOwner(0, 16));
		}
	}

	@Test
	public void blocksSettleOneRowAtATimeAfterAClear() throws Exception {
		start(O);
		rig.fill(16, 9);
		rig.fill(15);
		int[][] cells = (int[][]) Rig.field(board, "cellOwners");
		// A square over the gap in row 16: once row 15 clears, it falls into the gap and completes
		// row 16.
		cells[9][14] = 99;
		assertTrue(keys.fire(0));

		// the block lands, then (more than 10 ms later) row 15 clears and all above it moves down a row
		tick(3);
		assertEquals(1, board.getScore());
		assertEquals(99, board.getOwner(9, 15));
		assertEquals(0, board.getOwner(9, 16));

		// the square over the hole settles one row, filling row 16
		tick(2);
		assertEquals(99, board.getOwner(9, 16));

		tick(2);
		// Row 16 is full now and clears too; the O block settles onto the floor in rows 15 and 16.
		assertEquals(2, board.getScore());
		assertEquals(0, board.getOwner(9, 16));
		assertTrue(board.getOwner(4, 16) != 0);
		assertTrue(board.getOwner(4, 15) != 0);
		assertEquals(0, board.getOwner(4, 14));
	}
}
