package unnamed;

import com.drareto.core.CoreMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuList {
    public String[] items;
    public Image arrowImage;
    public int arrowX;
    private int top;
    public int rowHeight;
    public int visibleRows;
    public boolean scrollable;
    public int itemCount;
    public int selected;
    public int firstVisible;
    public int lastVisible;
    public int highlightColor;
    public BitmapFont font;

    public MenuList(final String[] items, final int n, final int n2, final int n3) {
        this.arrowImage = null;
        this.highlightColor = 16760965;
        this.rowHeight = 20;
        this.scrollable = false;
        this.itemCount = 0;
        this.selected = 0;
        this.firstVisible = 0;
        this.lastVisible = 0;
        this.items = items;
        this.layout(n, n2, n3);
    }

    private void layout(final int n, final int top, final int n2) {
        try {
            this.arrowImage = Image.createImage("/yellow_arrow.png");
        }
        catch (IOException ex2) {
            ex2.printStackTrace();
        }
        this.arrowX = n + this.arrowImage.getWidth();
        this.top = top;
        TextDrawer.getFont();
        this.visibleRows = (n2 - top - CoreMidlet.FOOTER_HEIGHT) / this.rowHeight;
        this.updateCount();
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
                int n = 2;
                for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
                    if (i == this.selected) {
                        if (CoreMidlet.SEL_LANGUAGE.equals("EN")) {
                            graphics.drawImage(this.arrowImage, (this.arrowX - this.font.getTextWidth(MenuScreen.state == 41 ? (String)CoreMidlet.getResource("HI").get(this.items[i]) : this.items[i])) / 2 - this.arrowImage.getWidth() - 4, this.top + n + this.font.getLineHeight() / 2, 20);
                        }
                        else {
                            graphics.drawImage(this.arrowImage, (this.arrowX - this.font.getTextWidth((String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get(this.items[i]))) / 2 - this.arrowImage.getWidth() - 2, this.top + n + this.font.getLineHeight() / 2 - 1, 20);
                        }
                    }
                    graphics.setColor(this.highlightColor);
                    if (CoreMidlet.SEL_LANGUAGE.equals("EN")) {
                        if (MenuScreen.state == 41) {
                            this.font.drawString(graphics, (String)CoreMidlet.getResource("HI").get(this.items[i]), (this.arrowX - this.font.getTextWidth((String)CoreMidlet.getResource("HI").get(this.items[i]))) / 2, this.top + n + 2 + 2, 5);
                        }
                        else {
                            this.font.drawString(graphics, this.items[i], (this.arrowX - this.font.getTextWidth(this.items[i])) / 2, this.top + n + 2 + 2, 5);
                        }
                    }
                    else {
                        this.font.drawString(graphics, (String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get(this.items[i]), (this.arrowX - this.font.getTextWidth((String)CoreMidlet.getResource(CoreMidlet.SEL_LANGUAGE).get(this.items[i]))) / 2, this.top + n + 2 + 2, 5);
                    }
                    n += this.rowHeight;
                }
                if (this.scrollable) {
                    int n2 = 4;
                    if (SoftKeyLabels.width <= 128) {
                        n2 = 4;
                    }
                    else if (SoftKeyLabels.width > 128 && SoftKeyLabels.width <= 176) {
                        n2 = 6;
                    }
                    else if (SoftKeyLabels.width > 176) {
                        n2 = 7;
                    }
                    this.drawScrollbar(graphics, this.top, SoftKeyLabels.width - n2, SoftKeyLabels.height - CoreMidlet.FOOTER_HEIGHT, 3);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void handleKey(final int n) {
        switch (n) {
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
        if (this.lastVisible >= this.itemCount) {
            this.lastVisible = this.itemCount - 1;
        }
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
    }

    private void updateCount() {
        this.itemCount = this.items.length;
        if (this.itemCount > this.visibleRows) {
            this.scrollable = true;
        }
        else {
            this.scrollable = false;
        }
    }

    private void drawScrollbar(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        if (this.itemCount > 0 && this.itemCount > this.visibleRows) {
            final int n5 = (n3 - n - 1) / this.itemCount;
            graphics.setColor(16748610);
            graphics.fillRect(n2 - 3, n, 3, n3 - n);
            int n6 = n5 * this.selected + 1 + n;
            if (this.selected == this.itemCount - 1) {
                n6 = n3 - n5;
            }
            graphics.setColor(16775085);
            graphics.fillRect(n2 - 3, n6, 3, n5);
        }
    }
}
