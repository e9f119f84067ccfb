/*
 * Computes a size as the view's unit size multiplied by the factory's scale; view must be assigned
 * before computeSize is called.
 */
package unnamed;

public final class SizeCalculator {
  public View view;
  public int widthUnits;
  public int heightUnits;

  private SizeFactory factory;
  
  private SizeCalculator(SizeFactory factory, byte marker) {
    this.factory = factory;
  }

  public final int computeSize() {
    return this.view.getUnit().getSize() * SizeFactory.scaleOf(this.factory);
  }

  SizeCalculator(SizeFactory factory) {
    this(factory, (byte) 0);
  }
}
