/*
 * Draws the playfield as a tiled layer whose size, tile image and position come from the skin.
 * When the map reports a change, it rebuilds every cell from the map's texture codes and the owner
 * of each 2 by 2 block. Owners pick among the colour variants in Blocks.shapeSets, and texture
 * codes pick among the tile bands.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;

public class TileMapView implements Updatable, Drawable {
	private final GameMap level;
	private final TiledLayer layer;
	private final GameSettings context;
	private final int variantCount = Blocks.shapeSets.length;
	private int columns;
	private int rows;
	
	public TileMapView(GameSettings context, GameMap level) {
		this.context = context;
		this.level = level;
		this.columns = this.context.getSkin().getColumnCount();
		this.rows = this.context.getSkin().getRowCount();
		
		layer = new TiledLayer(columns, rows,
			this.context.getSkin().getImage(1),
			this.context.getSkin().getCellWidth(), this.context.getSkin().getCellHeight());
		
		layer.setPosition(this.context.getSkin().getBoardX(),
				this.context.getSkin().getOffsetY());
	}
	
	public void update(int currentTime) {
		if (level.isChanged()) {
			int index = 0;
			
			for (int x = 0; x < columns; x++) {
				for (int y = 0; y < rows; y++) {
					byte data = level.getTexture(x, y);
					// Each owner entry covers a 2 by 2 block of tiles.
					int seed = level.getOwner(x / 2, y / 2);
					int colorIndex;
					
					seed %= variantCount;
					
					// Code 0 is an empty cell. Codes 1-3, 4-6 and 7 and up each fall into their
					// own band of 3 * variantCount tiles, offset by 3 tiles per variant. For
					// example, variantCount 4, seed 1 and code 5 give 5 - 3 + 3 + 12 = 17.
					if (data == 0) {
						colorIndex = 0;
					} else if (data < 4) {
						colorIndex = data + 3 * seed;
					} else if (data < 7) {
						colorIndex = data - 3 + 3 * seed + 3 * variantCount;
					} else {
						colorIndex = data - 6 + 3 * seed + 2 * 3 * variantCount;
					}
					
					layer.setCell(x, y, colorIndex);
				}
			}
		}
	}

	public void render(Graphics g) {
		layer.paint(g);
	}

	public boolean isVisible() {
		// The board is drawn only in phases 103 and 107.
		boolean visible = (context.getPhase() == 103) ||
			(context.getPhase() == 107);
		
		return visible;
	}
}
