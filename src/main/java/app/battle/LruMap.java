package app.battle;

import java.util.Hashtable;
import java.util.Vector;

/** A map that holds at most capacity entries and drops the least recently used one to take more. */
public final class LruMap {
    private final int capacity;
    private final Hashtable values = new Hashtable();
    /** Keys from least to most recently used. */
    private final Vector order = new Vector();

    public LruMap(int capacity) {
        this.capacity = capacity;
    }

    public boolean contains(Object key) {
        return values.containsKey(key);
    }

    public Object get(Object key) {
        Object value = values.get(key);
        if (value != null) {
            order.removeElement(key);
            order.addElement(key);
        }
        return value;
    }

    public void put(Object key, Object value) {
        if (values.containsKey(key)) {
            order.removeElement(key);
        } else if (values.size() >= capacity && order.size() > 0) {
            values.remove(order.elementAt(0));
            order.removeElementAt(0);
        }
        values.put(key, value);
        order.addElement(key);
    }

    public void clear() {
        values.clear();
        order.removeAllElements();
    }
}
