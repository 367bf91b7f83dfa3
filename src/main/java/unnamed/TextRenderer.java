package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the game's bitmap font, through TextDrawer.
 */
public final class TextRenderer {

	public static void drawText(Graphics g, String s, int x, int y, int anchor, boolean bold) {
		TextDrawer.setGraphics(g);
		TextDrawer.drawTextAligned(s, x, y, anchor, bold);
	}

	public static void drawString(Graphics g, String s, int x, int y, int anchor) {
		TextDrawer.setGraphics(g);
		TextDrawer.drawText(s, x, y, anchor);
	}
}
