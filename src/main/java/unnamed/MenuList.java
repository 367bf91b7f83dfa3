/*
 * Draws a vertical list of centred text rows, puts an arrow image beside the selected row, and
 * keeps a scrolling window over the rows. The constructor runs layout once. Layout loads the
 * arrow, works out how many rows fit between top and the footer, and sets the first window.
 * handleKey and setItems change the selection, then call adjustScroll so the inclusive window
 * firstVisible..lastVisible still contains it. paint draws only that window, reads the shared
 * language and menu state from other classes, and adds a scrollbar when the rows don't all fit.
 */
package unnamed;

import com.drareto.core.CoreMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuList {
    /**
     * Row keys. Outside English, and on the state-41 menu in English, each key is looked up in a
     * resource table and the looked-up string is drawn instead.
     */
    public String[] items;
    public Image arrowImage;
    /**
     * Width that paint centres text within, by halving whatever is left after the text width.
     */
    public int arrowX;
    private int top;
    public int rowHeight;
    /**
     * Rows that fit on screen; fixed by layout and not recomputed by setItems.
     */
    public int visibleRows;
    /**
     * True only when items outnumber visibleRows; paint draws the scrollbar only then.
     */
    public boolean scrollable;
    public int itemCount;
    public int selected;
    /**
     * firstVisible and lastVisible are inclusive indexes into items and mark the rows paint draws.
     */
    public int firstVisible;
    public int lastVisible;
    /**
     * Text colour used for every row, selected or not.
     */
    public int highlightColor;
    public BitmapFont font;

    public MenuList(final String[] items, final int width, final int top, final int height) {
        this.arrowImage = null;
        this.highlightColor = 0xFFC085;
        // Must be set before layout runs, because visibleRows is derived by dividing by it.
        this.rowHeight = 20;
        this.scrollable = false;
        this.itemCount = 0;
        this.selected = 0;
        this.firstVisible = 0;
        this.lastVisible = 0;
        this.items = items;
        this.layout(width, top, height);
    }

    private void layout(final int width, final int top, final int height) {
        try {
            this.arrowImage = Image.createImage("/yellow_arrow.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // Example: width 240 and a 10-pixel arrow give 250, so text 60 wide is drawn from
        // x=(250-60)/2=95.
        this.arrowX = width + this.arrowImage.getWidth();
        this.top = top;
        // Example: height 320, top 80, footer 40 and rowHeight 20 give (320-80-40)/20=10 rows.
        this.visibleRows = (height - top - CoreMidlet.FOOTER_HEIGHT) / this.rowHeight;
        this.updateCount();
        // With too many items the window starts at rows 0..visibleRows-1; otherwise it covers
        // every item. An empty array gives -1, so paint's loop draws nothing.
        if (this.itemCount > this.visibleRows) {
            this.lastVisible = this.visibleRows - 1;
        }
        else {
            this.lastVisible = this.items.length - 1;
        }
        try {
            this.font = TextDrawer.getFont();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void paint(final Graphics graphics) {
        try {
            if (this.items != null) {
                // rowY counts from the window start, so the first visible item is always drawn at
                // the top whatever its index.
                int rowY = 2;
                for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
                    if (i == this.selected) {
                        if (CoreMidlet.SEL_LANGUAGE.equals("EN")) {
                            // Puts the arrow just left of the centred text: with arrowX 250, text
                            // width 60 and arrow width 10, x=95-10-4=81. Anchor 20 is Graphics.TOP
                            // | Graphics.LEFT.
                            graphics.drawImage(this.arrowImage, (this.arrowX - this.font.getTextWidth(MenuScreen.state == 41 ? (String)CoreMidlet.getResource("HI").get(this.items[i]) : this.items[i])) / 2 - this.arrowImage.getWidth() - 4, this.top + rowY + this.font.getLineHeight() / 2, 20);
                        }
                        else {
                            graphics.drawImage(this.arrowImage, (this.arrowX - this.font.getTextWidth((String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get(this.items[i]))) / 2 - this.arrowImage.getWidth() - 2, this.top + rowY + this.font.getLineHeight() / 2 - 1, 20);
                        }
                    }
                    graphics.setColor(this.highlightColor);
                    if (CoreMidlet.SEL_LANGUAGE.equals("EN")) {
                        if (MenuScreen.state == 41) {
                            this.font.drawString(graphics, (String)CoreMidlet.getResource("HI").get(this.items[i]), (this.arrowX - this.font.getTextWidth((String)CoreMidlet.getResource("HI").get(this.items[i]))) / 2, this.top + rowY + 2 + 2, 5);
                        }
                        else {
                            this.font.drawString(graphics, this.items[i], (this.arrowX - this.font.getTextWidth(this.items[i])) / 2, this.top + rowY + 2 + 2, 5);
                        }
                    }
                    else {
                        this.font.drawString(graphics, (String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get(this.items[i]), (this.arrowX - this.font.getTextWidth((String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get(this.items[i]))) / 2, this.top + rowY + 2 + 2, 5);
                    }
                    rowY += this.rowHeight;
                }
                if (this.scrollable) {
                    int margin = 4;
                    // Insets the scrollbar from the right edge by 4, 6 or 7 pixels for widths up
                    // to 128, up to 176, and wider.
                    if (SoftKeyLabels.width <= 128) {
                        margin = 4;
                    }
                    else if (SoftKeyLabels.width > 128 && SoftKeyLabels.width <= 176) {
                        margin = 6;
                    }
                    else if (SoftKeyLabels.width > 176) {
                        margin = 7;
                    }
                    this.drawScrollbar(graphics, this.top, SoftKeyLabels.width - margin, SoftKeyLabels.height - CoreMidlet.FOOTER_HEIGHT, 3);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Key -1 moves the selection up and wraps from 0 to the last item; -2 moves it down and wraps
     * from the last item to 0. Any other code is ignored.
     */
    public final void handleKey(final int keyCode) {
        switch (keyCode) {
            case -1: {
                if (this.selected > 0) {
                    if (this.itemCount > 0) {
                        --this.selected;
                    }
                }
                else {
                    this.selected = this.itemCount - 1;
                }
                this.adjustScroll();
                break;
            }
            case -2: {
                if (this.selected < this.itemCount - 1) {
                    ++this.selected;
                }
                else {
                    this.selected = 0;
                }
                this.adjustScroll();
                break;
            }
        }
    }

    public final void setItems(final String[] items) {
        this.items = items;
        // firstVisible is left as it was, so adjustScroll must pull the window back to include row
        // 0.
        this.selected = 0;
        this.updateCount();
        if (this.itemCount > this.visibleRows) {
            this.lastVisible = this.visibleRows - 1;
        }
        else {
            this.lastVisible = this.items.length - 1;
        }
        this.adjustScroll();
    }

    /**
     * Example with 5 visible rows and 10 items: stepping from 4 to 5 gives window 1..5. Wrapping
     * from 0 to 9 gives 5..9. Wrapping back to 0 gives 0..4.
     */
    private void adjustScroll() {
        if (this.selected < this.firstVisible) {
            this.lastVisible = (this.firstVisible = this.selected) + this.visibleRows - 1;
        }
        else if (this.selected > this.lastVisible) {
            this.firstVisible = (this.lastVisible = this.selected) - this.visibleRows + 1;
        }
        else if (this.lastVisible - this.firstVisible < this.visibleRows - 1) {
            --this.firstVisible;
        }
        // The clamps keep the window inside 0..itemCount-1 after any of the shifts above.
        if (this.lastVisible >= this.itemCount) {
            this.lastVisible = this.itemCount - 1;
        }
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
    }

    /**
     * Must run after every change to items, because both the count and the scrollbar flag come
     * from it.
     */
    private void updateCount() {
        this.itemCount = this.items.length;
        if (this.itemCount > this.visibleRows) {
            this.scrollable = true;
        }
        else {
            this.scrollable = false;
        }
    }

    private void drawScrollbar(final Graphics graphics, final int top, final int right, final int bottom, final int width) {
        if (this.itemCount > 0 && this.itemCount > this.visibleRows) {
            // The track spans top..bottom and the thumb is one item's share of it. Example: top
            // 60, bottom 280 and 10 items give a thumb of 21, and selection 3 puts it at
            // 21*3+1+60=124.
            final int thumbHeight = (bottom - top - 1) / this.itemCount;
            graphics.setColor(0xFF9042);
            graphics.fillRect(right - 3, top, 3, bottom - top);
            int thumbY = thumbHeight * this.selected + 1 + top;
            // The last item pins the thumb to the bottom (280-21=259) so rounding leaves no gap.
            if (this.selected == this.itemCount - 1) {
                thumbY = bottom - thumbHeight;
            }
            graphics.setColor(0xFFF7AD);
            graphics.fillRect(right - 3, thumbY, 3, thumbHeight);
        }
    }
}
