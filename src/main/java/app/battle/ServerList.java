package app.battle;

import java.util.Vector;

/** The targets the action menu steps through, in the order they were listed. */
public final class ServerList {
    private static ServerList instance;
    private final Vector entries = new Vector();

    private ServerList() {
    }

    public static ServerList getInstance() {
        if (instance == null) {
            instance = new ServerList();
        }
        return instance;
    }

    public int size() {
        return entries.size();
    }

    public WorldEntry get(int index) {
        return (WorldEntry) entries.elementAt(index);
    }
}
