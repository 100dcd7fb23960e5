/*
 * Runs one level. start builds a new playfield and wraps it in frame, panel, map, result, intro
 * and menu views. These are drawn in two layers and updated through an entity list. Each update
 * passes the milliseconds since the level started to key and pointer handling, ticks every entity
 * in insertion order, refreshes the display, and last clears the control changes for that tick.
 * The entity list also acts as the started flag and as the set of listeners that stop removes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LevelScene implements Scene {

    private final GameSettings game;
    private final GameDisplay view;
    private final DrawableList overlayLayer;
    private final DrawableList mainLayer;
    /**
     * Update order is insertion order, with the playfield first, then its views.
     */
    private final Vector entities;

    private GameMap level;
    private BlockControls controls;
    /**
     * Base time for the int tick passed to controls and entities.
     */
    private long startMillis;

    public LevelScene(GameSettings appGame, GameDisplay display) {
        this.game = appGame;
        this.view = display;

        entities = new Vector(10);
        mainLayer = new DrawableList();
        overlayLayer = new DrawableList();
    }

    public void render(Graphics g) {
        mainLayer.render(g, 0, 0);
        overlayLayer.render(g, 0, 0);
    }

    public boolean isVisible() {
        return true;
    }

    public void update(long now) {
        int t = (int) (now - startMillis);
        // Phases 101, 102, 107 and 108 ignore keys and pointers, but entities still update and
        // draw.
        switch (game.getPhase()) {
            case 101:
            case 102:
            case 107:
            case 108:
                break;
            default:
                dispatchAction(view.pollKey(t), t, now);
                applyTouch(view.pollPointer(t), t, now);
                break;
        }

        int count = entities.size();
        for (int i = 0; i < count; ++i) {
            Updatable updatable = (Updatable) entities.elementAt(i);
            updatable.update(t);
        }
        view.refresh();
        // Runs after every entity has updated and the display has refreshed for this tick.
        controls.clearChanges(t);
    }
    public void start() {
        setupLevel();
    }

    /**
     * Emptying the entity list also makes isStarted return false.
     */
    public void stop() {
        int count = entities.size();
        for (int i = 0; i < count; i++) {
            if (entities.elementAt(i) instanceof EventListener) {
                game.removeListener((EventListener) entities.elementAt(i));
            }
        }

        mainLayer.clear();
        overlayLayer.clear();
        entities.removeAllElements();
    }

    public boolean isStarted() {
        // Empty before start and after stop; setupLevel adds eight entities.
        return entities.size() > 0;
    }

    private void setupLevel() {
        // Clearing first keeps a restart from stacking views onto the old level.
        mainLayer.clear();
        overlayLayer.clear();
        entities.removeAllElements();
        startMillis = System.currentTimeMillis();

        level = new Playfield(game);
        controls = level.getControls();

        BoardFrame leftFrame = new BoardFrame(game, level);
        StatusPanel mainFrame = new StatusPanel(game, level);
        TileMapView tileLayer = new TileMapView(game, level);
        BlockLayer mapLayer = new BlockLayer(game, level);
        ResultScreen resultLayer = new ResultScreen(game, level);
        LevelIntro levelIntro = new LevelIntro(game, level);
        GameMenu menuLayer = new GameMenu(game, level);

        mainLayer.add(levelIntro);
        mainLayer.add(resultLayer);
        mainLayer.add(mapLayer);
        mainLayer.add(tileLayer);
        mainLayer.add(mainFrame);
        mainLayer.add(leftFrame);

        // The result and intro views sit in both layers. The menu is only in the overlay, which
        // render draws after the main layer.
        overlayLayer.add(resultLayer);
        overlayLayer.add(levelIntro);

        overlayLayer.add(menuLayer);

        entities.addElement(level);
        entities.addElement(leftFrame);
        entities.addElement(mainFrame);
        entities.addElement(mapLayer);
        entities.addElement(tileLayer);
        entities.addElement(resultLayer);
        entities.addElement(levelIntro);
        entities.addElement(menuLayer);
    }

    private void dispatchAction(int key, int elapsedTime, long now) {
        switch (key) {
            case -1:
                // A -1 key in phase 103 moves to phase 107, which is one of the phases that ignore
                // input.
                if (game.getPhase() == 103) {
                    game.setPhase((byte) 107);
                }
                break;
            case Canvas.UP:
                controls.rotate(elapsedTime);
                break;
            case Canvas.LEFT:
                controls.moveLeft(elapsedTime);
                break;
            case Canvas.RIGHT:
                controls.moveRight(elapsedTime);
                break;
            case Canvas.DOWN:
                controls.moveDown(elapsedTime);
                break;
            case Canvas.FIRE:
                controls.fire(elapsedTime);
                break;
        }
    }

    private void applyTouch(int[] location, int elapsedTime, long now) {
        if (location != null) {
            // The third value selects a tap, which is mapped to a board cell, and any other value
            // fires. For example, clip x 0, touch x 50, board x 10 and cell width 8 give col = 5.
            if (location[2] == 0) {
                SkinLoader skin = game.getSkin();
                int col = ((mainLayer.getClipX() + location[0] - skin.getBoardX()) / skin.getCellWidth());
                int row = ((mainLayer.getClipY() + location[1] - skin.getOffsetY()) / skin.getCellHeight());
                controls.tap(col, row, elapsedTime);
            } else {
                controls.fire(elapsedTime);
            }
        }
    }
}
