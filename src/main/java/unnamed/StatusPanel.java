/*
 * Draws the status column during phases 103 and 107. It copies three box backgrounds from the skin
 * tile image, shows the next block in an 8x8 TiledLayer, and draws the score and level as digit
 * images. All positions are computed once in the constructor from the skin cell size, while render
 * reads fresh values from GameMap on every call. paintBoard rebuilds the tiled layer only when the
 * next block changes. update does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Displays the status panel of the game screen: the
 * next block, the current score and the level.
 */
public class StatusPanel implements Updatable, Drawable {

	private final GameMap stats;

	private final GameSettings game;

	private final SkinLoader skin;

	private final int nextX;

	private final int nextY;

	private final int scoreX;

	private final int scoreY;

	private final int levelX;

	private final int levelY;

	/**
	 * Width of a status box in pixels.
	 */
	private final int cellWidth;

	/**
	 * Height of a status box in pixels.
	 */
	private final int cellSize;

	private final int linesY;

	private final int cellSpan;

	private final int digitHeight;
	
	private final Image tiles;
	
	private final TiledLayer board;

	private int shownBlock;

	public StatusPanel(GameSettings game, GameMap stats) {
		this.game = game;
		this.stats = stats;
		this.skin = this.game.getSkin();
		// The size of the status bar
		int statusBarWidth = 22 * skin.getCellWidth();

		// The width of the game screen
		int gameAreaWidth = skin.getScreenWidth() - statusBarWidth;

		tiles = skin.getImage(1);
		cellWidth = 9 * skin.getCellWidth();
		cellSize = 3 * skin.getCellHeight();

		// The status bar is 22 cells wide, and the 9-cell box is centred in the width that
		// remains. For example, with 8-pixel cells on a 240-pixel screen, 176 + (64-72)/2 = 172.
		nextX = statusBarWidth + (gameAreaWidth - (9 * skin.getCellWidth())) / 2;
		nextY = 2 * skin.getCellHeight();

		// linesY is the top of the block preview, 3.5 cells below the top of the next-block box.
		linesY = nextY + 3 * skin.getCellHeight() + skin.getCellHeight() / 2;
		cellSpan = skin.getCellWidth();
		digitHeight = skin.getCellHeight();

		scoreX = nextX;
		// The score box starts 12 cells below nextY, and the level box starts 6 cells below the
		// score box.
		scoreY = nextY + 4 * skin.getCellHeight() + 8 * skin.getCellHeight();
		
		levelX = nextX;
		levelY = scoreY + 4 * skin.getCellHeight() + 2 * skin.getCellHeight();
		
		// Initialize the block matrix
		board = new TiledLayer(8, 8, tiles, skin.getCellWidth(), skin.getCellHeight());
		// -1 matches no block index, so the first paintBoard call always fills the layer.
		shownBlock = -1;
	}

	public void update(int distance) {
	}

	public void render(Graphics g) {
		g.drawRegion(tiles, 0, 6 * skin.getCellHeight(),
				cellWidth, cellSize, Sprite.TRANS_NONE,
				nextX, nextY, 0);
		g.drawRegion(tiles, 0, 3 * skin.getCellHeight(),
				cellWidth, cellSize, Sprite.TRANS_NONE,
				scoreX, scoreY, 0);
		g.drawRegion(tiles, cellWidth, 3 * skin.getCellHeight(),
				cellWidth, cellSize, Sprite.TRANS_NONE,
				levelX, levelY, 0);

		paintBoard(g);

		paintScore(g);
		paintLevel(g);

	}

	public boolean isVisible() {
		return (game.getPhase() == 103 ||
				game.getPhase() == 107);
	}

