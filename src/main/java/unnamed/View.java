package unnamed;

/** A view measured in units: SizeCalculator multiplies its unit's size by the factory's scale. */
public class View {
    private View unit;
    private int size;

    public View(int size) {
        this.size = size;
        this.unit = this;
    }

    public final View getUnit() {
        return unit;
    }

    public final int getSize() {
        return size;
    }
}
