package app.battle;

import java.util.Vector;

/**
 * A map that remembers the order of use: get and put move a key to the newest end. Positions
 * count from the oldest entry, which oldestKey names.
 */
public final class LruMap {
    private final Vector keys;
    private final Vector values;

    public LruMap(int capacity) {
        keys = new Vector(capacity);
        values = new Vector(capacity);
    }

    public final int size() {
        return keys.size();
    }

    public final boolean contains(Object key) {
        return keys.indexOf(key) >= 0;
    }

    /** True when a position holds an entry. */
    public final boolean contains(int position) {
        return position >= 0 && position < keys.size();
    }

    public final Object get(Object key) {
        int i = keys.indexOf(key);
        if (i < 0) {
            return null;
        }
        Object value = values.elementAt(i);
        touch(i);
        return value;
    }

    /** The value at a position, without changing the order. */
    public final Object get(int position) {
        return values.elementAt(position);
    }

    public final void put(Object key, Object value) {
        int i = keys.indexOf(key);
        if (i >= 0) {
            keys.removeElementAt(i);
            values.removeElementAt(i);
        }
        keys.addElement(key);
        values.addElement(value);
    }

    public final void remove(Object key) {
        int i = keys.indexOf(key);
        if (i >= 0) {
            keys.removeElementAt(i);
            values.removeElementAt(i);
        }
    }

    public final void remove(int position) {
        keys.removeElementAt(position);
        values.removeElementAt(position);
    }

    /** The position of the least recently used entry. */
    public final int oldestKey() {
        return 0;
    }

    public final void clear() {
        keys.removeAllElements();
        values.removeAllElements();
    }

    private void touch(int i) {
        Object key = keys.elementAt(i);
        Object value = values.elementAt(i);
        keys.removeElementAt(i);
        values.removeElementAt(i);
        keys.addElement(key);
        values.addElement(value);
    }
}
