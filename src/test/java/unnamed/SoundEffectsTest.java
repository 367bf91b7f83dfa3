/*
 * Rotates a piece and waits for its sound effect on track 1. It then toggles sound with '#' twice,
 * each time starting the phone afresh in another JVM to see the setting read back from storage.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

class SoundEffectsTest {

	@Test
	void rotatingPlaysItsEffectAndHashTogglesTheSoundAndSavesIt() throws Exception {
		Phone.start();
		GameScreen game = Phone.startGame();
		Phone.hold(game);
		Phone.spawn(game, 1);
		// '8' first steps the piece down, then '2' rotates it, which starts the effect.
		Phone.key('8', '2');
		Phone.await("the rotation's effect", () -> Phone.track(1).getState() == Player.STARTED);
		Phone.key('#');
		assertFalse(SoundPlayer.instance.enabled);
		assertEquals("EN sound off", Phone.nextStart());
		Phone.key('#');
		assertTrue(SoundPlayer.instance.enabled);
		assertEquals("EN sound on", Phone.nextStart());
	}
}
