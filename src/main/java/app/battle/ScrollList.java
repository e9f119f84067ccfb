package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A list that scrolls. Set up with setup(count, rowHeight, header, price, wrap) it is a widget of
 * full-width rows: a header band, then the rows that fit, each a frame (SelectListener) with the
 * row painted in it (Acceptor), and below the selected row its price (ResultListener). Set up
 * with setup(x, y, cellWidth, rowHeight, rows, columns, count) it is a grid of cells painted by a
 * ListListener. Up and down (and left and right in a grid) move the selection, fire or the left
 * soft key choose it (result type 0, param the index), the right soft key backs out (type 1);
 * other keys give type 2.
 */
public final class ScrollList extends Widget {
    private int x;
    private int y;
    private int cellWidth;
    private int rowHeight;
    private int visibleRows;
    private int columns = 1;
    private int count;
    private int selected;
    private int offset;
    private boolean header;
    private boolean price;
    private boolean wrap;
    private Acceptor rowPainter;
    private SelectListener framePainter;
    private CancelListener headerPainter;
    private ResultListener pricePainter;
    private ListListener listener;

    public ScrollList() {
        kind = 3;
    }

    /** Full-width rows of rowHeight pixels under a 32-pixel header band. */
    public final void setup(int count, int rowHeight, boolean header, boolean price, boolean wrap) {
        this.cellWidth = 280;
        this.x = (GameConfig2.screenWidth - cellWidth) / 2;
        this.y = header ? 40 : 60;
        this.rowHeight = rowHeight;
        this.header = header;
        this.price = price;
        this.wrap = wrap;
        this.columns = 1;
        int top = header ? y + 34 : y;
        this.visibleRows = Math.max(1, (GameConfig2.screenHeight - top - 30) / rowHeight);
        setCount(count);
    }

    /** A grid at (x, y) of columns cells of cellWidth, rows of rowHeight, showing rows at a time. */
    public final void setup(int x, int y, int cellWidth, int rowHeight, int rows, int columns, int count) {
        this.x = x;
        this.y = y;
        this.cellWidth = cellWidth;
        this.rowHeight = rowHeight;
        this.visibleRows = rows;
        this.columns = Math.max(1, columns);
        this.wrap = false;
        setCount(count);
    }

    private void setCount(int count) {
        this.count = count;
        selected = 0;
        offset = 0;
    }

    public final void addListener(Acceptor painter) {
        rowPainter = painter;
    }

    public final void addListener(SelectListener painter) {
        framePainter = painter;
    }

    public final void addListener(CancelListener painter) {
        headerPainter = painter;
    }

    public final void addListener(ResultListener painter) {
        pricePainter = painter;
    }

    public final void setListener(ListListener listener) {
        this.listener = listener;
    }

    public final byte getKind() {
        return kind;
    }

    public final Result getItemAt(int key) {
        return handleKey(key);
    }

    public final Result handleKey(int key) {
        switch (key) {
            case 5:
            case 21:
                return new Result(0, selected);
            case 22:
                return new Result(1);
        }
        navigate(key);
        return new Result(2);
    }

    public final Result onKey(int key) {
        return handleKey(key);
    }

    /** Moves the selection by the arrow key and scrolls it into view. */
    public final void navigate(int key) {
        if (count == 0) {
            return;
        }
        int step;
        switch (key) {
            case 3:
                step = -columns;
                break;
            case 1:
                step = columns;
                break;
            case 0:
                step = columns > 1 ? -1 : 0;
                break;
            case 2:
                step = columns > 1 ? 1 : 0;
                break;
            default:
                return;
        }
        int next = selected + step;
        if (next < 0) {
            next = wrap ? count - 1 : selected;
        } else if (next >= count) {
            next = wrap ? 0 : selected;
        }
        selected = next;
        int row = selected / columns;
        if (row < offset / columns) {
            offset = row * columns;
        } else if (row >= offset / columns + visibleRows) {
            offset = (row - visibleRows + 1) * columns;
        }
    }

    public final short getSelected() {
        return (short) selected;
    }

    public final int getItemCount() {
        return count;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getLeft() {
        return x;
    }

    public final int getTop() {
        return y;
    }

    public final int getWidth() {
        return cellWidth * columns;
    }

    public final int getHeight() {
        return rowHeight * visibleRows + (header ? 34 : 0);
    }

    public final int getColumns() {
        return columns;
    }

    public final int getVisibleRows() {
        return visibleRows;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final boolean canScrollUp() {
        return offset > 0;
    }

    public final boolean canScrollDown() {
        return offset + columns * visibleRows < count;
    }

    public final void paint(Graphics g) {
        draw(g);
    }

    public final void draw(Graphics g) {
        if (listener != null) {
            for (int i = offset; i < count && i < offset + columns * visibleRows; i++) {
                int cx = x + (i - offset) % columns * cellWidth;
                int cy = y + (i - offset) / columns * rowHeight;
                listener.drawCell(g, i, cx, cy);
                listener.drawOutlinedText(g, i == selected, i, cx, cy);
                listener.drawRow(g, i, cx, cy);
            }
            return;
        }
        int top = y;
        if (header && headerPainter != null) {
            headerPainter.drawHeader(g, x, y);
            top += 34;
        }
        int selectedY = -1;
        for (int i = offset; i < count && i < offset + visibleRows; i++) {
            int rowY = top + (i - offset) * rowHeight;
            if (framePainter != null) {
                framePainter.drawSlotFrame(g, x, rowY, i == selected);
            }
            if (rowPainter != null) {
                rowPainter.paintRow(g, i, x, rowY);
            }
            if (i == selected) {
                selectedY = rowY;
            }
        }
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        if (price && pricePainter != null && selectedY >= 0) {
            pricePainter.drawPrice(g, x, selectedY);
        }
    }
}
