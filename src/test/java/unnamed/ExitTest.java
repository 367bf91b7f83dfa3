/*
 * Presses the right soft key on the main menu. Once the worker thread has ended, it checks that
 * all six sound players are released to null, that the end report flag is set, and that the
 * emulator no longer holds the MIDlet as current.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareto.core.CoreMidlet;
import com.drareto.core.VservAgent;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

class ExitTest {

	@Test
	void exitReleasesTheSoundReportsTheEndAndDestroysTheMidlet() throws Exception {
		Phone.start();
		Phone.key(Phone.RIGHT_SOFT);
		// The loop ends on its own thread, so the checks wait for it before reading any state.
		Phone.await("the loop to end", () -> !CoreMidlet.workerThread.isAlive());
		// Tracks 0 to 5 are every slot the test reads from SoundPlayer.players.
		for (int n = 0; n < 6; n++) {
			assertNull(Phone.track(n));
		}
		assertTrue(VservAgent.isInstanceAlreadyRunning, "the end report went out");
		assertNotSame(CoreMidlet.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
