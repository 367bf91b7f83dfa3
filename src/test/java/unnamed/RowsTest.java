/*
 * Builds boards with one to four full rows beneath a single fixed cell, then calls settleLanding
 * directly. It checks that the rows clear, the cell drops to the bottom, and the score and line
 * count grow. Ten lines raise the level and lower iSpeed, and a line cleared at level 10 wins the
 * game.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RowsTest {

	/**
	 * Empties the board, makes rows 0 to rows - 1 full, and places one fixed cell of value 3 in
	 * column 0 just above them; that cell must end in row 0 once the rows clear.
	 */
	private static void fill(GameScreen game, int rows) {
		for (FontOptions[] row : game.cells) for (FontOptions c : row) c.enabled = true;
		for (int r = 0; r < rows; r++) for (FontOptions c : game.cells[r]) c.enabled = false;
		game.cells[rows][0].enabled = false;
		game.cells[rows][0].value = 3;
	}

	@Test
	void fullRowsClearAndScoreAndTenLinesRaiseTheLevelUntilTheGameIsWon() throws Exception {
		Phone.start();
		GameScreen game = Phone.startGame();
		Phone.hold(game);
		// Points for clearing 1, 2, 3 and 4 rows at level 1; the loop clears 1 + 2 + 3 + 4 = 10
		// lines in all, which the checks after it rely on.
		int[] points = {4, 10, 30, 120};
		for (int rows = 1; rows <= 4; rows++) {
			fill(game, rows);
			int score = game.score;
			Phone.call(game, "settleLanding");
			assertEquals(score + points[rows - 1], game.score, rows + " rows at level 1");
			assertFalse(game.cells[0][0].enabled, "the cell above the rows did not come down");
			assertEquals(3, game.cells[0][0].value);
			assertTrue(game.cells[1][0].enabled && game.cells[0][1].enabled, "a full row stayed");
		}
		assertEquals(10, game.totalLines);
		assertEquals(2, game.level);
		// Level 2 sets iSpeed to 900, against 1000 at level 1.
		assertEquals(900, game.midlet.iSpeed);

		// With 98 lines set by hand, the next row scores at the current level 2 (4 * 2 points),
		// and the new total of 99 lines brings level 10.
		game.totalLines = 98;
		fill(game, 1);
		int score = game.score;
		Phone.call(game, "settleLanding");
		assertEquals(score + 4 * 2, game.score, "a row at level 2, making level 10");
		assertEquals(10, game.level);
		assertFalse(game.gameOver);
		// Clearing one more row at level 10 sets gameOver and gameWon, and the level stays at 10.
		fill(game, 1);
		Phone.call(game, "settleLanding");
		assertTrue(game.gameOver && game.gameWon, "past level 10 the game is won");
		assertEquals(10, game.level);
	}
}
