package app.battle;

/** A list of items with a fixed capacity, in the order they were added. */
public class Inventory {
    protected final EffectSource[] items;
    protected int count;

    public Inventory(short capacity) {
        items = new EffectSource[capacity];
    }

    /** Adds an item at the end; a full list takes nothing. */
    public final void add(EffectSource item) {
        if (count < items.length) {
            items[count++] = item;
        }
    }

    public final EffectSource get(int index) {
        return items[index];
    }

    public final int size() {
        return count;
    }

    /** The index of the first item from `from` on of this kind and type, or -1. */
    public final int find(int kind, int type, int from) {
        for (int i = from; i < count; i++) {
            if (items[i].describer.kind == kind && items[i].getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /** The first item of this name, or null. */
    public final EffectSource find(String name) {
        for (int i = 0; i < count; i++) {
            if (name.equals(items[i].getName())) {
                return items[i];
            }
        }
        return null;
    }

    /** Takes n from the stack with this id; an emptied stack leaves the list. */
    public final void consume(int id, int n) {
        for (int i = 0; i < count; i++) {
            if (items[i].getId() == id) {
                items[i].setCount(items[i].getCount() - n);
                if (items[i].getCount() <= 0) {
                    removeAt(i);
                }
                return;
            }
        }
    }

    /** Takes the stack with this id out of the list. */
    public final void remove(int id) {
        for (int i = 0; i < count; i++) {
            if (items[i].getId() == id) {
                removeAt(i);
                return;
            }
        }
    }

    /** Puts an item taken out back, unless it is still there. */
    public final void restore(EffectSource item) {
        for (int i = 0; i < count; i++) {
            if (items[i] == item) {
                return;
            }
        }
        add(item);
    }

    /** The items the filter accepts, in order, in a new list. */
    public final Inventory filter(ItemFilter filter) {
        Inventory result = new Inventory((short) items.length);
        for (int i = 0; i < count; i++) {
            if (filter.accepts(items[i])) {
                result.add(items[i]);
            }
        }
        return result;
    }

    private void removeAt(int index) {
        count--;
        for (int i = index; i < count; i++) {
            items[i] = items[i + 1];
        }
        items[count] = null;
    }
}
