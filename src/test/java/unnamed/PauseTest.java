/*
 * Left soft during play pauses the game (state 110) and shows a "Game paused." text. '3' resumes
 * play, and '1' quits to the main menu, dropping the game screen.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class PauseTest {

	@Test
	void pauseThenThreeResumesAndOneReturnsToTheMainMenu() throws Exception {
		Phone.start();
		Phone.startGame();
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(110, MenuScreen.state);
		// The wait gives the pause screen time to fill its lines before they are read.
		Phone.sleep(200);
		Vector<String> lines = Phone.field(ScrollText.instance, "lines");
		assertEquals("Game paused.", lines.get(0));
		Phone.key('3');
		assertEquals(100, MenuScreen.state);
		Phone.key(Phone.LEFT_SOFT, '1');
		assertEquals(30, MenuScreen.state);
		assertNull(GameScreen.instance);
	}
}
