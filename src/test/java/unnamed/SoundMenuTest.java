/*
 * Turns sound off from Settings and checks that the title music stops and that a new JVM reads the
 * setting back. In play, it checks that no track starts for a step, a rotation or a drop.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

class SoundMenuTest {

	@Test
	void soundOffStopsTheMusicSilencesTheEffectsAndIsSavedAndReadBack() throws Exception {
		Phone.start();
		assertEquals(Player.STARTED, Phone.track(0).getState(), "the title music plays on into the menu");
		// The three down and select pairs lead through Settings to the sound-off choice.
		Phone.key(Phone.DOWN, Phone.SELECT, Phone.DOWN, Phone.SELECT, Phone.DOWN, Phone.SELECT);
		assertFalse(SoundPlayer.instance.enabled);
		assertNotEquals(Player.STARTED, Phone.track(0).getState(), "the music goes on");
		assertEquals("EN sound off", Phone.nextStart());
		Phone.key(Phone.RIGHT_SOFT);
		GameScreen game = Phone.startGame();
		Phone.hold(game);
		Phone.spawn(game, 1);
		Phone.key('8', '2', '0');
		// Half a second gives any effect time to start before every track is checked.
		Phone.sleep(500);
		for (int n = 0; n < 6; n++) {
			assertNotEquals(Player.STARTED, Phone.track(n).getState(), "track " + n + " played");
		}
	}
}
