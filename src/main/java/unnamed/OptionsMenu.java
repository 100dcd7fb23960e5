/*
 * Shows the game options as a menu while the phase is 4. The user moves between rows and cycles an
 * option's value with the fire key, and each new value is saved to the settings table at once.
 * Options live in a flat vector of triples, each holding a key, a list of values and the selected
 * index; a menu row's item id is that triple's number. On entering mode 2, phase 4, it records the
 * previous mode and phase so that leaving can restore them, then rebuilds the rows from the
 * current selections.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class OptionsMenu implements Updatable, Drawable, EventListener {
  
  private final InputBuffer input;
  private final GameSettings settings;
  
  /**
   * Option i uses elements 3i for the key, 3i+1 for the String[] of values and 3i+2 for the
   * Integer selected index.
   */
  private final Vector items;

  private final MenuPanel menu;

  private byte mode, phase;  
  
  private AnimatedSprite cursor;

  
  public OptionsMenu( GameSettings settings, InputBuffer input ) {
    
    this.items = new Vector();
    
    this.input = input;
    this.settings = settings;
    
    final int x = 0;
    final int y = 0;

    final int width = this.settings.getDisplay().getScreenWidth();
    final int height = this.settings.getDisplay().getScreenHeight();
    
    this.settings.addListener( this );
    
    menu = new MenuPanel( x, y, width, height, 3, 3, 
                          false,
                          0,
                          false,
                          0, 0,
                          this.settings.getFont( 1 ),
                          0,
                          this.settings.getFont( 2 ),
                          0,
                          this.settings.getFont( 5 ) );

    // The options must exist before loadSavedOptions can match stored values to them.
    addOptions();

    // first refresh with loaded options
    loadSavedOptions();
    
    // and then add back command
    menu.addItem( 201, 0, "BACK" );
    
    // Skin sprite 0 is the selection cursor, and update advances its animation.
    cursor = this.settings.getSkin().createSprite( 0 );    
        
    menu.setCursor( cursor, true );
  }

  
  public void addOptions() {
    // Every option starts at index 0; loadSavedOptions then moves it to the stored value.
    addOption( "KEYS", new String[] { "SOFTER", "SOFT", "NORMAL", "HARD", "HARDER" }, 0 );        
    
    addOption( "SOUND", new String[] { "ON", "OFF" }, 0 );
    
    // STYLUS is offered only when the display has pointer events.
    if ( settings.getDisplay().hasPointerEvents() ) {
      addOption( "STYLUS", new String[] { "SOFTER", "SOFT", "NORMAL", "HARD", "HARDER" }, 0  );    
    }    
  }

        
  public boolean isVisible() {
    return settings.getPhase() == 4;
  }
    

  public void render(Graphics g) {
    menu.paintAll( g );    
  }

  
  public void update(int elapsed) {

    if ( isVisible() ) {
       // takePendingKey below consumes the single pending key, so each press acts once; codes not
       // listed are dropped.
       cursor.update( elapsed );
      
      // clean queue
      switch ( input.takePendingKey() ) 
      {
        case Canvas.UP:
        case Canvas.LEFT:
          menu.selectPrevious();          
          break;
          
        case Canvas.RIGHT:
        case Canvas.DOWN:
          menu.selectNext();
          break;
          
        case Canvas.FIRE:
          cycleSelected();
 
          break;
        
      }
    }
  }
  
  
  private void refreshMenu( boolean executeAction ) {
    // add items again
    int count = items.size();
    
    String key, value;
    
    String[] optionItems;
    
    // Giving each row item id i lets cycleSelected find its triple again. Only option rows are
    // added here.
    for ( int i = 0; i < count / 3; i++ ) {
      key = (String) items.elementAt( i * 3 );
      
      optionItems = (String[]) items.elementAt( 3 * i + 1 );

      value = optionItems[ ( (Integer) items.elementAt( 3 * i + 2 ) ).intValue() ];
      
      menu.addItem( key, value, i );      
    }    
  }
  
  private void clearMenu() {
    menu.clear();
  }


  private void cycleSelected() {
    MenuItem item = menu.getSelectedRow();

    if ( item != null ) {
      int index = item.itemId;

      String key = (String) items.elementAt( index *3 );
      
      String[] values = (String[]) items.elementAt( index *3 + 1 );
      
      // Advances and wraps around. With five values and index 4, (4+1)%5 gives 0, which is SOFTER
      // again.
      int option = ( ( (Integer) items.elementAt( index * 3 + 2 ) ).intValue() + 1 ) % values.length;
      
      items.setElementAt( new Integer( option ), index * 3 + 2 );

      String text = values[ option ];

      menu.updateValue( item.itemId, text );

      // Storing fires GameSettings.onMessage, so a KEYS or STYLUS change takes effect immediately.
      settings.putSetting( key, text );
    } else {
      // When no option row is selected, returns to the mode and phase recorded on entry.
      settings.setModeAndPhase( mode, phase );
    }
  }
  

  private void addOption( String key, String[] values, int selected ) {
    items.addElement( key );
    items.addElement( values );
    items.addElement( new Integer( selected ) );    
  }

  
  private void loadSavedOptions() {
    // for every option value 
    int count = items.size();
    
    String key, value, newItem;
    Integer selected;
    
    String[] values; 
    
    for ( int i = 0; i < count / 3; i++ ) {
      key = (String) items.elementAt( 3 * i );
      values = (String[]) items.elementAt( 3 * i + 1 );
      selected = (Integer) items.elementAt( 3 * i + 2 );
      
      value = settings.getSetting( key );
      newItem = values[ selected.intValue() ]; 

      // A missing setting is filled with the option's current default, index 0.
      if ( value == null ) {
        // use current default value
        settings.putSetting( key, newItem );
      } else if ( !newItem.equals( value ) ) {
        // alter default selection
        boolean found = false;
        
        for ( int j = 0; j < values.length; j++ ) {
          if ( values[ j ].equals( value ) ) {
            items.setElementAt( new Integer( j ), 3 * i + 2 );    
            
            found = true;
            
            break;
          } 
        }
        
        // if not found, reset to default value
        if ( !found ) {          
          // A stored value that is not in the list is overwritten with the default.
          settings.putSetting( key, newItem );
        }
      }
    }
  }


  public void onEvent( byte mode, byte phase, byte pm, byte pp ) {
    // Entering the options state keeps the state it came from, for cycleSelected to return to.
    if ( mode == 2 && phase == 4 ) {
      this.mode = pm;
      this.phase = pp;
    }
    
    // refresh
    if ( mode == 2 && phase == 4 
         && pm == 2 ) {
      // Coming from mode 2, the rows are rebuilt from the current selections.
      clearMenu();
      
      refreshMenu( false );
    }

    // reset
    if ( mode == 2 && phase == 4 
         && pm == 4 ) {
      // Coming from mode 4, the rows are rebuilt in the same way.
      clearMenu();
      
      refreshMenu( true );
    }
  }


  public void onMessage( String message, String data, String data2 ) {
  }

}
