package app.battle;

import java.util.Vector;

/**
 * The skill animations of skill.ani: one skill a line, "id|kind|animation set|initial
 * action|effect width|effect height". The kind says how the skill is played: 3 a melee attack, 9 a
 * charged attack, 10 a channel, 11 a sweeping attack, any other a cast.
 */
public final class TypeTable {
    private static TypeTable instance;
    private short[] ids = new short[0];
    private byte[] kinds = new byte[0];
    private byte[] animationSets = new byte[0];
    private byte[] initialActions = new byte[0];
    private byte[] effectWidths = new byte[0];
    private byte[] effectHeights = new byte[0];

    public static TypeTable getInstance() {
        if (instance == null) {
            instance = new TypeTable();
        }
        return instance;
    }

    public final void load(byte[] data) {
        Vector rows = SkillCatalog.rows(data, 6);
        int n = rows.size();
        this.ids = new short[n];
        this.kinds = new byte[n];
        this.animationSets = new byte[n];
        this.initialActions = new byte[n];
        this.effectWidths = new byte[n];
        this.effectHeights = new byte[n];
        for (int i = 0; i < n; i++) {
            String[] f = (String[]) rows.elementAt(i);
            this.ids[i] = Short.parseShort(f[0]);
            this.kinds[i] = Byte.parseByte(f[1]);
            this.animationSets[i] = Byte.parseByte(f[2]);
            this.initialActions[i] = Byte.parseByte(f[3]);
            this.effectWidths[i] = Byte.parseByte(f[4]);
            this.effectHeights[i] = Byte.parseByte(f[5]);
        }
    }

    private int indexOf(int id) {
        for (int i = 0; i < this.ids.length; i++) {
            if (this.ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** The kind of skill id; a skill missing from the table is a cast (0). */
    public final byte getKind(int id) {
        int i = indexOf(id);
        return i < 0 ? 0 : this.kinds[i];
    }

    public final byte getAnimationSet(int id) {
        int i = indexOf(id);
        return i < 0 ? 0 : this.animationSets[i];
    }

    public final byte getInitialAction(int id) {
        int i = indexOf(id);
        return i < 0 ? 0 : this.initialActions[i];
    }

    public final byte getEffectWidth(int id) {
        int i = indexOf(id);
        return i < 0 ? 0 : this.effectWidths[i];
    }

    public final byte getEffectHeight(int id) {
        int i = indexOf(id);
        return i < 0 ? 0 : this.effectHeights[i];
    }
}
