package app.battle;

import java.util.Vector;

/**
 * The buffs of skill.buff: one buff icon a line, "icon id|category|anchor|animated". Category 1
 * is a blessing (drawn in the top row of the status panel), any other a curse; the anchor places
 * the animation on the unit (0 middle, 1 over the head, 2 low); animated 1 plays an animation.
 */
public final class EffectCatalog {
    private static EffectCatalog instance;
    private short[] iconIds = new short[0];
    private byte[] categories = new byte[0];
    private byte[] anchors = new byte[0];
    private boolean[] animated = new boolean[0];

    public static EffectCatalog getInstance() {
        if (instance == null) {
            instance = new EffectCatalog();
        }
        return instance;
    }

    public final void load(byte[] data) {
        Vector rows = SkillCatalog.rows(data, 4);
        int n = rows.size();
        this.iconIds = new short[n];
        this.categories = new byte[n];
        this.anchors = new byte[n];
        this.animated = new boolean[n];
        for (int i = 0; i < n; i++) {
            String[] f = (String[]) rows.elementAt(i);
            this.iconIds[i] = Short.parseShort(f[0]);
            this.categories[i] = Byte.parseByte(f[1]);
            this.anchors[i] = Byte.parseByte(f[2]);
            this.animated[i] = "1".equals(f[3]);
        }
    }

    private int indexOf(int iconId) {
        for (int i = 0; i < this.iconIds.length; i++) {
            if (this.iconIds[i] == iconId) {
                return i;
            }
        }
        return -1;
    }

    public final byte getCategory(int iconId) {
        int i = indexOf(iconId);
        return i < 0 ? 0 : this.categories[i];
    }

    public final byte getAnchor(int iconId) {
        int i = indexOf(iconId);
        return i < 0 ? 0 : this.anchors[i];
    }

    public final boolean isActive(int iconId) {
        int i = indexOf(iconId);
        return i >= 0 && this.animated[i];
    }
}
