/*
 * Checks the state right after launch: the game canvas is showing, the default settings are
 * loaded, and the start hint is up in mode 2, phase 1. DOWN then moves on to the menu in phase 2,
 * which the loop thread reaches on its own.
 */
package com.mimetia.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

import unnamed.GameScreen;
import unnamed.GameSettings;
import unnamed.Rig;

public class StartTest {

	@Test
	public void startShowsTheHintThenTheMenu() throws Exception {
		Display display = Display.getDisplay(Rig.midlet());
		GameSettings game = (GameSettings) Rig.field(Rig.controller(), "game");
		assertTrue(display.getCurrent() instanceof GameScreen);
		assertEquals("JBlocks1", game.getSetting("JBlocksGameName"));
		assertEquals("NORMAL", game.getSetting("KEYS"));
		assertEquals(2, game.getMode());
		assertEquals(1, game.getPhase());

		Rig.press((GameScreen) display.getCurrent(), Canvas.DOWN);
		assertTrue(Rig.await(() -> game.getPhase() == 2));
	}
}
