package app.battle;

/**
 * A skill's data: what it costs and how it reaches, hits and what it leaves behind. The
 * attribute table holds the skill's other numbers under their effect keys (4354 duration, 4353
 * chance, 2314 hit mode, ...).
 */
public final class MonsterData {
    public short id;
    public String name;
    public byte level;
    /** 1 physical, 2 magic, 3 buff, 5 other, 6 physical over an area. */
    public byte kind = 1;
    public byte category;
    public byte mode;
    public byte subType;
    public byte gearId;
    public byte animation;
    public byte effect;
    public int cost;
    public int mpCost;
    public int cooldown;
    public byte targetType;
    public byte rangeType;
    public byte range;
    public byte reach;
    public byte spread;
    public byte attackType;
    public byte effectKind;
    public byte placement;
    public byte targetFilter;
    public byte targetMode;
    public byte weaponType;
    public byte charmRequired;
    public int requiredSkill;
    /** The area the skill strikes (see SkillState.inAttackRange) and the effect it needs. */
    public byte shape;
    public int skillDefId;
    public int width;
    public int height;
    public short iconId;
    public int power;
    public int bonusPower;
    public byte casterFlag;
    public byte effectLevel;
    public byte effectTarget;
    public byte effectCount;
    public short[] effectTypes = new short[0];
    public int[] effectValues = new int[0];
    public byte[] effectTargets = new byte[0];
    public byte statCount;
    public byte[] statIndices = new byte[0];
    public int[] statMin = new int[0];
    public int[] statMax = new int[0];
    public short[] attributeKeys = new short[0];
    public int[] attributeValues = new int[0];
    /** The effect's image and its animation data, and the pair the effect is played with. */
    public TextLabel label;
    public AnimationPlayer valueLabel;
    public TextLabel spriteSet;
    public AnimationPlayer spriteId;

    /** Takes the labels as the effect's sprite. */
    public final void init() {
        this.spriteSet = this.label;
        this.spriteId = this.valueLabel;
    }

    /** The attribute under key, 0 when the skill has none. */
    public final int getAttribute(int key) {
        for (int i = 0; i < this.attributeKeys.length; i++) {
            if (this.attributeKeys[i] == key) {
                return this.attributeValues[i];
            }
        }
        return 0;
    }

    /**
     * A skill can be used once its effect sprite is loaded; each call takes a loading step. A
     * skill without a sprite is always ready.
     */
    public final boolean isAvailable() {
        if (this.spriteSet == null || this.spriteId == null) {
            return true;
        }
        if (!this.spriteSet.isLoaded()) {
            this.spriteSet.load();
        }
        if (!this.spriteId.isLoaded()) {
            this.spriteId.load();
        }
        return this.spriteSet.isLoaded() && this.spriteId.isLoaded();
    }
}
