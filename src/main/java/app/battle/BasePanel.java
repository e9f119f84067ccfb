package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A grid of cells over an inventory, one page at a time: the cursor moves with the arrows, the
 * page turns past the last row. getButton names what a key does (type 0 chosen with the item's
 * index as param, 1 backed out, 2 moved), null when the key does nothing there.
 */
public abstract class BasePanel extends Widget {
    protected Inventory inventory;
    protected int originX;
    protected int originY;
    protected int total;
    protected int offset;
    protected int step;
    private int cellWidth;
    private int cellHeight;
    private int rows;
    private Object owner;

    protected final void layout(int x, int y, int cellWidth, int cellHeight, int columns, int rows, int total) {
        originX = x;
        originY = y;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        step = columns;
        this.rows = rows;
        this.total = total;
    }

    protected final void attach(Object owner) {
        this.owner = owner;
    }

    /** Key index: 0 left, 1 down, 2 right, 3 up, 5 fire, 22 back. */
    public Result getButton(int index) {
        switch (index) {
            case 0:
                offset--;
                return new Result(2);
            case 2:
                if (offset + 1 < total) {
                    offset++;
                }
                return new Result(2);
            case 3:
                offset -= step;
                return new Result(2);
            case 1:
                if (offset + step < total) {
                    offset += step;
                }
                return new Result(2);
            case 5:
            case 21:
                return new Result(0, offset);
            case 22:
                return new Result(1);
        }
        return null;
    }

    public byte getKind() {
        return kind;
    }

    public Result getItemAt(int key) {
        Result result = getButton(key);
        return result != null ? result : new Result(2);
    }

    public void draw(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        int page = step * rows;
        int first = offset / page * page;
        for (int i = 0; i < page; i++) {
            int x = originX + (i % step) * cellWidth;
            int y = originY + (i / step) * cellHeight;
            g.setColor(0x7A6A48);
            g.drawRect(x, y, cellWidth - 2, cellHeight - 2);
            if (first + i < inventory.size()) {
                ItemIcon.draw(g, inventory.get(first + i), x + cellWidth / 2, y + cellHeight / 2, false);
            }
            if (first + i == offset) {
                g.setColor(0xFFF607);
                g.drawRect(x - 1, y - 1, cellWidth, cellHeight);
            }
        }
    }
}
