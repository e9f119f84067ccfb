/*
 * A fixed-size list panel with six 18-pixel rows. It draws its frame plus one icon above the list
 * and one below, and filters inputs before BaseListPanel handles them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListPanel extends BaseListPanel {
    public ListPanel() {
        this.x = 17;
        this.y = 55;
        this.width = 71;
        this.height = 130;
        this.padding = 4;
        this.headerHeight = 10;
        // Worked values: innerWidth is 71 - 8 = 63, and listHeight is 6 * 18 = 108.
        this.innerWidth = this.width - (2 * this.padding);
        this.rowHeight = 18;
        this.rowCount = 6;
        this.listHeight = this.rowCount * this.rowHeight;
        this.itemCount = 0;
        this.title = new TextItem("", true, -1, -1);
    }

    public final void paintBackground(Graphics g) {
        ImageDrawer.drawPanel(g, this.x, this.y, this.width, this.height, 0);
    }

    protected final void paintTitle(Graphics g) {
        // The top icon is centred horizontally at 17 + 35 = 52 and placed 9 pixels above the end
        // of the header.
        Assets.drawIcon(g, 0, (this.x + (this.width / 2)), (this.y + this.headerHeight) - 9);
    }

    protected final void paintList(Graphics g) {
        // The bottom icon sits 5 pixels below the end of the list, at y + 10 + 108 + 5, which is
        // 178 for a y of 55.
        Assets.drawIcon(g, 1, (this.x + (this.width / 2)), (this.y + this.headerHeight) + this.listHeight + 5);
    }

    public final Result getAction(int input) {
        // Input 22 is always swallowed here and never reaches the base list.
        if (input == 22) {
            return null;
        }
        if (input == 3) {
            if (this.itemCount == 0) {
                return null;
            }
        } else if (input == 2) {
            TextItem item;
            // Input 2 is passed on only when the selected item has text and is not disabled.
            if ((item = getSelectedItem()).getText() == null) {
                return null;
            }
            if (item.isDisabled()) {
                return null;
            }
        }
        return super.getAction(input);
    }
}
