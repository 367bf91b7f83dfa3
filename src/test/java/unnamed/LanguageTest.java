/*
 * Switches the language to Hindi through Settings. It checks that the Settings menu is then drawn
 * differently and that the choice survives a fresh start in another JVM.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.drareto.core.CoreMidlet;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

class LanguageTest {

	/**
	 * Renders the current menu into an off-screen image and returns 100 rows of its pixels,
	 * starting at y 50.
	 */
	private static int[] menuPixels() {
		Image screen = Image.createImage(SoftKeyLabels.width, SoftKeyLabels.height);
		Graphics g = screen.getGraphics();
		MenuScreen.instance.render(g);
		int[] rgb = new int[SoftKeyLabels.width * 100];
		screen.getRGB(rgb, 0, SoftKeyLabels.width, 0, 50, SoftKeyLabels.width, 100);
		return rgb;
	}

	@Test
	void hindiDrawsTheMenusInHindiAndIsSavedAndReadBack() throws Exception {
		Phone.start();
		// Down and select open Settings; after the English pixels are taken, the first select
		// opens the language list and the second picks Hindi, returning to state 40.
		Phone.key(Phone.DOWN, Phone.SELECT);
		int[] english = menuPixels();
		Phone.key(Phone.SELECT, Phone.SELECT);
		assertEquals("HI", CoreMidlet.SEL_LANGUAGE);
		assertEquals(40, MenuScreen.state);
		int[] hindi = menuPixels();
		assertFalse(Arrays.equals(english, hindi), "the Settings menu looks the same in Hindi");
		// This resets the language in this JVM only; nextStart reads the stored setting in a new
		// JVM, so it must still answer HI.
		CoreMidlet.SEL_LANGUAGE = "EN";
		assertEquals("HI sound on", Phone.nextStart());
	}
}
