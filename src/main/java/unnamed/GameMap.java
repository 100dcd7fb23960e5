package unnamed;

public interface GameMap {
  
  public KeyState getMapData();
  
  public boolean isFinished();

  
  /**
   * @return grid width in game units
   */
  public int getWidthTiles();
  
  /**
   * @return grid separation width
   */
  public int getDepth();
  
  /**
   * @return height of single tile (vertical distance to next tile)
   */
  public int getCellSize();
  
  /**
   * @return grid height in game units
   */
  public int getHeightTiles();
  

  public byte getTile( int x, int y );

  public int getTileIndex( int x, int y );

  public byte[][] getTiles();
  
  public int getCursorX();
  
  public int getCursorY();
  
  /**
   * @return animation frame index
   */
  public int getFrame();
  
  
  /**
   * @return true if there was move detected for cursor
   */
  public boolean isCursorMoved();
    
  
  /**
   * @return true if tiles order was changed either because of collapse or due to slide
   */
  public boolean isTilesChanged();
}
