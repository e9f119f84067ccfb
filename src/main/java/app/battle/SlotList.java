/*
 * Keeps one shared Inventory. reset replaces it with an empty one.
 */
package app.battle;

public final class SlotList extends Inventory {
	private static SlotList current;

	public static SlotList get() {
		return current;
	}

	public static void reset(short cap) {
		current = new SlotList(cap);
	}

	/**
	 * Copies the current items in order into a new list of the given capacity, so reset must have
	 * run first.
	 */
	public static void grow(short cap) {
		SlotList next = new SlotList(cap);

		for (int i = 0; i < current.count; ++i) {
			next.add(current.get(i));
		}

		current = next;
	}

	private SlotList(short cap) {
		super(cap);
	}

	static {
		Static.regClass(54);
		initStatics();
	}

	public static void initStatics() {
	}

	public static void clearStatics() {
		current = null;
	}
}
