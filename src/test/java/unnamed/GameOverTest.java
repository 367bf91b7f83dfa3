/*
 * Fills the board so that the next piece cannot fall, then lets the game run again to see it end.
 * The game over banner shows, every cell becomes fixed, track 5 starts, and Home returns to the
 * main menu with the game screen gone.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drareto.core.CoreMidlet;

import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

class GameOverTest {

	@Test
	void aPieceLandingAtTheTopEndsTheGameAndHomeReturnsToTheMenu() throws Exception {
		Phone.start();
		GameScreen game = Phone.startGame();
		Phone.hold(game);
		// Every row but the top one is filled from column 1 onward; column 0 stays open, so no row
		// is full and nothing clears.
		for (int r = 0; r < game.rowCount - 1; r++) {
			for (int c = 1; c < game.columnCount; c++) {
				game.cells[r][c].enabled = false;
				game.cells[r][c].value = 4;
			}
		}
		Phone.spawn(game, 1);
		// This undoes Phone.hold: the ticks resume, and iSpeed 100, far below the starting 1000,
		// makes the piece land quickly.
		CoreMidlet.isPaused = false;
		game.midlet.iSpeed = 100;
		Phone.await("the game over banner", () -> game.showGameOverBanner);
		// After game over, every cell on the board is fixed.
		for (FontOptions[] row : game.cells) for (FontOptions c : row) assertEquals(false, c.enabled, "the board is not filled");
		Phone.await("the game over music", () -> Phone.track(5).getState() == Player.STARTED);
		assertEquals("Home", SoftKeyLabels.leftLabel);
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(30, MenuScreen.state);
		assertNull(GameScreen.instance);
	}
}
