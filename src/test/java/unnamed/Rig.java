package unnamed;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game's parts joined as GameController joins them, run on chosen times
 * inside MicroEmulator's headless host.
 */
public class Rig implements Drawable, Pausable {
	public static final int SOFT_KEY = -6;
	private static final Integer RUNNING = Integer.valueOf(1);

	public final GameScreen screen;
	public final GameSettings game;
	public final LevelScene level;
	public final SceneManager menus;
	public final Playfield board;

	private long now;

	/**
	 * Starts JAssemblerMidlet in the headless host once per JVM and waits
	 * until its game loop runs.
	 */
	public static MIDlet midlet() throws Exception {
		if (MIDletBridge.getCurrentMIDlet() == null) {
			Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "176", "176",
					"--rms", "memory", "--propertiesjad", "src/main/jad/JBlocks.jad",
					"com.mimetia.j2me.game.JAssemblerMidlet" });
			// Up to 200 waits of 50 ms, ten seconds in all; if the loop never runs, the method
			// carries on anyway.
			for (int i = 0; i < 200 && (controller() == null || !RUNNING.equals(field(controller(), "state"))); i++) {
				Thread.sleep(50);
			}
			// keys count once the key repeat time has passed
			Thread.sleep(200);
		}
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * The game controller of the started MIDlet.
	 */
	public static GameController controller() throws Exception {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		return midlet == null ? null : (GameController) field(midlet, "controller");
	}

	public static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared by the owner's own class, not inherited ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * The part of the given type in a scene's list (SceneManager.scenes, LevelScene.entities).
	 */
	public static Object part(Object scene, String list, Class type) throws Exception {
		Vector parts = (Vector) field(scene, list);
		for (int i = 0; i < parts.size(); i++) {
			if (type.isInstance(parts.elementAt(i))) {
				return parts.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Waits up to five seconds for the game's own threads to make the condition true.
	 */
	public static boolean await(Condition condition) throws Exception {
		// 250 sleeps of 20 ms give the five seconds; the check after the loop still counts a
		// condition met during the last sleep.
		for (int i = 0; i < 250 && !condition.holds(); i++) {
			Thread.sleep(20);
		}
		return condition.holds();
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Presses and releases a key on a screen the game loop reads by itself.
	 */
	public static void press(GameScreen screen, int action) throws InterruptedException {
		screen.keyPressed(screen.getKeyCode(action));
		screen.keyReleased(screen.getKeyCode(action));
		// The game loop runs on its own thread in real time, so the key needs time to be read.
		Thread.sleep(200);
	}

	public Rig() throws Exception {
		MIDlet midlet = midlet();
		RecordStore.deleteRecordStore("BLOCKS_STORE");

		// The rig is the screen's Drawable and Pausable: render picks the scene by mode, and
		// pausing is ignored.
		screen = new GameScreen(this, Display.getDisplay(midlet), this);
		screen.setFullScreenMode(true);
		game = new GameSettings(new SkinLoader(midlet, screen), screen, (byte) 2, (byte) 1);
		SoundPlayer sound = new SoundPlayer(game);
		game.setEventHandler(sound);
		sound.open();
		game.loadRecords();
		game.getSkin().setAppName("JBlocks1");

		level = new LevelScene(game, screen);
		menus = new SceneManager(game, screen);
		level.start();
		menus.start();
		board = (Playfield) field(level, "level");

		// The rig keeps its own clock, starting from wall time; run(200) makes 20 updates.
		now = System.currentTimeMillis();
		run(200);
	}

	public void render(Graphics g) {
		if (game.getMode() == 4) {
			level.render(g);
		} else {
			menus.render(g);
		}
	}

	public boolean isVisible() {
		return true;
	}

	public void setPaused(boolean paused) {
	}

	/**
	 * Lets the given time pass in steps of the game loop.
	 */
	public void run(int millis) {
		// Steps are whole 10 ms: run(25) makes 3 updates and moves the clock 30 ms.
		for (int i = 0; i < millis; i += 10) {
			now += 10;
			// In other modes the clock moves but nothing updates.
			switch (game.getMode()) {
			case 2:
				menus.update(now);
				break;
			case 4:
				level.update(now);
				break;
			}
		}
	}

	/**
	 * Presses and releases a key with the given game action (or SOFT_KEY).
	 */
	public void press(int action) {
		int key = action == SOFT_KEY ? SOFT_KEY : screen.getKeyCode(action);
		screen.keyPressed(key);
		screen.keyReleased(key);
		run(250);
	}

	/**
	 * From now on every block is of the given kind (a Blocks index other than 0);
	 * the board starts anew at level 1.
	 */
	public void pieces(final int kind) throws Exception {
		Field random = Playfield.class.getDeclaredField("random");
		random.setAccessible(true);
		// Only nextInt() is overridden; each call to it returns kind.
		random.set(board, new Random() {
			public int nextInt() {
				return kind;
			}
		});
		game.setModeAndPhase((byte) 4, (byte) 101);
	}

	/**
	 * Fills a board row with a block of its own, leaving the given columns empty.
	 */
	public void fill(int row, int... gaps) throws Exception {
		int[][] cells = (int[][]) field(board, "cellOwners");
		for (int col = 0; col < cells.length; col++) {
			// Nonzero owners, one per row, e.g. 1016 for row 16; 0 marks an empty square.
			cells[col][row] = 1000 + row;
		}
		for (int i = 0; i < gaps.length; i++) {
			cells[gaps[i]][row] = 0;
		}
	}

	public int column() {
		// Halves the block position, e.g. 16 becomes column 8.
		return board.getBlockX() >> 1;
	}

	public int row() {
		return board.getBlockY() >> 1;
	}
}
