package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>This abstraction represents a bitmap font loaded from PNG file. Style
 * flags select how glyphs are drawn: 1 - double strike, 2 - upper half
 * shifted one pixel to the right, 4 - underlined.</p>
 * 
 */
public class BitmapFont
{
  
  /**
   * Raw font image
   */
  public Image image;
  
  /**
   * Style flags
   */
  public int styleFlags;
  
  /**
   * Letter space between glyphs 
   */
  public int letterSpacing;
  
  
  /**
   * Width of single glyph
   */
  public int glyphWidth;
  
  /**
   * Height of single glyph
   */
  public int glyphHeight;
  
  /**
   * Baseline row, used for underlining
   */
  public int baseline;
  
  /**
   * First character in the font strip. Anything below this value is
   * drawn with the first glyph.
   */
  public int firstChar;
  
  /**
   * Letters count
   */
  public int charCount;  
  
  /**
   * Background colour, taken from the top-left pixel of the image
   */
  public int background;
  
  
  /**
   * Loads bitmap from PNG and uses the info to construct a font
   * 
   * @param path path to source PNG
   * @param styleFlags style flags
   * @param letterSpacing space in pixels between glyphs
   * @param firstChar first character of the strip
   * @param charactersNumber total character count in the strip
   * @return font instance
   */
  public static BitmapFont load( String path, int styleFlags, int letterSpacing, int firstChar, int charactersNumber ) {
    Image img;
    
    try {
      img = Image.createImage( path );
    } catch ( Throwable x ) {
      x.printStackTrace();
      throw new IllegalArgumentException( "Could not locate font: " + path + " : " + x );
    }

    return new BitmapFont( img, styleFlags, letterSpacing, firstChar, charactersNumber );
  }
  

  /**
   * Create a new Font using the specified image and information about its structure.
   * 
   * @param img font image
   * @param styleFlags style flags
   * @param letterSpacing space in pixels between glyphs
   * @param firstChar first character of the strip
   * @param charactersNumber how many glyphs the strip holds
   */
  public BitmapFont( Image img, int styleFlags, int letterSpacing, int firstChar, int charactersNumber ) 
  {
    this.image = img;
    this.styleFlags = styleFlags;
    this.letterSpacing = letterSpacing;
    this.firstChar = firstChar;
    this.charCount = charactersNumber;
    
    try {
      this.glyphHeight = image.getHeight();
      // Fixed-width strip: every glyph is the image width divided by the glyph count, e.g. 70 px
      // over 10 glyphs gives 7 px. Leftover pixels are ignored. A count of 0 throws, and the catch
      // below reports it as an invalid font.
      this.glyphWidth = image.getWidth() / charactersNumber;
      // This must run after glyphHeight is set, because findBaseline reads it. It also fills in
      // background.
      this.baseline = findBaseline();
    } catch ( Throwable x ) {
      x.printStackTrace();
      throw new IllegalArgumentException( "Specified font is invalid: " + x );
    }
  }
  

  /**
   * Find the baseline of this font (where the base of most letters sits, so
   * not counting letters like 'g' or 'j'). The baseline is identified by looking at every
   * possible y value for the most possible pixels within it<br>
   * <br>
   * @return the baseline
   */
  private int findBaseline() {
    int baseline = this.glyphHeight;
    int width = image.getWidth();
    int best = 0;
    
    // find background color    
    int[] pixelData = new int[ width ];

    // The top-left pixel defines the background colour. Every later pixel is compared against it.
    image.getRGB( pixelData, 0, 1, 0, 0, 1, 1 );
    
    background = pixelData[ 0 ];
    
    // for each line starting from (height of font) / 2 to the height of the font
    int strings = 0;
        
    // Only the lower half is scanned, e.g. height 7 scans rows 3 to 6. This keeps the densest
    // upper rows from winning.
    for ( int lineNumber = this.glyphHeight/2; lineNumber < this.glyphHeight; lineNumber++ ) {
      strings = 0;
      
      // check for non-background pixels
      image.getRGB( pixelData, 0, width, 0, lineNumber, width, 1 );

      for ( int x = 0; x < width; x++ ) {
        if ( pixelData[ x ] != background ) {
          ++strings;
        }
      }
      
      // Strict greater-than keeps the first row on a tie. If no scanned row has any non-background
      // pixel, the baseline stays at glyphHeight.
      if ( strings > best ) {
        best = strings;
        baseline = lineNumber;
      }
    }

    return baseline;
  }

