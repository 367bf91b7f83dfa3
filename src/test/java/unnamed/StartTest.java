/*
 * Boots without clearing memory and checks the splash (state 10): it shows for two to four seconds
 * with the title music, then the main menu appears by itself. It also reads a class file of more
 * than 5400 bytes through SoundPlayer.readResource to check that a large resource comes back
 * whole.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareto.core.CoreMidlet;

import java.time.Duration;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void theSplashShowsWithTheTitleMusicThenTheMainMenuByItself() throws Exception {
		// This uses boot rather than start, so the state is read at once while the splash is still
		// up; start would wait for the main menu.
		Phone.boot();
		assertEquals(10, MenuScreen.state);
		long shown = System.currentTimeMillis();
		Phone.await("the main menu", () -> MenuScreen.state == 30);
		long splash = System.currentTimeMillis() - shown;
		assertTrue(splash > 2000 && splash < 4000, "the splash showed for " + splash + " ms");
		assertSame(MenuScreen.instance, Display.getDisplay(CoreMidlet.midlet).getCurrent());
		assertEquals(Player.STARTED, Phone.track(0).getState(), "the title music");

		// GameScreen.class serves as a resource larger than 5400 bytes; its size is confirmed
		// first so the check is meaningful.
		String big = "/unnamed/GameScreen.class";
		int size = StartTest.class.getResourceAsStream(big).readAllBytes().length;
		assertTrue(size > 5400);
		// The 5-second timeout fails the test if reading a large resource hangs instead of
		// finishing.
		byte[] read = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> (byte[]) Phone.call(SoundPlayer.instance, "readResource", big));
		assertEquals(size, read.length, "a sound resource of more than 5400 bytes");
	}
}
