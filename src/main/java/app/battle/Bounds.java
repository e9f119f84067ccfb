package app.battle;

/**
 * A unit's box, relative to its position: x and y are the offsets of the left (when facing right)
 * and top edges, so a box standing on the position has a negative y.
 */
public final class Bounds {
    private short x;
    private short y;
    private short width;
    private short height;

    public final short getX() {
        return this.x;
    }

    public final void setX(short x) {
        this.x = x;
    }

    /** The left edge for a facing (see getRect). */
    public final short getX(int facing) {
        return getRect((byte) facing)[0];
    }

    public final short getY() {
        return this.y;
    }

    public final void setY(short y) {
        this.y = y;
    }

    public final short getWidth() {
        return this.width;
    }

    public final void setWidth(short width) {
        this.width = width;
    }

    public final short getHeight() {
        return this.height;
    }

    public final void setHeight(short height) {
        this.height = height;
    }

    /**
     * x, y, width and height for a facing: facing 1 (left) mirrors the box across the position,
     * so a box at x 4 of width 20 lies at x -24.
     */
    public final short[] getRect(byte facing) {
        short left = facing == 1 ? (short) (-this.x - this.width) : this.x;
        return new short[] {left, this.y, this.width, this.height};
    }

    /** The width of the box covering both facings: twice the farther edge from the position. */
    public final short getOuterWidth() {
        int left = Math.abs(this.x);
        int right = Math.abs(this.x + this.width);
        return (short) ((left > right ? left : right) << 1);
    }

    public final short getOuterHeight() {
        return this.height;
    }
}
