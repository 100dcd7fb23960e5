/*
 * Forwards the MIDlet lifecycle to a GameController: start and resume call resume, pause calls
 * pause, and destroy requests exit and then drops the controller reference.
 */
package com.mimetia.j2me.game;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameController;

public class JAssemblerMidlet extends MIDlet {
	private GameController controller = new GameController(this);
	
	public JAssemblerMidlet() throws Exception {
		
	}

	public void startApp() throws MIDletStateChangeException {
		controller.resume();
	}

	public void pauseApp() {
		controller.pause();
	}

	public void destroyApp(boolean cond) throws MIDletStateChangeException {
		controller.requestExit();
		controller = null;
	}
}
