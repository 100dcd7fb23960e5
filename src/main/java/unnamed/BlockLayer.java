/*
 * Mirrors the falling block on an 8x8 TiledLayer drawn from the skin's block tile image. update
 * rebuilds every cell only when the map reports a new or turned shape, and moves the layer only
 * when the map reports that the block moved. Both flags are read from the map on each update.
 * render paints the layer, and isVisible limits it to phases 103 and 107.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * <p>Tile layer of the falling block, moved to where the block is.</p>
 * 
 */
public class BlockLayer implements Updatable, Drawable
{

  /**
   * Number of entries in Blocks.shapeSets, used as stride between tile groups
   */
  private final int frameCount;    

  private final GameMap map;
  
  
  private final TiledLayer layer;


  private final GameSettings settings;

  private final SkinLoader level;
  
  private int levelWidth;
  
  private int levelHeight;
  
  
  /**
   * Constructs a new 8x8 tile layer for the given map.
   * 
   * @param settings game settings
   * @param map grid with slots
   */
  public BlockLayer( GameSettings settings, GameMap map ) 
  {
    this.settings = settings;
    this.level = this.settings.getSkin();
    
    this.frameCount =  Blocks.shapeSets.length;
    
    this.map = map;

    levelWidth = level.getColumnCount();
    levelHeight = level.getRowCount();
    
    this.layer = new TiledLayer( 8, 8,
                                 level.getImage( 1 ),
                                 level.getCellWidth(), level.getCellHeight() );    
  }


  public void update( int elapsed ) {
    int cellIndex;
    int frame;
    
    if ( map.isShapeChanged() ) {
      final byte[][] tiles = map.getBlockTextures();
      
      frame = map.getBlock();      
      
      for ( int x = 0; x < 8; x++ ) {
        for ( int y = 0; y < 8; y++ ) {
          
          // The texture grid is indexed row first, so it is read as [y][x].
          cellIndex = tiles[ y ][ x ];
          
          if ( cellIndex == 0 ) {
            cellIndex = 0;
          } else if ( cellIndex < 4 ) {
            cellIndex += frame *3;              
          } else if ( cellIndex < 7 ){
            cellIndex = cellIndex - 3 + frame * 3 + frameCount * 3;
          } else {
            cellIndex = cellIndex - 6 + frame * 3 + 2* frameCount * 3;
          }
          
          layer.setCell( x, y, cellIndex );
        }
      }
    }
    
    if ( map.isBlockMoved() ) {
      // move layers
      int xx = (map.getBlockX() * level.getCellWidth()) 
               + ( level.getBoardX() );
      
      int yy = map.getBlockY() * level.getCellHeight() + level.getOffsetY();
      
      layer.setPosition( xx, yy );
    }
  }

  
  public void render( Graphics g ) {
    layer.paint( g );
  }


  public boolean isVisible() {
    return settings.getPhase() == 103 || settings.getPhase() == 107;
  }
}
