/*
 * Shows the connection's item names in a scroll list, coloured per item, with arrows when more
 * items lie above or below. The list gets its text through the ListListener callbacks, and only
 * drawOutlinedText draws anything. handleKey scrolls one row at a time and returns 1 on key 22.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class ListScreen
extends BaseScreen
implements ListListener
{
    private ScrollList list;
    private String[] items;
    private byte[] itemColors;
    private byte[] itemFlags;

    /**
     * Reads the connection's three parallel arrays once; the list's item count comes from
     * items.length.
     */
    public ListScreen() {
        this.items = FrameHooks.getConnection().itemNames;
        this.itemColors = FrameHooks.getConnection().itemColors;
        this.itemFlags = FrameHooks.getConnection().itemFlags;
        this.list = new ScrollList();
        this.list.setup(10, 45, 100, RandomUtil.height, 4, 2, this.items.length);
        this.list.setListener(this);
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        Draw2.fillPanel(g, this.list.getX() - 6, this.list.getY() - 18, this.list.getWidth() + 6, this.list.getHeight() + 34, 0);
        this.list.draw(g);
        if (this.list.canScrollUp()) {
            Resources.drawArrow(g, 0, this.list.getX() + this.list.getWidth() / 2, this.list.getY() - 8);
        }
        if (this.list.canScrollDown()) {
            Resources.drawArrow(g, 1, this.list.getX() + this.list.getWidth() / 2, this.list.getY() + this.list.getHeight() + 2);
        }
    }

    public final void drawOutlinedText(Graphics g, boolean selected, int index, int x, int y) {
        if (this.items.length == 0) {
            return;
        }
        // Items marked 1 in itemColors take the colour for their itemFlags value; the rest use one
        // fixed colour.
        int color = this.itemColors[index] == 1 ? Colors.getColor(this.itemFlags[index]) : 7039080;
        g.setColor(color);
        g.drawString(this.items[index], x, y, 20);
    }

    public final void drawCell(Graphics g, int index, int x, int y) {
    }

    public final void drawRow(Graphics g, int index, int x, int y) {
    }

    public final Result handleKey(int key) {
        if (key == 22) {
            return new Result(1);
        }
        // Scrolls only when the items overflow the visible cells. rows rounds up, so 11 items in 2
        // columns with 4 visible rows give 6 rows, and scrolling down stops once the top row
        // reaches 2 (offset 4).
        if (this.list.getItemCount() > this.list.getColumns() * this.list.getVisibleRows()) {
            int offset = this.list.getOffset();
            int rows = (this.list.getItemCount() + this.list.getColumns() - 1) / this.list.getColumns();
            int current = offset / this.list.getColumns();
            if (key == 1) {
                if (current < rows - this.list.getVisibleRows()) {
                    offset += this.list.getColumns();
                    this.list.setOffset(offset);
                }
            } else if (key == 3 && current > 0) {
                offset -= this.list.getColumns();
                this.list.setOffset(offset);
            }
        }
        return new Result(2);
    }
}
