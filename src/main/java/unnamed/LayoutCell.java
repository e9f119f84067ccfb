/*
 * Records one row group of a LayoutBox: the units shown, the floor shrinkTo stops at, and the unit
 * height.
 */
package unnamed;

public final class LayoutCell {
    public int count;
    public int maxCount;
    public int unitSize;

    private LayoutCell(LayoutBox layoutBox, byte unused) {
    }

    /** Synthetic accessor for enclosing class */
    LayoutCell(LayoutBox layoutBox0) {
        this(layoutBox0, (byte)0);
    }
}
