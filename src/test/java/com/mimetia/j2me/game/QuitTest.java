/*
 * Drives the menu to its quit item on the running MIDlet. It then reads the record store back to
 * show that the settings and an inserted score were written before the MIDlet ended.
 */
package com.mimetia.j2me.game;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameScreen;
import unnamed.GameSettings;
import unnamed.Rig;

public class QuitTest {

	@Test
	public void quitSavesSettingsAndScoresAndEnds() throws Exception {
		MIDlet midlet = Rig.midlet();
		GameScreen screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
		GameSettings game = (GameSettings) Rig.field(Rig.controller(), "game");
		game.insertScore("30", "2", "09:15 03-04");

		// DOWN leaves the start hint; one UP from the first menu item reaches the item that FIRE
		// quits with.
		Rig.press(screen, Canvas.DOWN);
		Rig.press(screen, Canvas.UP);
		Rig.press(screen, Canvas.FIRE);
		assertTrue(Rig.await(() -> MIDletBridge.getMIDletContext(midlet) == null));

		RecordStore store = RecordStore.openRecordStore("BLOCKS_STORE", false);
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		String saved = "";
		// Each record decodes as a type byte followed by UTF strings joined with spaces, one
		// record per line, giving lines such as "2 30 2 09:15 03-04" for the score row.
		while (records.hasNextElement()) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
			saved += in.readByte();
			while (in.available() > 0) {
				saved += " " + in.readUTF();
			}
			saved += "\n";
		}
		assertTrue(saved, saved.contains(" KEYS NORMAL"));
		assertTrue(saved, saved.contains("2 30 2 09:15 03-04\n"));
	}
}
