/*
 * Holds the game's shared state: the current mode and phase, a table of string settings, a score
 * table of up to ten rows and fonts that are loaded when first needed. Changes to mode, phase and
 * settings go to registered listeners. The instance listens to itself, so a changed KEYS or STYLUS
 * setting reaches the display at once. loadRecords reads settings and scores from one record store
 * and then applies the options; saveRecords rebuilds that store from both tables. The score table
 * is also served through TextSource as rows of score, level name and level ID.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameSettings implements TextSource, EventListener
{
  
  private final GameDisplay display;
  
  /**
   * Each element is an Object[3] of strings: score, level name and level ID. insertScore keeps the
   * rows in descending score order.
   */
  private Vector scores;
  /**
   * Maps String keys to String values; loadRecords replaces the whole table.
   */
  private Hashtable settings;
  
  private SkinLoader skin;
  
  private byte mode;
  private byte phase;
  
  
  /**
   * Listeners are notified in the order they were added, and this instance is the first entry.
   */
  private final Vector listeners;
  
  private MediaControl eventHandler;
  

  /**
   * Static, so every instance shares it. Each encode method resets it before writing and returns a
   * copy of its bytes through toByteArray.
   */
  private static ByteArrayOutputStream buffer = new ByteArrayOutputStream( 200 );
  

  /**
   * These fonts are created the first time getFont asks for them and reused afterwards.
   */
  private BitmapFont largeBlueFont;
  
  private BitmapFont mediumBlueFont;
  
  private BitmapFont mediumYellowFont;
  
  private BitmapFont smallFont;
  
  
  public GameSettings( SkinLoader skin, GameDisplay display, byte mode, byte phase ) {
    this.skin = skin;
    this.display = display;
    this.mode = mode;
    this.phase = phase;
    
    listeners = new Vector( 5 );
    
    settings = new Hashtable();
    scores = new Vector();
    
    // Registering here lets putSetting and loaded settings reach onMessage, which applies the key
    // and stylus delays. The listener vector must be created before this call.
    this.addListener( this );
  }

  
  public GameDisplay getDisplay() {
    return display;
  }
  

  /**
   * Associates event handler with this game instance.
   * It will be called every time when {@link #notifyHandler(byte, byte) Gamesettings#notifyHandler(byte,byte)} is fired.
   * 
   * @param handler event handler
   */
  public void setEventHandler( MediaControl handler ) {
    this.eventHandler = handler;
  }
  

  
  /**
   * Load font data depending on current display size.
   * 
   * @param type font type: 1 - large or medium blue depending on display height,
   *             2 - medium blue, 5 - medium yellow, 7 - small black and white
   * @return appropriate font instance, or null for an unknown type
   */
  public BitmapFont getFont( int type ) {

    BitmapFont font = null;
    
    // pick up appropriate font size
    int height = display.getScreenHeight();
    
    int fontSize = 0;
    
    
    // Maps the requested type to a font slot. An unknown type leaves fontSize at 0, no case below
    // matches, and null is returned.
    switch ( type )
    {
      case 7:
        fontSize = 7;
        
        break;
        
      case 2:
        fontSize = 2;
        
        break;
        
      case 1:
        // On screens shorter than 150 pixels type 1 falls back to the medium blue font; at 150 or
        // taller it gets the large one.
        fontSize = height < 150 ? 2 : 1;
        
        break;
        
      case 5:
        fontSize = 5;
        
        break;
    }
    
    
    switch ( fontSize )
    {
      case 7:
        if ( smallFont == null ) {
          // The strip holds 10 glyphs starting at character code 48, so only '0' to '9' have their
          // own glyph.
          smallFont = BitmapFont.load( "/fonts/black_white_7by7.png", 0, 0, 48, 10 );
        }
        
        font = smallFont;
        
        break;
        
      case 2:
        if ( mediumBlueFont == null ) {
          // 59 glyphs starting at code 32 cover character codes 32 to 90.
          mediumBlueFont = BitmapFont.load( "/fonts/medium_blue.png", 0, 0, 32, 59 );
        }
        font = mediumBlueFont;
        break;
        
      case 5:
        if ( mediumYellowFont == null ) {
          mediumYellowFont = BitmapFont.load( "/fonts/medium_yellow.png", 0, 0, 32, 59 );
        }
        
        font = mediumYellowFont;
        break;
      
      case 1:
        if ( largeBlueFont == null ) {
          largeBlueFont = BitmapFont.load( "/fonts/large_blue.png", 0, 0, 32, 59 );
        }
        font = largeBlueFont;
        break;
    }
      
    return font;
  }
  

  /**
   * Call predefined notification handler with proxy arguments.
   * If no handler is set, this method does nothing.
   * 
   * @param arg0 first notification id
   * @param arg1 second notification id
   */
  public void notifyHandler( byte arg0, byte arg1 ) {
    if ( this.eventHandler != null ) {
      this.eventHandler.onControl( arg0, arg1 );       
    }
  }
  

  /**
   * This method returns current object viewed as TextSource.
   */
  public TextSource asSettingsStore() {
    return this;
  }
  

  /**
   * Get some setting
   *
   * @param key setting key
   * @return setting value
   */
  public String getSetting( String key ) {
    // Returns null for a key that was never put or loaded.
    return (String) settings.get( key );
  }
  

  /**
   * Put some setting
   *
   * @param key setting key
   * @param value setting value
   */
  public void putSetting( String key, String value ) {
    // The key is passed as the message and the previous value, or null, as the third argument.
    String old = (String) settings.put( key, value );
    
    fireSettingChanged( key, value, old );
  }


  public void onEvent( byte mode, byte phase, byte prevMode, byte prevPhase ) {
    // do nothing
  }


  public void onMessage( String message, String data, String data2 ) {
    // Only KEYS and STYLUS have an effect here; other keys, such as SOUND, are only stored.
    if ( settings != null ) {
      if ( message.equals( "KEYS" ) ) {
        applyKeyOption();
      } else if ( message.equals( "STYLUS" ) ) {
        applyStylusOption();
      }
    }
  }  
  

  // TextSource interface
  
  /**
   * Size of score table
   * 
   * @return table data size
   */
  public int size() {
    return this.scores.size();
  }
  

  /**
   * @return first column (score) of the given score table row
   */
  public String getTitle( int index ) {
    // Rows are Object[] arrays built by insertScoreAt or readScores; an index outside the table
    // throws.
    return ((Object[]) scores.elementAt( index ))[ 0 ].toString();
  }
  

  /**
   * @return second column of the given score table row
   */
  public String getHint( int index ) {
    return ((Object[]) scores.elementAt( index ))[ 1 ].toString();
  }

  
  /**
   * @return third column of the given score table row
   */
  public String getText( int index ) {
    return ((Object[]) scores.elementAt( index ))[ 2 ].toString();
  }
  

  /**
   * Insert score information in score table
   * 
   * @return element index, or -1 if it was not inserted
   */
  public int insertScore( String score, String levelName, String levelID ) {
    int index = -1;
    
    // find position
    String scoreValue;
    
    Object[] element = null;
  
    int available = scores.size();
    
    // Finds the first row whose score is strictly lower, so ties go below existing rows. In a
    // table of 500, 300, 100, a new 300 gets index 2.
    for ( int i = 0; i < available; i++ ) {
      element = (Object[]) scores.elementAt( i );
      scoreValue = ( String ) element[ 0 ];
      
      try {
        if ( Integer.parseInt( scoreValue ) < Integer.parseInt( score ) ) {
          index = i;
          break;        
        } 
      } catch ( NumberFormatException nfe ) {
        // A non-numeric score, whether stored or new, stops the method before anything is
        // inserted.
        nfe.printStackTrace();
        return -1;
      }
    }

    // An index of -1 here means no lower row was found; insertScoreAt then appends only while the
    // table has fewer than 10 rows.
    return insertScoreAt( index, score, levelName, levelID );
  }


  // listeners ~ state of the game

  public final void addListener( EventListener l )  {
    listeners.addElement( l );
  }

  
  public final void removeListener( EventListener l )  {
    listeners.removeElement( l );
  }

  
  public final SkinLoader getSkin() {
    return skin;
  }


  public final byte getMode() {
    return mode;
  }
  

  public final byte getPhase() {
    return phase;
  }
  

  public final void setModeAndPhase( byte mode, byte phase ) {
    // The old values are saved before assignment so listeners see both the previous and the new
    // state.
    byte pm = this.mode;
    byte pp = this.phase;
    
    this.mode = mode;
    this.phase = phase;
    
    fireStateChanged( this.mode, this.phase, pm, pp );
  }
  

  public final void setPhase( byte phase ) {
    byte pp = this.phase;

    this.phase = phase;
    
    // The mode does not change, so it is passed as both the current and the previous mode.
    fireStateChanged( this.mode, this.phase, this.mode, pp );
  }


  private final void fireStateChanged( byte mode, byte phase, byte prevMode, byte prevPhase ) {
    // Listeners are called by index under this object's lock, on the caller's thread.
    synchronized( this ) {
      for ( int i = 0; i < listeners.size(); i++ ) {
        ( (EventListener) listeners.elementAt( i ) ).onEvent( mode, phase, prevMode, prevPhase );
      }
    }
  }
    

  private final void fireSettingChanged( String message, String data, String data2 ) {
    synchronized( this ) {
      for ( int i = 0; i < listeners.size(); i++ ) {
        ( (EventListener) listeners.elementAt( i ) ).onMessage( message, data, data2 );
      }
    }
  }
    

  /**
   * Load game records like highscore and game options
   * 
   * @throws Exception
   */
  public void loadRecords() throws Exception  {
    RecordStore scount = null;
    RecordEnumeration renum = null;

    try {
      // The store is created if it does not exist, so a first run reads an empty store and keeps
      // the defaults.
      scount = RecordStore.openRecordStore( "BLOCKS_STORE", true );
      
      byte[] rec;
      int type;
      
      ByteArrayInputStream bais;
 
      renum = scount.enumerateRecords( null, null, false );
      
      while ( renum.hasNextElement() ) {
        
        rec = renum.nextRecord();
        
        bais = new ByteArrayInputStream( rec );
        
        // The first byte of each record tags its content; the readers below continue from the byte
        // after it.
        type = bais.read();

        switch ( type ) {          
          case 2:
            // A later record of the same type replaces what an earlier one loaded.
            scores = readScores( bais );
            break;
        
          case 1:
            // readSettings notifies listeners of each pair while this field still holds the
            // previous table. loadOptions below then applies KEYS and STYLUS from the loaded
            // table.
            settings = readSettings( bais );

            if ( settings == null ) {
              settings = new Hashtable();
            }
            
            break;            
          
          default:
            // Any other tag stops loading. The finally block still releases the enumeration and
            // the store, and loadOptions is skipped.
            throw new Exception( "Unknow record type : " + type );
        }
      }
    } finally {
      if ( renum != null ) {
        renum.destroy();
      }
      if ( scount != null ) {
        scount.closeRecordStore();
      }
    }
    
    loadOptions();
  }

  /**
   * Save game records like highscores and game options
   * 
   * @throws Exception
   */
  public void saveRecords() throws Exception {
    
    RecordStore scount = null;
    
    byte[] buffer; 

    try 
    {
      // remove the old store before writing
      try {
        // Deleting the whole store first means it ends up holding exactly the two records written
        // below.
        RecordStore.deleteRecordStore( "BLOCKS_STORE" );
      } catch ( RecordStoreNotFoundException rsnfe ) {
        // nothing to delete
      }

      scount = RecordStore.openRecordStore( "BLOCKS_STORE", true ); 
      
      // encode settings
      buffer = encodeSettings();
      // The settings record is written first and the scores second; loadRecords tells them apart
      // by their tag byte, not by their order.
      scount.addRecord( buffer, 0, buffer.length );

      // encode scores
      buffer = encodeScores();
      scount.addRecord( buffer, 0, buffer.length );
    } catch ( Exception re ) {    
      re.printStackTrace();
      // The exception is rethrown after logging so the caller sees the failure, and the store is
      // still closed.
      throw re;
    }
    finally {
      if ( scount != null ) {
        scount.closeRecordStore();
      }
    }
  }
  
  
  public void showError( String descr, Throwable e )
  {
    String text = "";
    
    if ( descr != null ) {
      text += descr + "   ";
    }
    
    if ( e != null ) {
      text += "Exception: " + e.getClass().getName() + " Message: " + e.getMessage();
    }
    
    Alert alert = new Alert( "Error", text, null, AlertType.ERROR );
    getDisplay().show( alert );
    
    try {
      // Blocks the calling thread for one minute while the alert is shown.
      Thread.sleep( 60 * 1000 );
    } catch ( Throwable xx ) {}
 }
  
  
  /**
   * Load and apply stored game options
   * 
   * @throws Exception
   */
  private void loadOptions() throws Exception {
    applyKeyOption();    
    applyStylusOption();
  }
  

  /**
   * Load saved key sensitivity
   */
  private void applyKeyOption() {
    String key = "KEYS";
    
    String value = getSetting( key );
    // 130 is the NORMAL delay, and it stays in effect for an unrecognised value.
    int holdDelay = 130;

    if ( value == null ) {
      value = "NORMAL";
      
      // Storing the default fires onMessage, which calls this method again. That second pass finds
      // the value and sets the delay, and then this pass sets it too.
      putSetting( key, value );
    }
        
    // SOFTER gives the shortest repeat delay and HARDER the longest, from 80 up to 400.
    if ( value.equals( "SOFTER" ) ) {
      holdDelay = 80;
    } else if ( value.equals( "SOFT" ) ) {
      holdDelay = 100;
    } else if ( value.equals( "NORMAL" ) ) {
      holdDelay = 130;
    } else if ( value.equals( "HARD" ) ) {
      holdDelay = 200;
    } else if ( value.equals( "HARDER" ) ) {
      holdDelay = 400;
    } else {
      System.out.println( "loadKeys:ERROR:" + value );
    }
    
    display.setKeyRepeatDelay( holdDelay );
  }


  /**
   * Load saved stylus sensitivity
   */
  private void applyStylusOption() {
    String key = "STYLUS";
    String value = getSetting( key );
    
    int holdDelay = 400;

    if ( value == null ) {
      value = "NORMAL";
      
      putSetting( key, value );
    }

    // For the stylus the order is reversed: SOFTER gives the longest double-tap time, 600, and
    // HARDER the shortest, 100.
    if ( value.equals( "SOFTER" ) ) {
      holdDelay = 600;
    } else if ( value.equals( "SOFT" ) ) {
      holdDelay = 500;
    } else if ( value.equals( "NORMAL" ) ) {
      holdDelay = 400;
    } else if ( value.equals( "HARD" ) ) {
      holdDelay = 200;
    } else if ( value.equals( "HARDER" ) ) {
      holdDelay = 100;
    } else {
      System.out.println( "loadStylus:ERROR:" + value );
    }
    
    display.setDoubleTapTime( holdDelay );
  }


  private int insertScoreAt( int pos, String score, String levelString, String levelText ) {
    Object[] element = new Object[] { score, levelString, levelText };
    
    int index = pos;
    
    // A pos from insertScore always lies inside the current table, so inserting here can make the
    // table 11 rows long until it is trimmed below.
    if ( pos != -1 ) { // a position inside the table was found
      scores.insertElementAt( element, pos );
    } else {
      // append while the table is not full yet
      if ( pos == -1 && scores.size() < 10 ) {
        index = scores.size();
        scores.addElement( element );
      }
    }
    
    // save only first 10 results
    while ( scores.size() > 10 ) {
      scores.removeElementAt( scores.size() - 1 );
    }
    
    // Returns -1 when no row scored lower and the table already held 10 rows.
    return index;    
  }
      
  private Hashtable readSettings( InputStream is ) {
    Hashtable table = new Hashtable();
   
    String key, value;
    
    DataInputStream dis = new DataInputStream( is );

    try {
      // Reads UTF key and value pairs until the stream runs out, and the resulting IOException
      // marks the end. A key with no value after it is dropped.
      while ( true ) {
        key = dis.readUTF();
        value = dis.readUTF();
        
        table.put( key, value );
        
        fireSettingChanged( key, value, null );
      }
    } catch ( IOException ioe ) {
      // end of record
    }

    return table;
  }


  private byte[] encodeSettings() {
    buffer.reset();
    
    try {
      DataOutputStream dos = new DataOutputStream( buffer );
      
      // Tag byte 1 marks a settings record for loadRecords.
      dos.writeByte( 1 );
      
      String key;
      Object value;
      
      for ( Enumeration keys = settings.keys(); keys.hasMoreElements(); ) {
        key = (String) keys.nextElement();
        
        value = settings.get( key );
        
        // don't write nulls
        if ( value != null ) {
          dos.writeUTF( key );
          dos.writeUTF( value.toString() );
        }
      }

      // store
      dos.flush();
    } catch ( Exception x ) {
      // On failure showError runs, blocking for a minute, and the bytes written so far are still
      // returned and saved.
      showError( "cannot encode", x );      
    }
    
    return buffer.toByteArray();
  }
  

  private byte[] encodeScores() throws Exception {
    byte[] data = null;
    
    buffer.reset();
    
    try { 
      DataOutputStream dos = new DataOutputStream( buffer );
      
      // Tag byte 2, followed by three UTF strings for each row in table order.
      dos.writeByte( 2 );
      
      Object[] row;
      
      for ( int i = 0; i < scores.size(); i++ ) {
        row = (Object[]) scores.elementAt( i );
        
        // score text
        dos.writeUTF( row[ 0 ].toString() );
        
        dos.writeUTF( row[ 1 ].toString() );
        
        dos.writeUTF( row[ 2 ].toString() );        
      }

      // store
      dos.flush();
    } catch ( Exception x ) {
      showError( "cannot encode scre table", x );
    }
    
    finally {
      // Runs even after a failure, so a partial record can be returned.
      data = buffer.toByteArray();
    }
    
    return data;
  }
      
  private Vector readScores( InputStream is ) {
    Vector table = new Vector();
    
    String levelNum;
    String levelString;
    String levelText;
    
    DataInputStream dis = new DataInputStream( is );
    
    // Reads rows of three strings until the record ends, and an incomplete last row is dropped.
    // loadRecords has already read the tag byte.
    try {
      while ( true ) {        
        // score
        levelNum = dis.readUTF();

        levelString = dis.readUTF();
        
        levelText = dis.readUTF();
        
        table.addElement( new Object[] { levelNum, levelString, levelText } );
      }
    } catch ( IOException ioe ) {
      // end of record
    }
    
    return table;
  }
}
