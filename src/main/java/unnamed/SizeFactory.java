package unnamed;

/** Makes size calculators at one scale. */
public final class SizeFactory {
    private final int scale;

    public SizeFactory(int scale) {
        this.scale = scale;
    }

    public static int scaleOf(SizeFactory factory) {
        return factory.scale;
    }

}
