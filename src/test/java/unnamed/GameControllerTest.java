/*
 * Exercises GameController against the shared headless MIDlet, building a fresh controller in each
 * test and reading its private thread and state fields by reflection. It covers when the loop
 * thread starts and how a failure inside the loop reaches the user as an Alert. It also checks
 * that an exit completes even when closing the sound control throws.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// the exit test ends the MIDlet, so it runs last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameControllerTest {

	@Test
	public void theLoopStartsWithStartAppNotWhenTheCanvasShows() throws Exception {
		MIDlet midlet = Rig.midlet();
		// The controller built next starts with no saved records.
		RecordStore.deleteRecordStore("BLOCKS_STORE");
		final GameController controller = new GameController(midlet);
		Thread.sleep(300);
		// Constructing alone must not start the loop; the thread field stays null until resume.
		assertNull(Rig.field(controller, "thread"));

		controller.resume();
		// State 1 is the running value, the same one Rig waits for at startup.
		assertTrue(Rig.await(() -> Integer.valueOf(1).equals(Rig.field(controller, "state"))));
	}

	@Test
	public void aFailureInTheGameLoopShowsAnAlert() throws Exception {
		MIDlet midlet = Rig.midlet();
		RecordStore store = RecordStore.openRecordStore("BLOCKS_STORE", true);
		// A record whose first byte is 9, a type the loader rejects; the exception's text must
		// reach the Alert.
		store.addRecord(new byte[] { 9 }, 0, 1);
		store.closeRecordStore();

		new GameController(midlet).resume();
		final Display display = Display.getDisplay(midlet);
		assertTrue(Rig.await(() -> display.getCurrent() instanceof Alert));
		String text = ((Alert) display.getCurrent()).getString();
		assertTrue(text, text.contains("java.lang.Exception"));
		assertTrue(text, text.contains("Unknow record type : 9"));
	}

	@Test
	public void whenClosingFailsTheExitStillEnds() throws Exception {
		final MIDlet midlet = Rig.midlet();
		final GameController controller = new GameController(midlet);
		controller.resume();
		assertTrue(Rig.await(() -> Integer.valueOf(1).equals(Rig.field(controller, "state"))));
		Field sound = GameController.class.getDeclaredField("sound");
		sound.setAccessible(true);
		// Replaces the sound control with one whose close throws, so the exit path meets a
		// failure.
		sound.set(controller, new MediaControl() {
			public void open() {
			}

			public void close() throws Exception {
				throw new Exception("no sound device");
			}

			public void onControl(int i, int control) {
			}
		});

		final Thread loop = (Thread) Rig.field(controller, "thread");
		controller.requestExit();
		// interrupting cuts short the time the error stays on the screen
		assertTrue(Rig.await(() -> {
			loop.interrupt();
			// State 3 is the value the controller reaches once the exit has gone through.
			return Integer.valueOf(3).equals(Rig.field(controller, "state"));
		}));
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
