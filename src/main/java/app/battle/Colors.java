package app.battle;

/**
 * A unit's class record: looks (body, head, effect and weapon parts), class and job, the base,
 * bounds and bonus of its hp and mp, its combat ratings; and the static colour palettes of item
 * rarity and job names.
 */
public final class Colors {
    /** Rarity colours: white, green, blue, purple, orange, red. */
    private static final int[] RARITY_COLORS = {16777215, 65280, 3381759, 13382655, 16750848, 16711680};
    /** Job name colours, job 0 first. */
    private static final int[] JOB_COLORS = {16777215, 16763904, 6750207, 16737894, 10092441, 13421823};

    public String name;
    public byte kind;
    /** The side (faction) the character is on. */
    public byte side;
    public byte category;
    public byte job;
    public byte advancedJob;
    public byte badge;
    public byte rank;
    public byte classId;
    public byte rarity;
    public byte colorSet;
    public byte classCode;
    public byte attackType;
    /** The figure's build: 0 male, 1 female. */
    public byte bodyType;
    public int bodyId;
    public int headId;
    public int effectId;
    public int weaponId;
    public int freePoints;
    public int rating;
    public int rate;
    public int critBonus;
    public int altCritBonus;
    public int hpMin;
    public int hpBase;
    public int hpMax;
    public int mpMin;
    public int mpBase;
    public int mpMax;
    /** Map position and layer the next map record takes over (see PlayerCharacter.setMap). */
    public short w;
    public short x;
    public short y;
    public short z;
    private short hpBonus;

    public static int getColor(byte rarity) {
        if (rarity < 0 || rarity >= RARITY_COLORS.length) {
            return RARITY_COLORS[0];
        }
        return RARITY_COLORS[rarity];
    }

    public static int nameColor(byte job) {
        if (job < 0 || job >= JOB_COLORS.length) {
            return JOB_COLORS[0];
        }
        return JOB_COLORS[job];
    }

    public final boolean hasAdvancedJob() {
        return this.advancedJob > 0;
    }

    public final short getHpBonus() {
        return this.hpBonus;
    }

    public final void setHpBonus(short hpBonus) {
        this.hpBonus = hpBonus;
    }

    /** The class's maximum hp: its base raised by the bonus, within hpMin..hpMax. */
    public final int getMaxHp() {
        return MathUtil.clamp(this.hpMin, this.hpBase + this.hpBonus, this.hpMax);
    }

    public final int getMaxMp() {
        return MathUtil.clamp(this.mpMin, this.mpBase, this.mpMax);
    }
}
