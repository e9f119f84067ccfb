package app.battle;

import java.util.Vector;

/** A growable list of objects. */
public class ObjectList extends Vector {
    public ObjectList() {
        super();
    }

    /** Starts with room for initial elements and grows by increment. */
    public ObjectList(int initial, int increment) {
        super(initial, increment);
    }

    public final void removeAt(int index) {
        removeElementAt(index);
    }
}
