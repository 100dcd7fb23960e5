package unnamed;

/**
 * Read access to the board cells by coordinate, the falling and next blocks, score state, and
 * flags telling what changed since the last look.
 */
public interface GameMap {
  
  public BlockControls getControls();
  
  public boolean isChanged();

  
  /**
   * @return current level, from 1
   */
  public int getLevel();
  
  /**
   * @return score of the game
   */
  public int getScore();
  
  /**
   * @return place in the score table, or -1 when the score did not enter it
   */
  public int getPlace();
  
  /**
   * @return kind of the next block
   */
  public int getNextBlock();
  

  public byte getTexture( int x, int y );

  public int getOwner( int x, int y );

  public byte[][] getBlockTextures();
  
  public int getBlockX();
  
  public int getBlockY();
  
  /**
   * @return kind of the falling block
   */
  public int getBlock();
  
  
  /**
   * @return true if the falling block moved
   */
  public boolean isBlockMoved();
    
  
  /**
   * @return true if a new block came or the block turned
   */
  public boolean isShapeChanged();
}
