/*
 * Drives a falling piece with number and arrow keys and checks exactly where it ends up. The
 * helpers read the piece's block positions in pixels and count the fixed board cells, whose
 * enabled flag is false. After Phone.hold stops the ticks, each key press is the only thing that
 * moves the piece, so positions can be compared exactly.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class ControlsTest {

	/**
	 * Pixel x of the piece's leftmost block.
	 */
	private static int minX(GameScreen game) {
		int x = Integer.MAX_VALUE;
		for (Point p : game.blocks) x = Math.min(x, p.x);
		return x;
	}

	private static int maxX(GameScreen game) {
		int x = Integer.MIN_VALUE;
		for (Point p : game.blocks) x = Math.max(x, p.x);
		return x;
	}

	/**
	 * Counts the board cells whose enabled flag is false; these tests treat such cells as fallen.
	 */
	private static int fixed(GameScreen game) {
		int n = 0;
		for (FontOptions[] row : game.cells) for (FontOptions c : row) n += c.enabled ? 0 : 1;
		return n;
	}

	/**
	 * Every block's pixel position joined into one string, so a whole piece can be compared with a
	 * single assertEquals.
	 */
	private static String cells(GameScreen game) {
		StringBuilder s = new StringBuilder();
		for (Point p : game.blocks) s.append(p.x).append(',').append(p.y).append(' ');
		return s.toString();
	}

	@Test
	void movesRotationAndDropsStopAtTheWallsAndAtFallenCells() throws Exception {
		Phone.start();
		GameScreen game = Phone.startGame();
		Phone.hold(game);
		int cell = game.cellSize;

		// Shape 7 is dropped with '0'. The wait needs four more fixed cells and pieceLanded false
		// again before the score is read.
		Phone.spawn(game, 7);
		int fixed = fixed(game);
		int score = game.score;
		Phone.key('0');
		Phone.await("the dropped piece to land", () -> fixed(game) == fixed + 4 && !game.pieceLanded);
		Phone.hold(game);
		assertEquals(score + 10, game.score, "the height bonus of a drop from the top");
		// Row 0 is the bottom row, since the row arithmetic below counts up from boardBottom;
		// re-enabling rows 0 and 1 empties the two bottom rows before the next piece.
		for (int c = 0; c < game.columnCount; c++) game.cells[0][c].enabled = game.cells[1][c].enabled = true;

		Phone.spawn(game, 1);
		int y = game.blocks[0].y;
		// Each key adds one cellSize to y, so two presses move blocks[0] down 2 * cell pixels.
		Phone.key('8', Phone.DOWN);
		assertEquals(y + 2 * cell, game.blocks[0].y, "8 and down step one row each");
		// Nine presses are more than the piece can travel, so it must end pressed against the
		// wall.
		for (int i = 0; i < 9; i++) Phone.key('4');
		assertEquals(game.boardLeft + cell, minX(game), "4 stops at the left wall");
		for (int i = 0; i < 9; i++) Phone.key(Phone.RIGHT);
		assertEquals(game.boardRight - cell, maxX(game), "right stops at the right wall");

		// a fallen cell just left of the piece, and one under it
		int row = (game.boardBottom - game.blocks[0].y) / cell - 1;
		int col = (game.boardRight - minX(game)) / cell - 1;
		game.cells[row][col + 1].enabled = false;
		game.cells[row][col + 1].value = 2;
		int under = (game.boardRight - game.blocks[0].x) / cell - 1;
		game.cells[row - 1][under].enabled = false;
		game.cells[row - 1][under].value = 2;
		String before = cells(game);
		// '4' would move left into the fallen cell and '2' would rotate into one; neither may
		// change any block.
		Phone.key('4', '2');
		assertEquals(before, cells(game), "a fallen cell let the piece move or rotate");
		// '8' steps down, but the cell under blocks[0] is filled, so the piece lands where it
		// stands and blocks[0]'s own cell becomes fixed.
		Phone.key('8');
		assertFalse(game.cells[row][under].enabled, "a fallen cell let the piece step down");

	}
}
