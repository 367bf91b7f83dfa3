package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Header and footer bands: the given colour at the top, shading to half its brightness at the bottom.
 */
public final class GradientUtil {

	public static void fillGradient(Graphics g, int rgb, int x, int y, int w, int h) {
		int r = (rgb >> 16) & 0xFF;
		int gr = (rgb >> 8) & 0xFF;
		int b = rgb & 0xFF;
		for (int i = 0; i < h; i++) {
			// Row i gets (2h - i)/2h of the colour: with h = 10, row 0 is at full brightness and
			// row 9 at 11/20.
			int shade = 2 * h - i;
			g.setColor(r * shade / (2 * h), gr * shade / (2 * h), b * shade / (2 * h));
			g.drawLine(x, y + i, x + w - 1, y + i);
		}
	}
}
