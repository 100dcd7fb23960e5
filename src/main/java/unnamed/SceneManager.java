/*
 * Runs one frame for the menu scenes: it polls the display for a key and a pointer event, passes
 * them to a shared input buffer, updates every scene and asks the display to repaint. start builds
 * the scene set, and it must run before update because the input buffer is created there. stop
 * empties both lists.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SceneManager implements Scene {
	private final GameSettings host;
	private final GameDisplay input;
	private final DrawableList renderList;
	private final Vector scenes;
	
	private InputBuffer timeline;
	private long startTime;
	
	public SceneManager(GameSettings settings, GameDisplay input) {
		this.host = settings;
		this.input = input;
		
		scenes = new Vector(10);
		renderList = new DrawableList();
	}
	
	public void render(Graphics graphics) {
		renderList.render(graphics, 0, 0);
	}
	
	public boolean isVisible() {
		return true;
	}

	public void update(long currentTime) {
		long elapsedTime = currentTime - startTime;
		// The time since start is cut to an int, and both the input polls and the scenes use this
		// relative time.
		int sinceStart = (int)elapsedTime;
		int keyCode = input.pollKey(sinceStart);
		
		// dispatch messages
		advance(keyCode, sinceStart, currentTime);
		int[] pointer = input.pollPointer(sinceStart);
		// The pointer goes to the buffer only when pollPointer reported a new event.
		advance(pointer, sinceStart, currentTime);
		
		// update all scenes
		for (int i = 0; i < scenes.size(); i++) {
			// The input buffer is first in the list, so the input stored above is processed before
			// any menu reads it in the same frame.
			Updatable scene = (Updatable)scenes.elementAt(i);
			
			scene.update(sinceStart);
		}
		
		// The repaint comes after all updates, so a frame always shows the state after this tick.
		input.refresh();
	}
	
	public void start() {
		buildScenes();
	}
	
	public void stop() {
		renderList.clear();
		scenes.removeAllElements();
	}

	public boolean isStarted() {
		return scenes.size() > 0;
	}
	
	private void buildScenes() {
		renderList.clear();
		scenes.removeAllElements();
		
		// Restarting resets the clock that all relative times count from.
		startTime = System.currentTimeMillis();
		timeline = new InputBuffer(host);
		
		MainMenu mainMenu = new MainMenu(host, timeline);
		OptionsMenu optionsMenu = new OptionsMenu(host, timeline);
		ScoresScreen scoresScreen = new ScoresScreen(host, timeline);
		ArrowHint arrowHint = new ArrowHint(host, timeline);
		HelpScreen helpScreen = new HelpScreen(host, timeline);
		AboutScreen aboutScreen = new AboutScreen(host, timeline);
		
		// The input buffer is updated but never drawn, so it goes only into the scene list.
		renderList.add(mainMenu);
		renderList.add(optionsMenu);
		renderList.add(scoresScreen);
		renderList.add(arrowHint);
		renderList.add(helpScreen);
		renderList.add(aboutScreen);
		
		scenes.addElement(timeline);
		scenes.addElement(mainMenu);
		scenes.addElement(optionsMenu);
		scenes.addElement(scoresScreen);
		scenes.addElement(arrowHint);
		scenes.addElement(helpScreen);
		scenes.addElement(aboutScreen);
	}
	
	private void advance(int keyCode, int sinceStart, long currentTime) {
		timeline.onKeyEvent(keyCode, sinceStart, currentTime);
	}
	
	private void advance(int[] pointer, int sinceStart, long currentTime) {
		if (pointer != null) {
			timeline.setBuffer(pointer, sinceStart, currentTime);
		}
	}
}
