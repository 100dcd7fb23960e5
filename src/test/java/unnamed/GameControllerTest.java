package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class GameControllerTest {

	@Test
	public void theLoopStartsWithStartAppNotWhenTheCanvasShows() throws Exception {
		MIDlet midlet = Rig.midlet();
		RecordStore.deleteRecordStore("BLOCKS_STORE");
		final GameController controller = new GameController(midlet);
		Thread.sleep(300);
		assertNull(Rig.field(controller, "thread"));

		controller.resume();
		assertTrue(Rig.await(() -> Integer.valueOf(1).equals(Rig.field(controller, "state"))));
	}

	@Test
	public void aFailureInTheGameLoopShowsAnAlert() throws Exception {
		MIDlet midlet = Rig.midlet();
		RecordStore store = RecordStore.openRecordStore("BLOCKS_STORE", true);
		store.addRecord(new byte[] { 9 }, 0, 1);
		store.closeRecordStore();

		new GameController(midlet).resume();
		final Display display = Display.getDisplay(midlet);
		assertTrue(Rig.await(() -> display.getCurrent() instanceof Alert));
		String text = ((Alert) display.getCurrent()).getString();
		assertTrue(text, text.contains("java.lang.Exception"));
		assertTrue(text, text.contains("Unknow record type : 9"));
	}
}
