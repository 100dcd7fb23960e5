/*
 * Reads per-skin layout values and images from the MIDlet's application properties, and exposes
 * the grid size, cell size, offsets, images and a pointer sprite. setAppName must run before the
 * getters give real values, because loadAssets fills every layout field. The pointer images and
 * the template sprite are loaded only on the first call and reused when the skin changes.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class SkinLoader {

    private int columnCount;
    private int rowCount;
    private int cellHeight;
    private int cellWidth;
    private int boardX;
    private int offsetX;
    private int offsetY;
    private int gap;
    private int screenWidth;
    private int screenHeight;
    private String appName;
    private final MIDlet midlet;
    private final GameDisplay display;
    /**
     * Multiplier applied to rowCount at the end of loadAssets; set to 1 here.
     */
    private int variant;
    private Image currentImage;
    private Image jblocks1Image;
    private Image jblocks2Image;
    private Image jblocks3Image;
    private Image pointerImage;
    private Image pointerUp;
    private Image pointerDown;
    private AnimatedSprite sprite;

    public SkinLoader(MIDlet midlet, GameDisplay display) {
        this.midlet = midlet;
        this.display = display;
        variant = 1;
    }

    public void setAppName(String appName) throws Exception {
        this.appName = appName;
        loadAssets();
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final int getCellHeight() {
        return cellHeight;
    }

    public final int getCellWidth() {
        return cellWidth;
    }

    public final int getBoardX() {
        return boardX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    /**
     * Reads the display's current size rather than the value cached in loadAssets.
     */
    public final int getScreenWidth() {
        return display.getScreenWidth();
    }

    public final int getScreenHeight() {
        return display.getScreenHeight();
    }

    /**
     * 1 is the current skin image, 2 the whole pointer image, and 3 and 4 its two 10x10 squares;
     * any other id gives null.
     */
    public final Image getImage(int id) {
        Image image = null;
        switch(id) {
            case 1:
                image = currentImage;
                break;
            case 2:
                image = pointerImage;
                break;
            case 3:
                image = pointerUp;
                break;
            case 4:
                image = pointerDown;
                break;
            default:
                break;
        }
        return image;
    }

    /**
     * Each call builds a new AnimatedSprite from the shared template set up in loadAssets.
     */
    public final AnimatedSprite createSprite(int index) {
        AnimatedSprite created = new AnimatedSprite(sprite, 0);
        created.setTransform(Sprite.TRANS_NONE);
        return created;
    }

    private void loadAssets() throws Exception {
        String cellHeightProp = midlet.getAppProperty(appName + "CellHeight");
        String cellWidthProp = midlet.getAppProperty(appName + "CellWidth");
        screenWidth = display.getScreenWidth();
        screenHeight = display.getScreenHeight();
        // JBlocks1 and JBlocks2 each read their own image property; any other name uses the
        // JBlocks3 image.
        if (appName.equals("JBlocks1")) {
            jblocks1Image = Image.createImage(midlet.getAppProperty("JBlocks1Image"));
            currentImage = jblocks1Image;
        } else if (appName.equals("JBlocks2")) {
            jblocks2Image = Image.createImage(midlet.getAppProperty("JBlocks2Image"));
            currentImage = jblocks2Image;
        } else {
            jblocks3Image = Image.createImage(midlet.getAppProperty("JBlocks3Image"));
            currentImage = jblocks3Image;
        }

        if (pointerImage == null) {
            pointerImage = Image.createImage("/images/pointer.png");
        }

        if (pointerUp == null) {
            // pointerUp is the top-left 10x10 square of the pointer image and pointerDown the
            // square to its right.
            pointerUp = Image.createImage(pointerImage, 0, 0, 10, 10, 0);
        }

        if (pointerDown == null) {
            pointerDown = Image.createImage(pointerImage, 10, 0, 10, 10, 0);
        }

        if (sprite == null) {
            FrameSequence sequence = FrameSequence.create(new int[]{1, 2, 3, 4, 5}, new int[][]{{0, 0, 140, 1, 120, 2, 100, 3, 80, 4, 60, 3, 80, 2, 100, 1, 120}}, 0);
            // 20x20 frames, with the reference pixel at the centre.
            sprite = new AnimatedSprite(pointerImage, 20, 20);
            sprite.setAnimation(sequence);
            sprite.defineReferencePixel(10, 10);
            sprite.setTransform(Sprite.TRANS_NONE);
        }

        // parseInt throws NumberFormatException if a cell-size property is missing or not a
        // number.
        cellHeight = Integer.parseInt(cellHeightProp);
        cellWidth = Integer.parseInt(cellWidthProp);
        columnCount = 20;
        // One cell row is held back from the screen height, and an odd count is rounded down to
        // even, since the board pairs tile rows into cells. Height 320 and cell height 12 give 26
        // - 1 = 25, rounded down to 24.
        rowCount = screenHeight / cellHeight - 1;
        rowCount = rowCount % 2 == 0 ? rowCount : rowCount - 1;
        boardX = cellWidth;
        // offsetX is the width left after 20 columns and two more cells; width 240 and cell width
        // 10 give 240 - 200 - 20 = 20. gap is likewise the height left after the rows and one more
        // cell.
        offsetX = screenWidth - columnCount * cellWidth - 2 * cellWidth;
        offsetY = 0;
        gap = screenHeight - cellHeight - cellHeight * rowCount;
        rowCount = variant * rowCount;
    }
}
