/*
 * Runs a MIDlet game from one worker thread that goes through a small state machine, with each
 * pass holding this object's monitor and then waiting up to 5 ms. The constructor only wires the
 * canvas, settings, skin and sound player and shows the canvas. The first setPaused(false) starts
 * the thread. Its first pass loads records, picks an app name from the screen size and starts both
 * scenes. Later passes tick the menu scene in mode 2 or the level scene in mode 4, and render
 * draws the same scene. Pausing parks the state and lets the thread end, and resuming starts a new
 * one.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameController implements Runnable, EventListener, Drawable, Pausable {

    /**
     * States of the run loop: 2 and 3 are the requested and finished exit steps, 4 holds a pause,
     * and 5 copies savedState back on the next pass.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_EXITING_FINISHED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PAUSE_TRANSITION = 5;
    private static final int STATE_EXITING_REQUESTED = 2;

    private final MIDlet midlet;
    private final GameSettings game;
    private final GameScreen canvas;
    private final Display display;

    private final Scene levelScene;
    private final Scene menuScene;

    private volatile Thread thread;
    private MediaControl sound;

    /**
     * Written from lifecycle callbacks and event handlers, and read by the loop and by render on
     * other threads, hence volatile.
     */
    private volatile int state;
    /**
     * Running total of time spent paused; the init pass resets it to 0.
     */
    private long pausedMillis;
    private long pauseStartMillis;
    /**
     * State to return to once a pause ends; only STATE_PAUSE_TRANSITION reads it.
     */
    private int savedState;

    /**
     * No thread is started here, so the game stays in STATE_INIT until resume or setPaused(false)
     * is called.
     */
    public GameController(MIDlet midlet) throws Exception {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        this.canvas = new GameScreen(this, display, this);
        canvas.setFullScreenMode(true);

        SkinLoader skinLoader = new SkinLoader(midlet, canvas);
        this.game = new GameSettings(skinLoader, canvas, (byte) 2, (byte) 1);
        this.sound = new SoundPlayer(game);
        this.game.setEventHandler(sound);

        display.setCurrent(canvas);

        this.levelScene = new LevelScene(game, canvas);
        this.menuScene = new SceneManager(game, canvas);

        this.state = STATE_INIT;
    }

    /**
     * Any Throwable is printed and swallowed so the platform callback returns normally.
     */
    public void resume() {
        try {
            setPaused(false);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void pause() {
        setPaused(true);
    }

    public void requestExit() {
        this.state = STATE_EXITING_REQUESTED;
    }

    /**
     * A pause stores the current state and the start time and returns without touching the thread.
     * Any other call turns a held pause into the transition state and then starts a thread if none
     * is running.
     */
    public void setPaused(boolean paused) {
        if (paused && state != STATE_PAUSED && state != STATE_PAUSE_TRANSITION) {
            savedState = state;
            state = STATE_PAUSED;
            pauseStartMillis = System.currentTimeMillis();
            return;
        }

        if (state == STATE_PAUSED) {
            state = STATE_PAUSE_TRANSITION;
        }
        // The thread field is null only after the paused loop has let go of it. The second check
        // under the monitor keeps two concurrent resumes from starting two threads. For example, a
        // pause from t=1000 to t=4000 adds 3000 to pausedMillis.
        if (thread == null) {
            synchronized (this) {
                if (thread == null) {
                    pausedMillis += System.currentTimeMillis() - pauseStartMillis;
                    thread = new Thread(this);
                    thread.start();
                }
            }
        }
    }

    public void run() {
        try {
            // The loop runs while the field is set; the pause and exit branches end it by clearing
            // the field.
            while (thread != null) {
                synchronized (this) {
                    long now = System.currentTimeMillis();

                    switch (state) {
                        case STATE_INIT: {
                            canvas.refresh();
                            sound.open();

                            game.loadRecords();
                            String appName = game.getSetting("JBlocksGameName");
                            if (appName == null) {
                                appName = chooseGameName(canvas);
                                game.putSetting("JBlocksGameName", appName);
                            }
                            game.getSkin().setAppName(appName);

                            game.addListener(this);
                            levelScene.start();
                            menuScene.start();
                            // On the first start, pauseStartMillis is still 0, so the addition in
                            // setPaused put the whole clock value here; clearing it gives a clean
                            // total.
                            pausedMillis = 0;
                            // A pause may arrive while loading. The state is then STATE_PAUSED, so
                            // RUNNING is stored as the state to come back to.
                            if (state == STATE_INIT) {
                                state = STATE_RUNNING;
                            } else {
                                savedState = STATE_RUNNING;
                            }
                            break;
                        }

                        case STATE_RUNNING: {
                            switch (game.getMode()) {
                                case 2:
                                    menuScene.update(now);
                                    break;
                                case 4:
                                    levelScene.update(now);
                                    break;
                            }
                            break;
                        }

                        // The finally block ends the loop and destroys the MIDlet even if closing
                        // the sound, stopping a scene or saving records throws.
                        case STATE_EXITING_REQUESTED: {
                            try {
                                sound.close();
                                if (levelScene.isStarted()) {
                                    levelScene.stop();
                                }
                                if (menuScene.isStarted()) {
                                    menuScene.stop();
                                }
                                game.saveRecords();
                            } catch (Throwable th) {
                                th.printStackTrace();
                                game.showError("", th);
                            } finally {
                                thread = null;
                                midlet.notifyDestroyed();
                                state = STATE_EXITING_FINISHED;
                            }
                            break;
                        }

                        case STATE_PAUSED: {
                            // Clearing the field lets this loop end, so a paused game holds no
                            // thread.
                            thread = null;
                            // a resume that came meanwhile found the thread still set
                            if (state == STATE_PAUSED) {
                                return;
                            }
                            // The state left STATE_PAUSED, but setPaused saw a live thread and did
                            // not start one, so this thread takes the field back and keeps
                            // running.
                            thread = Thread.currentThread();
                            break;
                        }

                        case STATE_PAUSE_TRANSITION: {
                            state = savedState;
                            break;
                        }
                    }
                    // wait releases the monitor for up to 5 ms, which lets setPaused's
                    // synchronized restart check get in.
                    try {
                        wait(5);
                    } catch (InterruptedException e) {
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            game.showError("", th);
        }
    }

    /**
     * Paused and transition states draw nothing. The loading text shows only once the canvas is
     * the current displayable.
     */
    public void render(Graphics g) {
        switch (state) {
            case STATE_INIT:
                if (display.getCurrent() == canvas) {
                    drawCenteredText(g, "LOADING...");
                }
                break;
            case STATE_RUNNING:
                switch (game.getMode()) {
                    case 2:
                        menuScene.render(g);
                        break;
                    case 4:
                        levelScene.render(g);
                        break;
                }
                break;
            case STATE_EXITING_FINISHED:
            case STATE_EXITING_REQUESTED:
                drawCenteredText(g, "EXITING...");
                break;
        }
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * Only a second byte of 6 is handled; it sets the exit state, and the loop acts on it on its
     * next pass.
     */
    public void onEvent(byte arg1, byte arg2, byte arg3, byte arg4) {
        switch (arg2) {
            case 6:
                requestExit();
                break;
        }
    }

    public void onMessage(String arg1, String arg2, String arg3) {
    }

    /**
     * Centers the text horizontally and puts it 3 pixels above the clip's bottom. For example, a
     * clip width of 176 and a text width of 60 give x = 58.
     */
    private void drawCenteredText(Graphics g, String text) {
        int containerW = g.getClipWidth();
        int containerH = g.getClipHeight();

        if (text.equals("LOADING...")) {
            String label = "LOADING...";
            BitmapFont activeFont = game.getFont(5);
            activeFont.drawString(g, label, (containerW - activeFont.getTextWidth(label)) / 2, containerH - activeFont.getGlyphHeight() - 3, Graphics.TOP | Graphics.LEFT);
            return;
        }

        BitmapFont activeFont = game.getFont(5);
        activeFont.drawString(g, text, (containerW - activeFont.getTextWidth(text)) / 2, containerH - activeFont.getGlyphHeight() - 3, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Integer division sets the thresholds. Height of at least 155 and width of at least 125 give
     * JBlocks1, for example 176x208. At least 124 by 100 gives JBlocks2, for example 128x128. A
     * smaller screen gives JBlocks3, for example 96x96.
     */
    private String chooseGameName(GameDisplay display) {
        String appName = null;
        int width = display.getScreenWidth();
        int height = display.getScreenHeight();
        if (height / 5 < 31 || width / 5 < 25) {
            if (height / 4 < 31 || width / 4 < 25) {
                appName = "JBlocks3";
            } else {
                appName = "JBlocks2";
            }
        } else {
            appName = "JBlocks1";
        }
        return appName;
    }
}
