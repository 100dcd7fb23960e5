/*
 * Holds the full-screen canvas that queues key and pointer input for a polling game loop and
 * repaints the scene on refresh. The event callbacks only record state. pollKey and pollPointer
 * hand that state to the loop, throttling held keys by a repeat delay and marking quick second
 * taps as double taps. paint clears the background and then renders the root drawable. The show
 * and notify callbacks report pausing and resuming to the host, except across one show that
 * ignoreNextShow tells them to skip.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements GameDisplay {
	private final Display display;
	private final Pausable host;
	private final Drawable root;
	private final Graphics graphics;
	/**
	 * Stores the last pointer x, y, and 1 when that press came within the double-tap interval or 0
	 * otherwise. pollPointer returns this same array.
	 */
	private final int[] pointerState = new int[3];
	
	private Screen screen;
	
	private int backgroundColor;
	private boolean clearBackground;
	private int clipX, clipY, clipWidth, clipHeight;
	private int screenWidth, screenHeight;
	
	private int keyRepeatDelay;
	private int lastRepeatTime;
	/**
	 * Holds 0 when no key is held, -1 for a key with no game action, and otherwise the Canvas game
	 * action.
	 */
	private int heldAction;
	/**
	 * Becomes false on a press and true again once pollKey has consumed the key. keyReleased uses
	 * it to choose between clearing at once and clearing after the next delivery.
	 */
	private boolean noKeyYet;
	private boolean keyReleasedPending;
	private long pointerDoubleTapMs;
	private long lastPointerTime;
	
	private boolean pointerPending;
	private boolean useClipRegion;
	
	private boolean ignoreNextShow;

	public GameScreen(Drawable root, Display display, Pausable host) {
		this(root, 0x000000, 130, 400, display, host);
	}
	
	public GameScreen(Drawable root, int backgroundColor,
			int keyRepeatDelay, long pointerDoubleTapMs, Display display, Pausable host) {
		super(false);
		
		this.display = display;
		this.root = root;
		this.graphics = getGraphics();
		
		this.backgroundColor = backgroundColor;
		this.keyRepeatDelay = keyRepeatDelay;
		this.pointerDoubleTapMs = pointerDoubleTapMs;
		
		this.useClipRegion = false;
		this.noKeyYet = true;
		this.keyReleasedPending = false;
		
		this.host = host;
		// Starts true so the first showNotify does not resume the host.
		this.ignoreNextShow = true;
		this.clearBackground = true;
		
		// The size is the largest of the clip, the previous value and the canvas size, so it can
		// grow but never shrinks.
		this.screenHeight = Math.max(graphics.getClipHeight(), Math.max(screenHeight, getHeight()));
		this.screenWidth = Math.max(graphics.getClipWidth(), Math.max(screenWidth, getWidth())); 
	}

	public void keyPressed(int keyCode) {
		heldAction = getGameAction(keyCode);
		
		// A key with no game action maps to -1 so it still counts as pressed, since 0 means none.
		if (heldAction == 0)
			heldAction = -1;
		
		noKeyYet = false;
	}

	public void keyRepeated(int keyCode) {
		heldAction = getGameAction(keyCode);
		
		if (heldAction == 0)
			heldAction = -1;
	}

	public void keyReleased(int keyCode) {
		// If pollKey has already consumed the press, the action is cleared now. Otherwise the
		// clear is deferred so pollKey still delivers the press once before dropping it.
		if (noKeyYet)
			heldAction = 0;
		else
			keyReleasedPending = true;
	}

	public void pointerPressed(int x, int y) {
		pointerState[0] = x;
		pointerState[1] = y;
		
		long currentTime = System.currentTimeMillis();
		
		// For example, with the default 400 ms, a press 250 ms after the previous one is flagged
		// as a double tap.
		if (currentTime - lastPointerTime < pointerDoubleTapMs) {
			pointerState[2] = 1;
		} else {
			pointerState[2] = 0;
		}
		
		pointerPending = true;
		lastPointerTime = currentTime;
	}

	public void pointerDragged(int x, int y) {
		// A drag only raises the pending flag, so the poll reports the coordinates of the last
		// press again.
		pointerPending = true;
	}
	
	public int[] pollPointer(int time) {
		int[] result = null;
		
		if (pointerPending) {
			result = pointerState;
			pointerPending = false;
		}
		
		return result;
	}
	
	/**
	 * Returns the held action at most once per keyRepeatDelay. For example, with delay 130 and the
	 * last delivery at 1000, a poll at 1100 returns 0 and a poll at 1130 returns the action. FIRE,
	 * GAME_A to GAME_D and -1 are delivered once and then cleared, so only direction keys
	 * auto-repeat.
	 */
	public int pollKey(int time) {
		int result = heldAction;
		
		if (result != 0) {
			if (time - lastRepeatTime < keyRepeatDelay) {
				result = 0;
			} else {
				lastRepeatTime = time;
			}
			
			switch (result) {
			case Canvas.FIRE:
			case Canvas.GAME_A:
			case Canvas.GAME_B:
			case Canvas.GAME_C:
			case Canvas.GAME_D:
			case -1:
				heldAction = 0;
				lastRepeatTime = 0;
				break;
			}
			
			// A release that came before this poll ends the hold here, even when throttling made
			// this call return 0.
			if (keyReleasedPending) {
				heldAction = 0;
				lastRepeatTime = 0;
				keyReleasedPending = false;
			}
			
			noKeyYet = true;
		}
		
		return result;
	}
	
	public void refresh() {
		paint(graphics);
		flushGraphics();
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
	
	public void setKeyRepeatDelay(int repeatInterval) {
		keyRepeatDelay = repeatInterval;
		heldAction = 0;
	}

	public void setDoubleTapTime(int doubleClickInterval) {
		pointerDoubleTapMs = doubleClickInterval;
	}

	/**
	 * When this canvas is already current and a screen is given, ignoreNextShow keeps the
	 * resulting hide and show from pausing and resuming the host.
	 */
	public void show(Screen screen) {
		this.screen  = screen;
		
		if (display.getCurrent() != this || this.screen == null) {
			display.setCurrent(this);
		} else {
			ignoreNextShow = true;
			display.setCurrent(this.screen);
		}
	}

	public void paint(Graphics graphics) {
		if (clearBackground) {
			graphics.setColor(backgroundColor);
			
			// Clearing is limited to the clip rectangle when useClipRegion is set, and covers the
			// whole screen otherwise.
			if (useClipRegion) {
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
				graphics.fillRect(clipX, clipY, clipWidth, clipHeight);
			} else {
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
			}
		}
		
		root.render(graphics);
	}

	public void sizeChanged(int w, int h) {
		this.screenHeight = Math.max(graphics.getClipHeight(), Math.max(screenHeight, getHeight()));
		this.screenWidth = Math.max(graphics.getClipWidth(), Math.max(screenWidth, getWidth()));
	}

	public void showNotify() {
		this.screenHeight = Math.max(graphics.getClipHeight(), Math.max(screenHeight, getHeight()));
		this.screenWidth = Math.max(graphics.getClipWidth(), Math.max(screenWidth, getWidth()));
		
		if (!ignoreNextShow) {
			try {
				// Exceptions from the host are printed and swallowed, so a failing resume cannot
				// break the display callback.
				host.setPaused(false);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		} else {
			// Here the skipped show is consumed, which re-enables pause reporting for later hides.
			ignoreNextShow = false;
		}
	}

	public void hideNotify() {
		if (!ignoreNextShow) {
			try {
				host.setPaused(true);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}
}
