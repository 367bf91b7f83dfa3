/*
 * Checks that the main menu's arrow wraps between the first item and the last (index 3). It also
 * checks that select and the soft keys move between the main menu (30), Help (50) and Settings
 * (40).
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MainMenuTest {

	@Test
	void upAndDownMoveTheArrowWrappingRoundAndSelectOpensTheItem() throws Exception {
		Phone.start();
		MenuList menu = Phone.field(MenuScreen.instance, "menu");
		Phone.key(Phone.UP);
		// There are four items, so up from index 0 wraps to 3.
		assertEquals(3, menu.selected);
		Phone.key(Phone.DOWN);
		assertEquals(0, menu.selected);
		Phone.key(Phone.DOWN, Phone.DOWN);
		assertEquals(2, menu.selected);
		Phone.key(Phone.SELECT);
		assertEquals(50, MenuScreen.state);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(30, MenuScreen.state);
		Phone.key(Phone.DOWN, Phone.LEFT_SOFT);
		assertEquals(40, MenuScreen.state);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(30, MenuScreen.state);
	}
}
