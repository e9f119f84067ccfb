/*
 * Draws a vertical list box of count rows with the selected row highlighted, and chooses each
 * row's text color from focused and selected. Callers set the public fields directly before
 * calling draw() and getColor().
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class OptionList {
    public int x;
    public int y;
    public int width;
    public int itemHeight;
    public int count;
    public int selected;
    public boolean focused;

    public OptionList() {
        width = 0;
        itemHeight = 0;
    }

    public final void draw(Graphics g) {
        // Resets the clip to the full screen so that earlier clipping does not cut the box.
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(focused ? 0x66A6D8 : 0);
        g.fillRect(x, y, width, itemHeight * count);
        g.setColor(0xFFEB72);
        g.drawRect(x, y, width - 1, itemHeight * count);
        for (int i = 0; i < count; i++) {
            if (selected == i) {
                g.setColor(focused ? 0xAFDDFA : 0x513A2C);
                // The highlight is inset 2 px from the box edges, which leaves the row divider
                // lines visible.
                g.fillRect(x + 2, y + i * itemHeight + 2, width - 4, itemHeight - 3);
            }
            // Dividers go only between rows, so count rows get count-1 lines.
            if (i < count - 1) {
                g.setColor(0x403A20);
                g.drawLine(x + 1, y + itemHeight * (i + 1), x + width - 2, y + itemHeight * (i + 1));
            }
        }
    }

    public final int getColor(int idx) {
        int c;
        // A focused list uses red for the selected row and black for the others; an unfocused list
        // uses green and white.
        if (focused) {
            if (selected == idx) {
                c = 0xFF0000;
            } else {
                c = 0;
            }
        } else if (selected == idx) {
            c = 0x96D300;
        } else {
            c = 0xFFFFFF;
        }
        return c;
    }
}
