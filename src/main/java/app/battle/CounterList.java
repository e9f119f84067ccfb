/*
 * Keeps a single shared CounterList, replaced by reset, and sums the weights of its items. recount
 * must run before getTotal gives a current figure.
 */
package app.battle;

public final class CounterList extends Inventory {
	private static CounterList current;
	private static short code;
	private int total;

	public static CounterList get() {
		return current;
	}

	public static void reset(short code) {
		CounterList.code = code;
		// Any earlier list is dropped, so callers holding the old one keep stale data.
		current = new CounterList(CounterList.code);
	}

	private CounterList(short cap) {
		super(cap);
	}

	/**
	 * Adds each item's byte weight from its describer into an int total, starting from zero. For
	 * example, weights 3, 5 and 2 give 10, and an empty list gives 0.
	 */
	public final void recount() {
		this.total = 0;

		for (int i = 0; i < this.size(); ++i) {
			EffectSource item = this.get(i);
			byte weight = item.describer.getWeight();
			this.total += weight;
		}
	}

	public final int getTotal() {
		return this.total;
	}

	static {
		Static.regClass(55);
		initStatics();
	}

	public static void initStatics() {
	}

	public static void clearStatics() {
		current = null;
		code = 0;
	}
}
