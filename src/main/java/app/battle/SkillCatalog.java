package app.battle;

import java.util.Vector;

/**
 * The skill descriptions of skill.desc: one skill a line, "id|icon id|name|description|kind|attack
 * type|target filter|buff icon|duration ms|effect type|effect value" in UTF-8 (the last seven
 * are the skill's data, see fill); a line starting with '#' is a comment.
 */
public final class SkillCatalog {
    private static SkillCatalog instance;
    public short[] ids = new short[0];
    public short[] iconIds = new short[0];
    public String[] names = new String[0];
    public String[] descriptions = new String[0];
    private int[][] data = new int[0][];

    public static SkillCatalog getInstance() {
        if (instance == null) {
            instance = new SkillCatalog();
        }
        return instance;
    }

    public final void load(byte[] data) {
        Vector rows = rows(data, 11);
        int n = rows.size();
        this.data = new int[n][7];
        this.ids = new short[n];
        this.iconIds = new short[n];
        this.names = new String[n];
        this.descriptions = new String[n];
        for (int i = 0; i < n; i++) {
            String[] f = (String[]) rows.elementAt(i);
            this.ids[i] = Short.parseShort(f[0]);
            this.iconIds[i] = Short.parseShort(f[1]);
            this.names[i] = f[2];
            this.descriptions[i] = f[3];
            for (int k = 0; k < 7; k++) {
                this.data[i][k] = Integer.parseInt(f[4 + k]);
            }
        }
    }

    /**
     * Puts the row's data on a skill: its kind (1 a blow, 3 a buff), attack type and target filter
     * (2 the foe it reaches, 3 its caster), the buff icon and the duration (attribute 4354), and
     * one effect type with its value (none when 0). A skill without a row keeps its data.
     */
    public final void fill(MonsterData skill) {
        int i = indexOf(skill.id);
        if (i < 0) {
            return;
        }
        int[] d = this.data[i];
        skill.kind = (byte) d[0];
        skill.attackType = (byte) d[1];
        skill.targetFilter = (byte) d[2];
        skill.iconId = (short) d[3];
        skill.attributeKeys = new short[] {4354};
        skill.attributeValues = new int[] {d[4]};
        if (d[5] != 0) {
            skill.effectCount = 1;
            skill.effectTypes = new short[] {(short) d[5]};
            skill.effectValues = new int[] {d[6]};
            skill.effectTargets = new byte[1];
        }
    }

    /** The row of skill id, or -1. */
    public final int indexOf(int id) {
        for (int i = 0; i < this.ids.length; i++) {
            if (this.ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** The icon of skill id; an unknown skill shows its own id. */
    public final short getIconId(int id) {
        int i = indexOf(id);
        return i < 0 ? (short) id : this.iconIds[i];
    }

    /**
     * The lines of a UTF-8 text file cut at '|' into count fields; blank and '#' lines are
     * skipped, and a line with fewer fields ends with empty ones.
     */
    static Vector rows(byte[] data, int count) {
        String text;
        try {
            text = new String(data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            text = new String(data);
        }
        Vector rows = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            start = end + 1;
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            String[] f = new String[count];
            int from = 0;
            for (int i = 0; i < count; i++) {
                int bar = i == count - 1 ? -1 : line.indexOf('|', from);
                if (from > line.length()) {
                    f[i] = "";
                } else if (bar < 0) {
                    f[i] = line.substring(from).trim();
                    from = line.length() + 1;
                } else {
                    f[i] = line.substring(from, bar).trim();
                    from = bar + 1;
                }
            }
            rows.addElement(f);
        }
        return rows;
    }
}
