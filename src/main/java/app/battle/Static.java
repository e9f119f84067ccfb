package app.battle;

import java.util.Vector;

/** Class registry: each class registers its id from its static initializer when it is loaded. */
public final class Static {
    private static final Vector loaded = new Vector();

    private Static() {
    }

    public static void regClass(int id) {
        loaded.addElement(new Integer(id));
    }
}
