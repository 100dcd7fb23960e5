/*
 * Shows a centred arrow image while the game phase is 1 and sets the phase to 2 once ten seconds
 * pass or a direction or fire key comes through. The image is loaded lazily by render, and loading
 * resets the timer, so the timeout counts from the first update after the image is loaded. The
 * constructor registers the object as a listener, and an event of kind 2 with value 1 clears the
 * image and unregisters it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ArrowHint implements Updatable, Drawable, EventListener {
    private final InputBuffer keyState;
    private final GameSettings game;
    private Image arrowImage;
    private int arrowX;
    private int arrowY;
    private int startTime;
    private final int timeoutMillis;
    
    public ArrowHint(GameSettings game, InputBuffer keyState) {
        // Ten seconds, compared against the difference between the time values handed to update.
        this.timeoutMillis = 10000;
        this.keyState = keyState;
        this.game = game;
        this.game.addListener(this);
    }
    
    public boolean isVisible() {
        return this.game.getPhase() == 1;
    }

    public void render(Graphics g) {
        if (this.arrowImage != null) {
            g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_NONE, this.arrowX, this.arrowY, Graphics.TOP | Graphics.LEFT);
        }
        else {
            this.loadImage();
        }
    }

    public void update(int time) {
        if (this.isVisible()) {
            // Zero marks the timer as not started. Example: a start of 5000 dismisses at time
            // 15001, because 10001 > 10000.
            if (this.startTime == 0) {
                this.startTime = time;
            }
            else if (time - this.startTime > this.timeoutMillis) {
                this.dismiss();
                return;
            }
            // Any of the five key codes ends the hint, and every other value is ignored.
            switch (this.keyState.takePendingKey()) {
            case Canvas.UP:
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.DOWN:
            case Canvas.FIRE: {
                this.dismiss();
                break;
            }
            }
        }
    }

    private void dismiss() {
        this.game.setPhase((byte)2);
    }

    public void onEvent(byte group, byte source, byte kind, byte value) {
        if (kind == 2 && value == 1) {
            // Clearing the reference makes a later render reload and recentre the image.
            this.arrowImage = null;
            this.game.removeListener(this);
        }
    }

    public void onMessage(String key, String message, String data) {
    }

    private void loadImage() {
    	try {
            this.arrowImage = Image.createImage("/images/navig.png");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.game.showError("", ex);
        }
        // Centres the image. Example: a screen 240 wide and an image 40 wide give x = (240 - 40) /
        // 2 = 100.
        this.arrowX = (this.game.getDisplay().getScreenWidth() - this.arrowImage.getWidth()) / 2;
        this.arrowY = (this.game.getDisplay().getScreenHeight() - this.arrowImage.getHeight()) / 2;
        this.startTime = 0;
    }
}
