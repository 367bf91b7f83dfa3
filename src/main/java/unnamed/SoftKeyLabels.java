/*
 * Holds the screen size and both soft-key labels in static fields, and draws the labels on the
 * footer's middle line at the left and right edges.
 */
package unnamed;

import com.drareto.core.CoreMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen's size, the soft keys' labels, and the images from the jar.
 */
public final class SoftKeyLabels {

	public static int width;
	public static int height;
	public static int halfWidth;
	public static int halfHeight;
	public static String leftLabel = "";
	public static String rightLabel = "";

	public static Image loadImage(String path) throws IOException {
		return Image.createImage(path);
	}

	public static void drawSoftKeys(Graphics g) {
		// With height 320 and footer 40 this gives 300; anchors 6 and 10 equal Graphics
		// LEFT|VCENTER and RIGHT|VCENTER.
		int y = height - CoreMidlet.FOOTER_HEIGHT / 2;
		TextRenderer.drawString(g, leftLabel, 2, y, 6);
		TextRenderer.drawString(g, rightLabel, width - 2, y, 10);
	}
}
