/*
 * Static helpers that hold the shared BitmapFont and a Graphics target. setGraphics must be called
 * before drawText or drawTextAligned, which draw anchored text on that target.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextDrawer {
	
	private static BitmapFont font = BitmapFont.getInstance();
	private static Graphics graphics;
	
	/**
	 * Fetches the font again if the static initialiser left it null.
	 */
	public static BitmapFont getFont(){
		if(font == null){
			font = BitmapFont.getInstance();
		}
		return font;
	}
	
	public static void setGraphics(Graphics grph){
		graphics = grph;
	}
	
	public static void drawText(String str, int x , int y , int align){
		getFont().drawAnchored(graphics, str, x, y, align);
	}
	
	public static void drawTextAligned(String str, int x , int y , int align , boolean bold){
		getFont().setBold(bold);
		getFont().drawAnchored(graphics, str, x, y, align);
	}
}
