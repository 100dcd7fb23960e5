/*
 * Checks that the game loop ignores input both while the MIDlet is paused and while another screen
 * covers the canvas. Each half presses a key while stopped, waits, and asserts that the phase or
 * mode has not moved. It then restores the app or the canvas and expects that earlier press to
 * take effect without being repeated.
 */
package com.mimetia.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import unnamed.GameScreen;
import unnamed.GameSettings;
import unnamed.Rig;

public class PauseTest {

	@Test
	public void pausedGameStopsAndResumesWhereItWas() throws Exception {
		JAssemblerMidlet midlet = (JAssemblerMidlet) Rig.midlet();
		Display display = Display.getDisplay(midlet);
		GameScreen screen = (GameScreen) display.getCurrent();
		GameSettings game = (GameSettings) Rig.field(Rig.controller(), "game");

		midlet.pauseApp();
		Thread.sleep(100);
		Rig.press(screen, Canvas.DOWN);
		Thread.sleep(300);
		assertEquals(1, game.getPhase());
		midlet.startApp();
		assertTrue(Rig.await(() -> game.getPhase() == 2));

		// another screen hides the canvas
		display.setCurrent(new Form("JBlocks"));
		Thread.sleep(300);
		Rig.press(screen, Canvas.FIRE);
		Thread.sleep(300);
		assertEquals(2, game.getMode());
		display.setCurrent(screen);
		assertTrue(Rig.await(() -> game.getMode() == 4));
	}
}
