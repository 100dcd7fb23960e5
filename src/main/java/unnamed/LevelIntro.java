/*
 * Shows a centred "LEVEL n" title while the phase is 101 or 102, then switches to mode 4, phase
 * 103. In phase 101, saveRecords runs once after the title has been drawn. FIRE advances only
 * after 800 ms, and the screen advances by itself after 1600 ms. The titleShown, dismissed and
 * pressTime fields carry state between frames and are reset once the screen is no longer visible,
 * so each visit starts fresh.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LevelIntro implements Updatable, Drawable
{
    private final GameMap levels;
    private final GameSettings host;
    private final SkinLoader levelInfo;
    private final GameDisplay input;
    private final BitmapFont textRenderer;
    private int screenWidth;
    private int screenHeight;
    private int pressTime;
    private boolean titleShown;
    private boolean dismissed;
    /**
     * Minimum wait before FIRE is accepted; twice this value is the automatic timeout.
     */
    private final int shownDelayMillis;

    public LevelIntro(GameSettings host, GameMap levels) {
        this.shownDelayMillis = 800;
        this.levels = levels;
        this.host = host;
        this.levelInfo = this.host.getSkin();
        this.input = this.host.getDisplay();
        this.screenWidth = this.host.getDisplay().getScreenWidth();
        this.screenHeight = this.host.getDisplay().getScreenHeight();
        this.textRenderer = this.host.getFont(5);
    }

    public boolean isVisible() {
        return this.host.getPhase() == 102 || this.host.getPhase() == 101;
    }

    public void render(Graphics g) {
        int originalColor = g.getColor();
        int levelNum = this.levels.getLevel();
        String title = "LEVEL " + levelNum;
        int x = (this.screenWidth - this.textRenderer.getTextWidth(title)) / 2;
        // Subtracting two glyph heights puts the text bottom at the screen middle. Example: height
        // 320 and glyph height 16 give y = 144, so the text spans 144 to 160.
        int y = (this.screenHeight - 2 * this.textRenderer.getGlyphHeight()) / 2;
        // The text is drawn at the translated origin, and the translation is undone straight after
        // so later drawing is not shifted.
        g.translate(x, y);
        this.textRenderer.drawString(g, title, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.translate(-x, -y);
        g.setColor(originalColor);
        // Lets update know the title has been on screen at least once before it saves.
        this.titleShown = true;
    }

    public void update(int time) {
        if (this.isVisible()) {
            // Zero means no start time has been recorded for this visit. It is also reset to zero
            // after each advance.
            if (this.pressTime == 0) {
                this.pressTime = time;
            }
            // The dismissed flag limits this block to once per visit. A failed save is reported
            // through showError and still marks the block done, so it is not retried.
            if (this.titleShown && !this.dismissed) {
                try {
                    if (this.host.getPhase() == 101) {
                        this.host.saveRecords();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    this.host.showError("", ex);
                }
                this.dismissed = true;
            }
            switch (this.input.pollKey(time)) {
                case Canvas.FIRE: {
                    // A FIRE press within the first 800 ms is ignored.
                    if (time - this.pressTime > this.shownDelayMillis) {
                        this.host.setModeAndPhase((byte)4, (byte)103);
                        this.pressTime = 0;
                        break;
                    }
                    break;
                }
            }
            // Automatic advance. Example: a start at 1000 advances once time passes 2600.
            if (time - this.pressTime > 2 * this.shownDelayMillis) {
                this.host.setModeAndPhase((byte)4, (byte)103);
                this.pressTime = 0;
            }
        }
        else if (this.dismissed) {
            // Runs once after the screen hides, clearing all three fields so the next visit saves
            // and times again.
            this.dismissed = false;
            this.titleShown = false;
            this.pressTime = 0;
        }
    }
}