  public int getGlyphHeight() {
    return this.glyphHeight;
  }
  

  public int getTextWidth( String text ) {
    int length = text.length();
    
    // letterSpacing is not added, so the width is always length times glyphWidth. drawStyled
    // advances by the same amount.
    return length * glyphWidth;
  }

  
  /**
   * Measure the length of text inside the specified number of columns.
   * 
   * @param s string
   * @param first index of starting character
   * @param count number of characters
   * @return pixel
   */
  public int measureColumns( String s, int first, int count ) {
    // Only count matters here; s and first do not change the result.
    return count * glyphWidth;
  }

  
  public void drawString( Graphics g, String s, int x, int y, int anchor ) {
    drawStyled( g, s, x, y, anchor );
  }
  
  
  /**
   * Draw string applying font-dependent style rendering attributes
   */
  public void drawStyled( Graphics g, String s, int x, int y, int anchor ) {
    int centerX = x;
    int centerY = y;

    // align horizontally
    if ( ( anchor & Graphics.RIGHT ) != 0 ) {
      centerX -= getTextWidth( s );
    } else if ( ( anchor & Graphics.HCENTER ) != 0 ) {
      centerX -= (getTextWidth( s )) / 2;
    }

    if ( ( anchor & Graphics.BOTTOM ) != 0 ) {
      centerY -= glyphHeight;      
    } else if ( ( anchor & Graphics.VCENTER ) != 0 ) {
      centerY -= glyphHeight / 2;
    } 
    
    int row = 0;
    
    // draw char by char    
    int stripHeight = glyphHeight / 2;
    
    // Glyphs are drawn one pixel below the aligned top.
    centerY += 1;
    
    int len = s.length();
    
    for ( int i = 0; i < len; i++ ) {
      // find glyph index
      char c = (char) (s.charAt( i ) - firstChar > 0 ? s.charAt( i ) - firstChar : 0);
      
      // mod count for safety reasons
      c = (char) ((c % charCount) + firstChar);      
      
      // Each half is glyphHeight/2 rows, so an odd height such as 7 gives two halves of 3 rows.
      if ( (styleFlags & 2) != 0 ) {
        // upper half shifted one pixel right
        g.drawRegion( image, glyphWidth * ( c - firstChar ), 0, glyphWidth, stripHeight, 0, centerX + 1, centerY, Graphics.TOP | Graphics.LEFT );
        
        // lower half in place
        g.drawRegion( image, glyphWidth * ( c - firstChar ), stripHeight, glyphWidth, stripHeight, 0, centerX, centerY + stripHeight, Graphics.TOP | Graphics.LEFT );

        // double strike
        if ( (styleFlags & 1) != 0 ) {
          g.drawRegion( image, glyphWidth * ( c - firstChar ), 0, glyphWidth, stripHeight, 0, centerX + 2, centerY, Graphics.TOP | Graphics.LEFT );
          g.drawRegion( image, glyphWidth * ( c - firstChar ), stripHeight, glyphWidth, stripHeight, 0, centerX + 1, centerY + stripHeight, Graphics.TOP | Graphics.LEFT );
        }        
        
      } else {
        
        // An exception from this draw is printed and the loop moves on to the next character.
        try {
          g.drawRegion( image, glyphWidth * ( c - firstChar ), 0, glyphWidth, glyphHeight, 0, centerX, centerY, Graphics.TOP | Graphics.LEFT );
        } catch (Exception ex) {
          ex.printStackTrace();
        }            
        
        // double strike
        if ( (styleFlags & 1) != 0 ) {
          g.drawRegion( image, glyphWidth * ( c - firstChar ), 0, glyphWidth, glyphHeight, 0, centerX + 1, centerY, Graphics.TOP | Graphics.LEFT );
        }
      }                    
      
      // draw underline
      if ( ( styleFlags & 4 ) != 0 ) {
        // The underline runs 2 px below the baseline, across one glyph width.
        g.drawLine( centerX, centerY + baseline + 2, centerX + glyphWidth, centerY + baseline + 2 );
      }      
      
      // The pen advances by glyphWidth only, which keeps RIGHT and HCENTER alignment in step with
      // getTextWidth.
      centerX += glyphWidth;
    }
  }
}
