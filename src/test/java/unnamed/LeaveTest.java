/*
 * Right soft during play asks whether to leave (state 120). Right soft there returns to play
 * (state 100). Right soft and then select choose to leave, and the MIDlet ends.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drareto.core.CoreMidlet;

import org.junit.jupiter.api.Test;

class LeaveTest {

	@Test
	void exitInPlayAsksAndNoReturnsToPlayAndYesLeaves() throws Exception {
		Phone.start();
		Phone.startGame();
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(120, MenuScreen.state);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(100, MenuScreen.state);
		Phone.key(Phone.RIGHT_SOFT, Phone.SELECT);
		// Both the exit flag and the end of the worker thread are awaited before the test passes.
		Phone.await("the MIDlet to end", () -> CoreMidlet.isExitApp && !CoreMidlet.workerThread.isAlive());
	}
}
