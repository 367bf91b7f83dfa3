/*
 * Shared text viewer: setText word-wraps a string into lines for a BitmapFont. paint draws the
 * lines that fit between topY and bottomY, starting at scrollOffset, with a centred header,
 * optional image and rule lines, and a scrollbar when the text overflows. handleKey keeps
 * scrollOffset between 0 and maxScroll and closes the view by switching back to returnDisplay. The
 * offsets and bounds are static, so all instances share one scroll position and window.
 */
package unnamed;

import com.drareto.core.CoreMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollText {
	
	private static String hdr = null;
	public static ScrollText instance;
	private Vector lines;
	/**
	 * Display restored by keys -5 and -6; while it is null those keys do nothing.
	 */
	public static Object returnDisplay;
	public static int scrollOffset = 0;
	
	public static int topY;
	/**
	 * Initialised from SoftKeyLabels.height when the class loads, before any setBottomY call.
	 */
	public static int bottomY = SoftKeyLabels.height;
	public static int cursorY;
	public BitmapFont font;
	
	private Image image;
	
	public ScrollText(){
		instance = this;
		hdr = "";
		font = TextDrawer.getFont();
	}
	
	public static void init(){
		if(instance == null){
			instance = new ScrollText();
		}
		scrollOffset = 0;
		
	}
	
	public static void setBottomY(int value){
		bottomY = value;
	}
	
	public static void setTopY(int value){
		topY = value;
	}
	
	public final void setImage(Image image){
		if(image != null){
			this.image = image;
		}
	}
	
	public final void paint(Graphics graphics){
		paint(graphics , false);
	}
	
	public static void ensureInstance(){
		if (instance == null) {
		   instance = new ScrollText();
		}
	}
	
	public final void paint(Graphics graphics, boolean center){
		int xpos;
		// Left margin by screen width: 128 or less gives 5, up to 176 gives 6, and wider gives 8.
		if(SoftKeyLabels.width <= 128){
			xpos = 5;
		}else if(SoftKeyLabels.width > 128 && SoftKeyLabels.width <= 176){
			xpos = 6;
		}else if(SoftKeyLabels.width > 176){
			xpos = 8;
		}else{
			xpos = 5;
		}

		graphics.setColor(0xffc085);
		if(hdr != null){
			final int x = (SoftKeyLabels.width - TextDrawer.getFont().getWidth(hdr)) / 2;
			TextRenderer.drawString(graphics, hdr, x, 10, 6);
		}
		cursorY = topY;
		
		if(hdr != null){
			cursorY += 2;
		}
		
		try{
			final Vector vtr = lines;
			int i = scrollOffset;
			if(vtr == null){
				return;
			}
			// Stops at the end of lines or when another full line would pass bottomY.
			while(i < vtr.size() && cursorY <= bottomY - TextDrawer.getFont().getLineHeight()){
				try{
					// A line containing <myimg> draws the image clipped to the text window. With
					// equal line heights, the advance here plus the normal one below moves the
					// cursor by the image height plus 2, so a 40 px image moves it 42 px.
					if(((String) vtr.elementAt(i)).indexOf("<myimg>") >= 0 && image != null){
						final int cx = graphics.getClipX();
						final int cy = graphics.getClipY();
						final int cw = graphics.getClipWidth();
						final int ch = graphics.getClipHeight();
						graphics.setClip(0, topY, SoftKeyLabels.width, bottomY-topY);
						graphics.drawImage(image,xpos, cursorY, Graphics.TOP | Graphics.LEFT);
						cursorY += image.getHeight() - font.getLineHeight() + 3;
						// Restores the caller's clip so later drawing is not limited to the text
						// window.
						graphics.setClip(cx, cy, cw, ch);
					}else if(((String) vtr.elementAt(i)).indexOf("<linebrk>") >= 0){
						graphics.setColor(0xffff00);
						// The rule is 2 px tall, with its bottom edge at the line's vertical
						// middle.
						graphics.fillRect(0, cursorY + (TextDrawer.getFont().getLineHeight()/2) - 2, SoftKeyLabels.width, 2 );
						graphics.setColor(0,0,0);
					}else{
						if(!center){
							TextRenderer.drawString(graphics, ((String) vtr.elementAt(i)), xpos, cursorY, 0);
						}else{
							TextRenderer.drawString(graphics, ((String) vtr.elementAt(i)), SoftKeyLabels.halfWidth, cursorY, 3);
						}
					}
				}catch(Exception e){
				}
				i++;
				cursorY += TextDrawer.getFont().getLineHeight() - 1;
			}
			if (canScrollDown())
				drawScrollbar(graphics, topY, SoftKeyLabels.width - (xpos), bottomY, 4);
			if(MenuScreen.state != 100){
				SoftKeyLabels.leftLabel = "OK";
				SoftKeyLabels.rightLabel = "";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Key -1 scrolls up one line, stopping at 0; -2 scrolls down one, stopping at maxScroll; -5
	 * and -6 switch back to returnDisplay and drop the text and image; -7 clears the text and
	 * header only while the right label is not empty.
	 */
	public final void handleKey(int key) {
		switch(key){
		case -1:
			scrollOffset--;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			break;
		case -5:
		case -6:
			if(returnDisplay != null){
				CoreMidlet.switchDisplay(returnDisplay);
				lines = null;
				returnDisplay = null;
				image = null;
			}
			break;
		case -2:
			scrollOffset++;
			if(scrollOffset > maxScroll()){
				scrollOffset = maxScroll();
			}
			break;
		case -7:
			if(!SoftKeyLabels.rightLabel.equals("")){
				lines = null;
				hdr = "";
			}
			break;
		}
	}
	
	/**
	 * Rebuilds the line list from s; scrollOffset is kept, so callers reset it through init.
	 */
	public final void setText(String s, BitmapFont font, int width, int height){
		lines = new Vector();
		wrapText(s, font, width);
	}
	
	/**
	 * Each outer pass builds one line from begIdx. A first word wider than width is cut where its
	 * characters still fit, and the next line resumes mid-word. Otherwise words are added until a
	 * newline, which is consumed, the end of the text, or a word that would overflow; that word
	 * then starts the next line. Example: if width fits "ab cd " but not "ab cd ef", then "ab cd
	 * ef" yields "ab cd " and "ef".
	 */
	private void wrapText(String s, BitmapFont font, int width){
		lines.removeAllElements();
		for(int i=0;i< s.length();){
			int begIdx = i;
			int endIdx = i;
			while(i< s.length() && !isSpace(s.charAt(i))){
				i++;
			}
			
			if(font.getTextWidth(s.substring(begIdx, i)) > width){
				//word wrap is violated, we need to find character breakdown
				int widthSoFar = font.getTextWidth(s.substring(begIdx, i));
				while(true){
					// Drops characters from the end one at a time until the remaining prefix fits.
					widthSoFar -= font.getCharWidth(s.charAt(--i));
					if(widthSoFar<=width){
						endIdx = i;
						break;
					}
				}
			}
			else{
				boolean forcedBreak = false;
				do{
					int pbegIdx =i;
					//skip spaces
					while(i< s.length() && s.charAt(i)==' '){
						i++;
					}
					// End of text: the line ends before the trailing spaces just skipped.
					if(i == s.length()){
						forcedBreak = true;
						endIdx = pbegIdx;
						break;
					}
					switch(s.charAt(i)){
					case '\n':{
						endIdx = pbegIdx;
						forcedBreak = true;
						i++;
						break;
					}
					default:{
						// The check includes the spaces just skipped; if they alone overflow, the
						// line ends before them.
						if(font.getTextWidth(s.substring(begIdx, i))>width){
							//previous word is the last
							endIdx = pbegIdx;
							forcedBreak = true;
							break;
						}
					}
					}
					if(forcedBreak){
						break;
					}
					int wordIdx = i;
					do{
						i++;
					}while(i<s.length() && !isSpace(s.charAt(i)));
					if(font.getTextWidth(s.substring(begIdx, i)) > width){
						//word wrap is violated, end the line here, and start the next line from here
						forcedBreak = true;
						endIdx = wordIdx;
						i = wordIdx;
					}
				}while(!forcedBreak);
			}
			//begIdx should be start, endIdx should be end of line
			lines.addElement(s.substring(begIdx, endIdx));
		}
	}
	
	private static boolean isSpace(char c){
		return (c == ' ' || c=='\n');
	}
	
	private void drawScrollbar(Graphics graphics, int topY, int right, int bottomY , int width  ){

		graphics.setColor(0xff9042);
		graphics.fillRect(right - (width), topY,width, bottomY - topY);
		

		int trackHeight = (bottomY - topY) - TextDrawer.getFont().getLineHeight();
		//height of the scroller thumb
		int thumbHeight = ((bottomY - topY)/TextDrawer.getFont().getLineHeight())*trackHeight/lines.size();

		//offset to draw the scroller from
		int thumbY =0;
		try{
			// Example: topY 20, bottomY 120, thumb 45 and offset 5 of maxScroll 10 give
			// (53*5)/10+1+20 = 47; a division by zero is caught and leaves thumbY at 0.
			thumbY = (((bottomY - 2 - thumbHeight - topY)*(scrollOffset))/maxScroll())+1+topY;
		}catch(Exception e){
		}
		
		graphics.setColor(0xfff7ad);
		graphics.fillRect(right - (width), thumbY, width, thumbHeight);
	}
	/**
	 * Number of lines that do not fit in the window, never below 0; 20 lines with 10 visible give
	 * 10.
	 */
	private int maxScroll(){
		if(lines == null){
			return 0;
		}
		int ret = (bottomY-topY)/TextDrawer.getFont().getLineHeight();
		ret = lines.size() - ret;
		if(ret <0){
			return 0;
		}
		return ret;
	}
	/**
	 * True when lines outnumber the visible line count; expects lines to be set.
	 */
	private boolean canScrollDown(){
		int visibleLines = (bottomY-topY)/TextDrawer.getFont().getLineHeight();
		
		if(visibleLines < lines.size()){
			return true;
		}
		return false;
	}
}
