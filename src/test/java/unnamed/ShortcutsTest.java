/*
 * Checks the in-game shortcut keys. '*' opens Help, and right soft returns to play. '9' opens the
 * language list, and select picks Hindi and returns to play. '#' turns sound off. The same game
 * screen is kept throughout.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.drareto.core.CoreMidlet;

import org.junit.jupiter.api.Test;

class ShortcutsTest {

	@Test
	void starOpensHelpNineOpensLanguageAndHashTogglesSoundAllReturningToPlay() throws Exception {
		Phone.start();
		GameScreen game = Phone.startGame();
		Phone.key('*');
		assertEquals(50, MenuScreen.state);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(100, MenuScreen.state);
		Phone.key('9');
		assertEquals(41, MenuScreen.state);
		Phone.key(Phone.SELECT);
		assertEquals(100, MenuScreen.state);
		assertEquals("HI", CoreMidlet.SEL_LANGUAGE);
		Phone.key('#');
		assertFalse(SoundPlayer.instance.enabled);
		assertEquals(game, GameScreen.instance);
	}
}
