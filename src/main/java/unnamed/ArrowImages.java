/*
 * Builds ARGB pixel arrays, size wide and size/2 tall, shaped as triangular arrows; filled pixels
 * hold the colour made opaque, the rest stay 0, which is transparent.
 */
package unnamed;

public class ArrowImages {

  public static int[] createUpArrow( int size, int rgb24 ) {
    int[] data = new int[ size * ( size / 2 ) ];
    
    for ( int x = 0; x < size; x++ ) {
      for ( int y = 0; y < size / 2;y++ ) {
        if ( x < size / 2 ) {
          // Subtracting 0x1000000 from a 24-bit colour sets its alpha byte to 0xFF. With size 8,
          // row 0 fills only x=4 and row 3 fills x=1..7.
          data[ x + y * size ] = x >=  size / 2 - y ? rgb24 - 0x1000000 : 0;
        } else {
          data[ x + y * size ] = x - size / 2 <= y ? rgb24 - 0x1000000 : 0;
        }
      }
    }
    
    return data;
  }
  
  
  public static int[] createDownArrow( int size, int rgb24 ) {
    int[] data = new int[ size * ( size / 2 ) ];
    
    for ( int x = 0; x< size; x++ ) {
      for ( int y = 0; y < size / 2; y++ ) {
        if ( x < size / 2 ) {
          // With size 8, row 0 fills x=1..7 and row 3 fills only x=4, so the arrow narrows
          // downward.
          data[ x + y* size ] = x > y ? rgb24 - 0x1000000 : 0;
        } else {
          data[ x + y * size ] = x - size / 2 < size / 2 - y ? rgb24 - 0x1000000 : 0;
        }
      }
    }
    
    return data;
  }
}