	private void paintBoard(Graphics g) {
		int next = stats.getNextBlock();
		if (next != shownBlock) {
			// Initialize board
			shownBlock = next;
			// Each cell value picks a tile from a band of the block's three tiles: values 1-3 use
			// the first band, 4-6 the band 21 further on, and 7 and up the band 42 further on. For
			// example, block 2 with value 5 gives (5-3)+6+21 = 29, and empty cells stay tile 0.
			byte[][] shape = Blocks.textureSets[shownBlock][0];
			int color = 0;
			int minX = 7;
			int maxX = 0;
			int minY = 7;
			int maxY = 0;
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < 8; y++) {
					int phase = 0;
					if (shape[y][x] != 0) {
						// Track the bounding box of the shape
						minX = Math.min(minX, x);
						maxX = Math.max(maxX, x);
						minY = Math.min(minY, y);
						maxY = Math.max(maxY, y);

						if (shape[y][x] < 4) {
							phase =  shape[y][x] + shownBlock * 3;
						} else if (shape[y][x] < 7) {
							phase = (shape[y][x] - 3)  + shownBlock * 3 + 21;
						} else {
							phase = (shape[y][x] - 6) + shownBlock * 3 + 42;
						}
					}
					board.setCell(x, y, phase);
				}
			}
			// Center the shape within the box
			int boardOffsetX = nextX +
					(8 - maxX - minX) * cellSpan / 2;
			int boardOffsetY = linesY +
					(8 - maxY - minY) * digitHeight / 2 - digitHeight / 2;
			board.setPosition(boardOffsetX, boardOffsetY);
		}
		board.paint(g);
	}

	private void paintScore(Graphics g) {
		int score = stats.getScore();
		// The digit count is the first i for which score / 10^i is 0. For 345, the divisions give
		// 34, 3, then 0, so 3 digits. A score of 0 gives 1 digit, and 100000 or more keeps 6.
		int trailingZeros = 6;
		for (int i = 1; i < 6; i++) {
			int div = 10;
			for (int j = 1; j < i; j++) {
				div *= 10;
			}
			int digit = score / div;
			if (digit == 0) {
				trailingZeros = i;
				break;
			}
		}

		int digitWidth = cellSpan + 2;
		// The digit run is centred in the 9-cell box, with each digit two pixels wider than a
		// cell.
		int startX = scoreX + (9 * cellSpan - trailingZeros * digitWidth) / 2;
		int startY = scoreY + 3 * digitHeight;
		for (int i = trailingZeros - 1; i >= 0; i--) {
			int div = 1;
			for (int j = 0; j < i; j++) {
				div *= 10;
			}
			// This takes the digit i places from the right; for 345 and i=2, 345 % 1000 / 100 = 3.
			// The glyph image is cut from the tile row at 9 cells down, at x = digit * digitWidth.
			int digit = score % (div * 10) / div;
			g.drawRegion(tiles, digit * digitWidth, 3 * digitHeight * 3,
					digitWidth, 2 * digitHeight,
					Sprite.TRANS_NONE, startX +
					(trailingZeros - 1 - i) * digitWidth,
					startY + digitHeight / 2, 0);
		}
	}

	private void paintLevel(Graphics g) {
		int value = stats.getLevel();
		// This uses the same counting loop as paintScore, except that a level of 100000 or more
		// falls back to 1 digit instead of 6.
		int trailingZeros = 1;
		for (int i = 1; i < 6; i++) {
			int div = 10;
			for (int j = 1; j < i; j++) {
				div *= 10;
			}
			int digit = value / div;
			if (digit == 0) {
				trailingZeros = i;
				break;
			}
		}

		int digitWidth = cellSpan + 2;
		int startX = levelX + (9 * cellSpan - trailingZeros * digitWidth) / 2;
		int startY = levelY + 3 * digitHeight;
		for (int i = trailingZeros - 1; i >= 0; i--) {
			int div = 1;
			for (int j = 0; j < i; j++) {
				div *= 10;
			}
			int digit = value % (div * 10) / div;
			g.drawRegion(tiles, digit * digitWidth, 3 * digitHeight * 3,
					digitWidth, 2 * digitHeight,
					Sprite.TRANS_NONE, startX
					+ (trailingZeros - 1 - i) * digitWidth,
					startY + digitHeight / 2, 0);
		}
	}

}
