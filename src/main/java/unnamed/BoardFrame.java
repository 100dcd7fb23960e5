/*
 * Builds one TiledLayer that covers the whole screen: a frame around a board 22 columns wide, with
 * filler tiles below it. All tiles come from skin image 1. While the phase is 103 or 107 it paints
 * that layer and then fills the strip right of the frame. Everything is fixed in the constructor,
 * and update does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;

public class BoardFrame implements Updatable, Drawable {
    private final GameMap screen;
    private final TiledLayer tiles;
    private final GameSettings game;
    private final SkinLoader levelInfo;
    private final int sidebarWidth;
    private final int contentWidth;
    private final int levelHeight;

    public BoardFrame(GameSettings game, GameMap screen) {
        this.game = game;
        this.screen = screen;
        this.levelInfo = this.game.getSkin();
        // Both counts round up so that a partial cell at the right or bottom edge is still
        // covered. Example: width 240 with 11-pixel cells gives 21 + 1 = 22 columns.
        int tilesPerRow = this.levelInfo.getScreenWidth() / this.levelInfo.getCellWidth() + ((this.levelInfo.getScreenWidth() % this.levelInfo.getCellWidth() == 0) ? 0 : 1);
        int tilesPerColumn = this.levelInfo.getScreenHeight() / this.levelInfo.getCellHeight() + ((this.levelInfo.getScreenHeight() % this.levelInfo.getCellHeight() == 0) ? 0 : 1);
        int screenRows = this.levelInfo.getRowCount();
        this.tiles = new TiledLayer(tilesPerRow, tilesPerColumn, this.levelInfo.getImage(1), this.levelInfo.getCellWidth(), this.levelInfo.getCellHeight());
        // Columns 0 and 21 form the left and right edges, so the layer needs at least 22 columns,
        // or TiledLayer.setCell throws. Row 0 gets tile 232 and the rows down to screenRows - 1
        // get side tile 233.
        this.tiles.setCell(0, 0, 232);
        this.tiles.setCell(21, 0, 232);
        for (int i = 1; i < screenRows; ++i) {
            this.tiles.setCell(0, i, 233);
            this.tiles.setCell(21, i, 233);
        }
        // Row screenRows is the bottom edge: corner tiles 234 and 236, with 235 in columns 1 to
        // 20. It must lie inside the layer's tilesPerColumn rows.
        this.tiles.setCell(0, screenRows, 234);
        this.tiles.setCell(21, screenRows, 236);
        for (int i = 1; i < 21; ++i) {
            this.tiles.setCell(i, screenRows, 235);
        }
        // Every row below the bottom edge is filled across the full width with tile 241.
        for (int i = screenRows + 1; i < tilesPerColumn; ++i) {
            for (int j = 0; j < tilesPerRow; ++j) {
                this.tiles.setCell(j, i, 241);
            }
        }
        // The 22 framed columns set where the right-hand strip starts. Example: 10-pixel cells on
        // a 240-wide screen put it at x = 220, with a width of 20.
        this.sidebarWidth = 22 * this.levelInfo.getCellWidth();
        this.contentWidth = this.levelInfo.getScreenWidth() - this.sidebarWidth;
        this.levelHeight = this.levelInfo.getScreenHeight();
    }
    
    public void update(int time) {
    }

    public void render(Graphics g) {
        this.tiles.paint(g);
        int originalColor = g.getColor();
        // Fills the strip with RGB colour 0x000033, then restores the previous colour for the
        // drawables painted after this one.
        g.setColor(51);
        g.fillRect(this.sidebarWidth, 0, this.contentWidth, this.levelHeight);
        g.setColor(originalColor);
    }

    public boolean isVisible() {
        return this.game.getPhase() == 103 || this.game.getPhase() == 107;
    }
}
