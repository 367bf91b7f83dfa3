/*
 * Calls pauseApp and then startApp through the emulator, as an interruption would. It checks that
 * the piece stops falling while paused and falls again afterward, with the pause flag and the
 * input lock cleared and the menu screen current.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.drareto.core.CoreMidlet;

import javax.microedition.lcdui.Display;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

class InterruptionTest {

	@Test
	void pauseAppStopsTheTicksAndStartAppResumes() throws Exception {
		Phone.start();
		GameScreen game = Phone.startGame();
		MIDletBridge.getMIDletAccess(CoreMidlet.midlet).pauseApp();
		// inputLocked is set by hand so that startApp's clearing of it can be seen.
		game.inputLocked = true;
		// The 200 ms lets a tick already under way finish before y is read; the 1500 ms that
		// follow exceed the 1000 ms starting fall interval, so any fall would show.
		Phone.sleep(200);
		int y = game.blocks[0].y;
		Phone.sleep(1500);
		assertEquals(y, game.blocks[0].y, "the piece fell while paused");
		MIDletBridge.getMIDletAccess(CoreMidlet.midlet).startApp();
		assertFalse(CoreMidlet.isPaused);
		assertFalse(game.inputLocked);
		assertSame(MenuScreen.instance, Display.getDisplay(CoreMidlet.midlet).getCurrent());
		Phone.await("the piece to fall again", () -> game.blocks[0].y > y);
	}
}
