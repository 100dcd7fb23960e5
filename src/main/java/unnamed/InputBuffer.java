package unnamed;

/**
 * Very simple implementation of event queue with single slot.
 * 
 */
public class InputBuffer implements Updatable {

  /**
   * Last observed key or trackpad event
   */
  private int pendingKey;
  
  private int[] buffer;
  
  private GameSettings settings;
  

  /**
   * Constructs empty event queue instance.
   * 
   * @param settings game settings
   */
  public InputBuffer( GameSettings settings ) {
    this.settings = settings;
    
  }

  /**
   * Receives key events and stores the last one for future use.
   * 
   * @param code event code
   * @param type event type
   * @param timestamp event time
   */
  public void onKeyEvent( int code, int type, long timestamp )
  {
    // interpret as game type event
    this.pendingKey = code;
  }
  
  
  public void setBuffer( int[] record, int type, long timestamp )
  {
    buffer = record;
  }
  

  public void update( int delta ) {
    // do nothing
  }
  
  
  public int takePendingKey() 
  {
    // Reading clears the single slot, so each key is handed out once and 0 means nothing is
    // pending. A newer key overwrites an unread one.
    int key = pendingKey;
    
    // reset state
    pendingKey = 0;
    
    return key;
  }  
}
