/*
 * Starts a game and checks the first fall step and that the current and next shapes are both
 * between 1 and 7. It then reads the back buffer to see that the preview and the falling piece are
 * drawn.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PlayTest {

	/**
	 * Reads a single back-buffer pixel one pixel in from the given top-left corner, with the alpha
	 * byte dropped.
	 */
	private static int pixel(GameScreen game, int x, int y) {
		int[] rgb = new int[1];
		game.backBuffer.getRGB(rgb, 0, 1, x + 1, y + 1, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	void aPieceAppearsAndFallsARowByItselfAndTheNextShapeIsShown() throws Exception {
		Phone.start();
		GameScreen game = Phone.startGame();
		assertEquals(1000, game.midlet.iSpeed);
		assertTrue(GameScreen.currentShape >= 1 && GameScreen.currentShape <= 7);
		assertTrue(game.nextShape >= 1 && game.nextShape <= 7);
		int y = game.blocks[0].y;
		// The first fall moves blocks[0] down by exactly one cellSize.
		Phone.await("a row's fall", () -> game.blocks[0].y == y + game.cellSize);
		Phone.hold(game);
		// hold stops the ticks so the buffer stays as last drawn; the preview must be 0x00C000,
		// and the piece's pixel must not be 0xF5DEB3.
		assertEquals(0x00C000, pixel(game, game.previewBlocks[0].x, game.previewBlocks[0].y), "the next shape is not drawn");
		assertNotEquals(0xF5DEB3, pixel(game, game.blocks[0].x, game.blocks[0].y), "the piece is not drawn");
	}
}
