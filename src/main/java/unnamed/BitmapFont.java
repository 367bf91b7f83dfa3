/*
 * Renders text pixel by pixel onto an LCDUI Graphics from two bitmap fonts, loaded from
 * "/font.fnt" and "/eng.fnt", and measures that text. Each FontData loads itself in its
 * constructor through initFont and loadFont, so both fonts are read while the singleton's fields
 * initialize. Drawing and measuring first pass text through textConverter. Characters above U+FDE8
 * then go to alternateFont and all others to baseFont. drawAnchored turns a Graphics anchor into
 * an x/y shift, calls drawGlyphs, and then clears the shared bold flag.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont
{
	/**
	 * Field initializers run in textual order, so these hold their values before baseFont and
	 * alternateFont load; loadFont sums them into headerSize, 54 + 8 = 62.
	 */
	public byte baseline = 54;
	public byte spacing = 8;
	/**
	 * Shared by both fonts and rewritten by each load; drawGlyphs uses headerSize as the byte
	 * offset of the pixel rows inside each font's bitmapData.
	 */
	public int dataStart = 0;
	public int headerSize = 0;
	public static BitmapFont instance;
	public DevanagariConverter textConverter = new DevanagariConverter();
	public FontData baseFont = new FontData("/font.fnt");
	public FontData alternateFont = new FontData("/eng.fnt");
	/**
	 * Static, and reset by drawAnchored after each draw, so setBold affects only the next drawn
	 * string.
	 */
	private static boolean bold = false;
	
	public final void setBold(boolean enabled)
	{
		bold = enabled;
	}
	
	/**
	 * The first call constructs the object, which loads both font resources.
	 */
	public static
	BitmapFont getInstance()
	{
		if (instance == null)
			instance = new BitmapFont();
		return instance;
	}
	            
	private BitmapFont()
	{
	}
	
        private void loadFont(FontData fontData) 
        {
			InputStream inputStream = null;
			int pos = 0;
			try
            {
				// A missing resource leaves every array of fontData null.
				if ((inputStream = getClass().getResourceAsStream(fontData.path)) != null) 
                {
					int length;
					byte[] byteBuff = new byte[512];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while ((length = inputStream.read(byteBuff)) != -1)
						baos.write(byteBuff, 0, length);
					byte[] data;
					baos.close();
					data = baos.toByteArray();
					if(data != null) 
                    {
						int leadLength = 0, trailLength = 0;
						// Entry i is the first column of glyph i in the font's bitmap strip, built
						// as a running sum of the first 223 file bytes; for example, widths 5 and
						// 7 give offsets 0, 5, 12. The bytes are signed, and the last entry is
						// filled with the image width later.
						fontData.charOffsets = new int[225];
						fontData.charOffsets[0] = 0;
                        for (pos = 1; pos < fontData.charOffsets.length - 1; pos++) 
                        {
                        	fontData.charOffsets[pos] = fontData.charOffsets[pos - 1] + data[pos - 1];
                        }

                        // Per-character spacing tables; the eng font has none
                        if (fontData.path.indexOf("eng") > -1)
                        {
	                        leadLength = 0;
                        }
                        else
                        {
	                        leadLength = 225;
                        }
						// The base font stores 225 lead bytes and then 225 trail bytes after the
						// width area; for a path containing "eng" both tables are empty, so its
						// bitmap data starts at byte 225.
						fontData.leadSpacing = new byte[leadLength];
                        System.arraycopy(data, 225, fontData.leadSpacing, 0, leadLength);

                        if (fontData.path.indexOf("eng") > -1)
                        {
	                        trailLength = 0;
                        }
                        else
                        {
	                        trailLength = 225;
                        }
						fontData.trailSpacing = new byte[trailLength];
                        System.arraycopy(data, 225 + leadLength, fontData.trailSpacing, 0, trailLength);
                                            
                        int bitmapOffset = 225 + trailLength + leadLength;

                        // Font graphics data
						dataStart = bitmapOffset;
                        fontData.bitmapData = new byte[data.length - dataStart];
                        System.arraycopy(data, dataStart, fontData.bitmapData, 0, fontData.bitmapData.length);
                                                    
                        // Image width / height
                        	fontData.bitmapWidth = (fontData.bitmapData[18] & 0xFF) +
                        	    256 * (fontData.bitmapData[19] & 0xFF);
                        	fontData.charHeight = (fontData.bitmapData[22] & 0xFF) +
                        	    256 * (fontData.bitmapData[23] & 0xFF);
                        	headerSize = baseline + spacing;
                        	
							// Rows are padded to a multiple of 4 bytes
							int bytesPerRow = fontData.bitmapWidth / 8;
                            if (bytesPerRow * 8 < fontData.bitmapWidth)
                            	bytesPerRow++;
                            while (bytesPerRow % 4 != 0)
                            	bytesPerRow++;
                            fontData.rowBytes = bytesPerRow;
                            // This closing entry lets the width of the last glyph be computed as
                            // bitmapWidth minus its offset.
                            fontData.charOffsets[fontData.charOffsets.length - 1] = fontData.bitmapWidth;
                    }
				}
                return;
            }
			catch (Exception exception)
            {
                // Failures are only printed; fields assigned before the failure keep their values
                // and the rest stay null.
                exception.printStackTrace();
                return;
            }
			finally
            {
                try
                {
                    if(inputStream != null)
                        inputStream.close();
                } catch (Exception ex) { }
            }
        }
        
        
        private void drawGlyphs(String s, int x, int y, Graphics g) 
        {
            s = textConverter.convert(s);

			for(int i = 0; i < s.length(); i++) 
			{
				int charIndex = s.charAt(i);
				int actualBitWidth;
				FontData font;
				
				// Glyph indexes start at the space character, 32.
				charIndex -= 32;
				if (isWideChar(s.charAt(i)))
				{
					font = alternateFont;
					charIndex = (char)((-charIndex & 0xff) - 32);
				}
				else
				{
					font = baseFont;
					// Lead spacing is added before drawing and only for base-font glyphs.
					x += baseFont.leadSpacing[charIndex];
				}
				actualBitWidth = font.charOffsets[charIndex + 1] - font.charOffsets[charIndex];
				try {
					for (int y1 = 0; y1 < font.charHeight; y1++)
					 {
						  for(int x1 = 0;x1 < actualBitWidth; x1++)
						  {
							    // rows are stored bottom-up
								int relIndex = x1 + font.charOffsets[charIndex];
								// The byte column (relIndex + 8 - relIndex % 8) / 8 - 1 equals
								// relIndex / 8, so 13 gives 16 / 8 - 1 = 1. Rows are flipped with
								// charHeight - y1 - 1, and each row is rowBytes long after
								// headerSize.
								int index = headerSize + (font.rowBytes * (font.charHeight - y1 - 1) + (relIndex + 8 - (relIndex) % 8) / 8 - 1);
								int byteVal = font.bitmapData[index];
								// Bit 7 holds the leftmost pixel of a byte.
								int posFromRight = 7 - (relIndex) % 8;
								if(byteVal == 0) // empty byte: skip its remaining bits
								{
									// Example: relIndex % 8 = 5 gives posFromRight 2, and adding 2
									// plus the loop increment moves to the first column of the
									// next byte.
									x1 += posFromRight;
									continue;
								}
                                if((byteVal & (1 << (posFromRight))) != 0) // pixel set
                                {
                                    g.drawLine(x + x1,y + y1,x + x1,y + y1);
									// Bold draws each set pixel again one column to the right.
									if (bold)
										g.drawLine(x + 1 + x1, y + y1, x + 1 + x1, y + y1);
                                }
							  }
						 }
						 // Base glyphs advance by trailSpacing, not by their bitmap width;
						 // alternate glyphs advance by their width plus a one-pixel gap, except
						 // for a space.
						 if (font == baseFont)
						 {
                            x += baseFont.trailSpacing[charIndex];
						 }
						 else
						 {
                            x += actualBitWidth;
                            if(s.charAt(i) != ' ')
                            	x += 1;
                         }
                         // Bold widens every non-space character by one pixel.
                         if(bold && s.charAt(i) != ' ')
                        	 x += 1;
                        } 
                        catch(Exception ex) 
                        {
                        	// Any exception inside a glyph, such as an index past bitmapData, ends
                        	// drawing for the rest of the string.
                        	break;
                        }

                        // Stops once x reaches the clip width.
                        if(x >= g.getClipWidth())
                        	break;
					}
			}
        
            /**
             * Sums the advance of each converted character without the extra pixel that bold adds;
             * fill adds one per character of the unconverted text.
             */
            private int totalLength(String text, boolean fill)
            {
                int totalLength = 0;
                char charVal;
                String converted = textConverter.convert(text);
                for (int i = 0, len = converted.length(); i < len; i++)
                {            	
                	charVal = (char) (converted.charAt(i) - 32);
                	int charLength;
                	if (isWideChar(converted.charAt(i)))
	                {
	                	// Uses the same index mapping as drawGlyphs; the one-pixel gap is skipped
	                	// for glyph index 0.
	                	charVal = (char) ((-charVal & 0xFF) - 32);
	                	charLength = alternateFont.charOffsets[charVal + 1] - alternateFont.charOffsets[charVal];
	                	if (charVal != 0)
	                		charLength += 1;
	                }
	                else
	                {
	                	// A base glyph's width is its lead spacing plus its trail spacing.
	                	charLength = baseFont.leadSpacing[charVal];
	                	charLength += baseFont.trailSpacing[charVal];
	                }
					totalLength += charLength;
                }
                if (fill)
                	return totalLength + text.length();
                else
                    return totalLength;
            }
                
            private static boolean isWideChar(char c)
            {
            	if (c > '\ufde8')
            		return true;
            	return false;
            }

            /**
             * Returns the taller of the two fonts' heights.
             */
            public final int getLineHeight()
            {
            	if (baseFont.charHeight > alternateFont.charHeight)
            		return baseFont.charHeight;
            	return alternateFont.charHeight;
            }
        
		public final int getTextWidth(String s)
		{
			return getWidth(s);
		}
    	
		public final int getSpacedWidth(String s, boolean fill)
		{
			return totalLength(s, fill);
		}
    	
		public final int getCharWidth(char c)
		{
			return getWidth(String.valueOf(c));
		}
    	
		public final int getWidth(String s)
		{
			return totalLength(s, false);
		}
    	    
		public final void drawString(Graphics g, String text, int x, int y, int anchor)
		{
			// The anchor argument is ignored; 20 is Graphics.TOP | Graphics.LEFT, which draws at
			// x, y with no shift.
			this.drawAnchored(g, text, x, y, 20);
		}
    	
        public final void drawAnchored(Graphics g, String s, int x, int y, int anchor)
        {
        	// Cases are sums of Graphics anchors: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16,
        	// BOTTOM 32. The value 0 is handled like TOP | LEFT.
        	switch (anchor)
        	{
	        	case 0:
	        	case 20:
	        		break;
	        	case 3:
	        		x -= this.getTextWidth(s) / 2;
	        		// Bold adds a pixel per non-space character that getTextWidth leaves out, so
	        		// centering also shifts left by half the length; 4 characters move 2 pixels
	        		// further.
	        		if (bold)
	        			x -= s.length() / 2;
	        		y -= this.getLineHeight() / 2;
	        		break;
	        	case 6:
	        		y -= this.getLineHeight() / 2;
	        		break;
				case 10:
					x -= this.getTextWidth(s);
					y -= this.getLineHeight() / 2;
					break;
	        	case 17:
	        		x -= this.getTextWidth(s) / 2;
	        		if (bold)
	        			x -= s.length() / 2;
	        		break;
	        	case 24:
	        		x -= this.getTextWidth(s);
	        		break;
	        	case 33:
	        		x -= this.getTextWidth(s) / 2;
	        		if (bold)
	        			x -= s.length() / 2;
	        		y -= this.getLineHeight();
	        		break;
	        	case 36:
	        		y -= this.getLineHeight();
	        		break;
	        	case 40:
	        		x -= this.getTextWidth(s);
	        		y -= this.getLineHeight();
	        		break;
				default:
					// Unlisted anchors draw nothing and leave bold set; the Alert built here is
					// not shown by this method.
					Alert alert = new Alert("Anchor prob" + anchor);
					alert.setTimeout(Alert.FOREVER);
	        		return;
        	}
        	this.drawGlyphs(s, x, y, g);
        	bold = false;
        }
        	
        /**
         * Lets the FontData constructor reach the private loadFont of the given BitmapFont.
         */
        public static void initFont(BitmapFont bf, FontData fd)
        {
        	bf.loadFont(fd);
        }
	        	
        public
        class FontData
        {
            public String path;
            public byte[] bitmapData, leadSpacing, trailSpacing;
            public int charHeight, rowBytes, bitmapWidth;
            public int[] charOffsets;

        	FontData(String fontPath)
        	{
        		path = fontPath;
				// The font loads here, during construction, through the enclosing BitmapFont.
				initFont(BitmapFont.this, this);
        	}
        }
}
