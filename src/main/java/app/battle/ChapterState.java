package app.battle;

import java.util.Vector;

/** The party the hero leads on the current chapter: whether one is formed, its members and the chapter stage. */
public final class ChapterState {
    private static ChapterState instance;
    private final Vector members = new Vector();
    private byte stage;

    private ChapterState() {
    }

    public static ChapterState getInstance() {
        if (instance == null) {
            instance = new ChapterState();
        }
        return instance;
    }

    /** True while a party is formed. */
    public boolean isActive() {
        return members.size() > 0;
    }

    /** The member with this id, or null. */
    public UnitInfo find(int id) {
        for (int i = 0; i < members.size(); i++) {
            UnitInfo member = (UnitInfo) members.elementAt(i);
            if (member.id == id) {
                return member;
            }
        }
        return null;
    }

    public byte getStage() {
        return stage;
    }
}
