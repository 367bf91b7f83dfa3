/*
 * Walks through the Help menu. About shows the title and version lines. Instructions scroll one
 * line per key and stop at 0 and at maxScroll. Disclaimer opens. Each item returns to Help (state
 * 50), or right soft leaves to the main menu (state 30).
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class HelpTest {

	@Test
	void helpOpensItsTextsWhichScrollWithinTheirBoundsAndOkReturns() throws Exception {
		Phone.start();
		// Two downs and a select open Help from the main menu; the second select opens its first
		// item, About, which is state 51.
		Phone.key(Phone.DOWN, Phone.DOWN, Phone.SELECT, Phone.SELECT);
		assertEquals(51, MenuScreen.state);
		assertEquals("About", MenuScreen.instance.message);
		// ScrollText keeps its text as a Vector of lines, read here reflectively.
		Vector<String> lines = Phone.field(ScrollText.instance, "lines");
		assertEquals("Crazy Apples", lines.get(0));
		assertEquals("1.0.0", lines.get(1));
		Phone.key(Phone.SELECT);
		assertEquals(50, MenuScreen.state);

		Phone.key(Phone.DOWN, Phone.SELECT);
		assertEquals("Instructions", MenuScreen.instance.message);
		// maxScroll must be above 0, or the clamping below would test nothing.
		int max = (int) Phone.call(ScrollText.instance, "maxScroll");
		assertTrue(max > 0, "the instructions fit on one screen");
		Phone.key(Phone.DOWN);
		assertEquals(1, ScrollText.scrollOffset);
		// Pressing max + 2 times overshoots, so the offset must clamp at max; the same holds at 0
		// when scrolling up.
		for (int i = 0; i < max + 2; i++) Phone.key(Phone.DOWN);
		assertEquals(max, ScrollText.scrollOffset);
		for (int i = 0; i < max + 2; i++) Phone.key(Phone.UP);
		assertEquals(0, ScrollText.scrollOffset);
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(50, MenuScreen.state);

		Phone.key(Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals("Disclaimer", MenuScreen.instance.message);
		// SELECT closes the disclaimer back to Help, and RIGHT_SOFT then leaves Help for the main
		// menu.
		Phone.key(Phone.SELECT, Phone.RIGHT_SOFT);
		assertEquals(30, MenuScreen.state);
	}
}
