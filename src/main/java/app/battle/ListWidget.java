package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A list of rows with a selection that the up (3) and down (1) keys move; with wrap set the
 * selection runs round from one end to the other. A row painter draws the rows' contents.
 */
public abstract class ListWidget {
    protected short rowCount;
    protected int x;
    protected int y;
    protected int rowHeight;
    protected int visibleRows;
    protected boolean wrap;
    protected boolean header;
    protected boolean framed;
    protected Acceptor rowPainter;
    private short selected;

    public final void init(int rowCount, int x, int y, int rowHeight, int visibleRows, boolean wrap, boolean header, boolean framed) {
        this.rowCount = (short) rowCount;
        this.x = x;
        this.y = y;
        this.rowHeight = rowHeight;
        this.visibleRows = visibleRows;
        this.wrap = wrap;
        this.header = header;
        this.framed = framed;
        selected = 0;
    }

    public final void setAcceptor(Acceptor rowPainter) {
        this.rowPainter = rowPainter;
    }

    public final short getSelectedIndex() {
        return selected;
    }

    public final void setSelectedIndex(short selected) {
        this.selected = selected;
    }

    /** Up and down move the selection one row. */
    public final void handleKey(int key) {
        if (key == 3) {
            selected--;
            if (selected < 0) {
                selected = wrap ? (short) (rowCount - 1) : 0;
            }
        } else if (key == 1) {
            selected++;
            if (selected >= rowCount) {
                selected = wrap ? 0 : (short) (rowCount - 1);
            }
        }
    }

    public abstract void paint(Graphics g);
}
