/*
 * Holds one unit's combat numbers as private fields behind getters and setters, plus static slots
 * for a shared default block and the shop preview's last result. The static read() is the one
 * factory that fills a block from a packet. It reads the fields in a fixed order and sets each
 * rate pair's current and base slot to the same value. Setters for the rate pairs write only the
 * current slot, so the base slot keeps the packet value. A few getters derive values: block chance
 * and critical rate apply the stored bonus to the current rate, and item stats are looked up as
 * low/high pairs in a flat array.
 */
package app.battle;

/**
 * A unit's combat stat block. The four rates of hit, dodge, block and critical (and the magic
 * hit and dodge) are pairs {current, base}; the element resistances are pairs {value, cap}.
 */
public final class HeroStats {
    /** The stats of a dead hero until new ones are set. */
    public static HeroStats DEFAULT = new HeroStats();
    /** The stat block the shop's preview last computed; dropped when the shop closes. */
    public static HeroStats cache;
    /** The maximum mp before the last revert of effect 4873. */
    public int previousMaxMp;
    /**
     * Filled from a packet short by read(), so a value read from the wire is always within short
     * range even though the field is an int.
     */
    private int level;
    private int hp;
    private int mp;
    /**
     * read() copies this into baseMaxHp. Later setMaxHp calls leave that copy alone, so the two
     * can drift apart.
     */
    private int maxHp;
    private int maxMp;
    /**
     * Written only by read(); with no setter, the base maxima keep the packet's maxima for the
     * life of the object.
     */
    private int baseMaxHp;
    private int baseMaxMp;
    /**
     * Each primary stat is a current/base pair with separate setters. Changing one never updates
     * the other, so callers that need both must set both.
     */
    private int strength;
    private int baseStrength;
    private int agility;
    private int baseAgility;
    private int intellect;
    private int baseIntellect;
    private int constitution;
    private int baseConstitution;
    private int vitality;
    /**
     * Stored as shorts, so setters take short arguments and callers must cast; values outside
     * -32768..32767 wrap when cast.
     */
    private short attack;
    private short magicAttack;
    private short attackDelay;
    private short attackSpeed;
    private short haste;
    /**
     * The last field read() takes from a packet.
     */
    private short armor;
    private short magicArmor;
    private short luck;
    private short physicalAgent;
    private short basePhysicalAgent;
    private short magicAgent;
    private short baseMagicAgent;
    private short physicalRecovery;
    private short magicRecovery;
    private short baseMagicRecovery;
    /**
     * Recovery times come as current/base pairs like the primary stats, each with its own setter.
     */
    private int hpRecoveryTime;
    private int baseHpRecoveryTime;
    private int mpRecoveryTime;
    private int baseMpRecoveryTime;
    private int hpRegen;
    private int mpRegen;
    private int energyRegen;
    /**
     * Byte fields hold only -128..127; an int cast down to a byte on the way in wraps.
     */
    private byte recoveryBonus;
    private byte recoveryTimeBonus;
    private byte damageBonus;
    private byte minAttackMod;
    private byte maxAttackMod;
    private byte minMagicMod;
    private byte maxMagicMod;
    private byte minCriticalMod;
    private byte maxCriticalMod;
    private byte randomMin;
    private byte randomMax;
    private byte baseRandomMin;
    private byte baseRandomMax;
    private short dodgeBonus;
    private short hitBonus;
    private short blockBonus;
    private short criticalBonus;
    private short magicDodgeBonus;
    private short magicHitBonus;
    private short attackRate;
    private short skillRate;
    /**
     * Both damage bounds come from read(); nothing in this class checks that min is not above max.
     */
    private int minDamage;
    private int maxDamage;
    private int minAttack;
    private int maxAttack;
    private int minMagic;
    private int maxMagic;
    private int minFireDamage;
    private int maxFireDamage;
    private int minIceDamage;
    private int maxIceDamage;
    private int minShockDamage;
    private int maxShockDamage;
    private int minPoisonDamage;
    private int maxPoisonDamage;
    private int attackBonus;
    private int magicBonus;
    private int fireBonus;
    private int iceBonus;
    private int shockBonus;
    private int poisonBonus;
    private int physicalPenetration;
    private int magicPenetration;
    private int firePenetration;
    private int icePenetration;
    private int shockPenetration;
    private int poisonPenetration;
    private int evasionReductionFlat;
    private int evasionReductionPercent;
    private int woundRate;
    private int pierceRate;
    private int trueHitRate;
    private int lifeStealRate;
    private int manaStealRate;
    private int rageAttackBonus;
    private int rageDefenseBonus;
    private int damageReduction;
    private int shieldPoints;
    private byte shieldRate;
    private byte chance;
    private int iceDuration;
    private int poisonDuration;
    private byte status;
    private byte situation;
    private byte subStatus;
    /**
     * Starts at 100 on every instance, including DEFAULT and every block made by read(), and has
     * no setter here.
     */
    private int max = 100;
    /**
     * Rate pairs use index 0 for the current value and index 1 for the base value; read() sets
     * both slots, and the set methods change only slot 0.
     */
    private int[] dodgeValues = new int[2];
    private int[] hitValues = new int[2];
    private int[] blockValues = new int[2];
    private int[] criticalValues = new int[2];
    private int[] magicDodgeValues = new int[2];
    private int[] magicHitValues = new int[2];
    /**
     * Resistance pairs are {value, cap}; this class never writes them, so they stay {0, 0} unless
     * a caller writes through the arrays the getters return.
     */
    private int[] physicalResistance = new int[2];
    private int[] magicResistance = new int[2];
    private int[] fireResistance = new int[2];
    private int[] iceResistance = new int[2];
    private int[] shockResistance = new int[2];
    private int[] poisonResistance = new int[2];
    /**
     * Seven item stats stored as low/high pairs side by side (7 × 2 = 14 slots); getItemStat maps
     * stat i to slots 2i and 2i+1.
     */
    private int[] itemStats = new int[14];

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    public final int getHp() {
        return this.hp;
    }

    /**
     * Accepts any int, including negatives or values above maxHp. No clamping is done here.
     */
    public final void setHp(int value) {
        this.hp = value;
    }

    public final int getMp() {
        return this.mp;
    }

    public final void setMp(int value) {
        this.mp = value;
    }

    public final int getMaxHp() {
        return this.maxHp;
    }

    /**
     * Does not clamp hp to the new maximum and does not touch baseMaxHp.
     */
    public final void setMaxHp(int value) {
        this.maxHp = value;
    }

    public final int getMaxMp() {
        return this.maxMp;
    }

    /**
     * Leaves mp, baseMaxMp and previousMaxMp unchanged; keeping them consistent is up to the
     * caller.
     */
    public final void setMaxMp(int value) {
        this.maxMp = value;
    }

    /**
     * Equals maxHp as it was read from the packet, whatever setMaxHp has done since.
     */
    public final int getBaseMaxHp() {
        return this.baseMaxHp;
    }

    public final int getBaseMaxMp() {
        return this.baseMaxMp;
    }

    public final int getStrength() {
        return this.strength;
    }

    public final void setStrength(int value) {
        this.strength = value;
    }

    public final int getBaseStrength() {
        return this.baseStrength;
    }

    public final void setBaseStrength(int value) {
        this.baseStrength = value;
    }

    public final int getAgility() {
        return this.agility;
    }

    public final void setAgility(int value) {
        this.agility = value;
    }

    public final int getBaseAgility() {
        return this.baseAgility;
    }

    public final void setBaseAgility(int value) {
        this.baseAgility = value;
    }

    public final int getIntellect() {
        return this.intellect;
    }

    public final void setIntellect(int value) {
        this.intellect = value;
    }

    public final int getBaseIntellect() {
        return this.baseIntellect;
    }

    public final void setBaseIntellect(int value) {
        this.baseIntellect = value;
    }

    public final int getConstitution() {
        return this.constitution;
    }

    public final void setConstitution(int value) {
        this.constitution = value;
    }

    public final int getBaseConstitution() {
        return this.baseConstitution;
    }

    public final void setBaseConstitution(int value) {
        this.baseConstitution = value;
    }

    public final int getVitality() {
        return this.vitality;
    }

    public final short getAttack() {
        return this.attack;
    }

    public final void setAttack(short value) {
        this.attack = value;
    }

    public final short getMagicAttack() {
        return this.magicAttack;
    }

    public final void setMagicAttack(short value) {
        this.magicAttack = value;
    }

    public final short getAttackDelay() {
        return this.attackDelay;
    }

    public final void setAttackDelay(short value) {
        this.attackDelay = value;
    }

    public final short getAttackSpeed() {
        return this.attackSpeed;
    }

    public final void setAttackSpeed(short value) {
        this.attackSpeed = value;
    }

    public final short getHaste() {
        return this.haste;
    }

    public final void setHaste(short value) {
        this.haste = value;
    }

    public final short getArmor() {
        return this.armor;
    }

    public final void setArmor(short value) {
        this.armor = value;
    }

    public final short getMagicArmor() {
        return this.magicArmor;
    }

    public final short getLuck() {
        return this.luck;
    }

    public final void setLuck(short value) {
        this.luck = value;
    }

    public final short getPhysicalAgent() {
        return this.physicalAgent;
    }

    public final void setPhysicalAgent(short value) {
        this.physicalAgent = value;
    }

    public final short getBasePhysicalAgent() {
        return this.basePhysicalAgent;
    }

    public final short getMagicAgent() {
        return this.magicAgent;
    }

    public final void setMagicAgent(short value) {
        this.magicAgent = value;
    }

    public final short getBaseMagicAgent() {
        return this.baseMagicAgent;
    }

    public final short getPhysicalRecovery() {
        return this.physicalRecovery;
    }

    public final void setPhysicalRecovery(short value) {
        this.physicalRecovery = value;
    }

    public final short getMagicRecovery() {
        return this.magicRecovery;
    }

    public final void setMagicRecovery(short value) {
        this.magicRecovery = value;
    }

    public final short getBaseMagicRecovery() {
        return this.baseMagicRecovery;
    }

    public final int getHpRecoveryTime() {
        return this.hpRecoveryTime;
    }

    public final void setHpRecoveryTime(int value) {
        this.hpRecoveryTime = value;
    }

    public final int getBaseHpRecoveryTime() {
        return this.baseHpRecoveryTime;
    }

    public final void setBaseHpRecoveryTime(int value) {
        this.baseHpRecoveryTime = value;
    }

    public final int getMpRecoveryTime() {
        return this.mpRecoveryTime;
    }

    public final void setMpRecoveryTime(int value) {
        this.mpRecoveryTime = value;
    }

    public final int getBaseMpRecoveryTime() {
        return this.baseMpRecoveryTime;
    }

    public final void setBaseMpRecoveryTime(int value) {
        this.baseMpRecoveryTime = value;
    }

    public final int getHpRegen() {
        return this.hpRegen;
    }

    public final void setHpRegen(int value) {
        this.hpRegen = value;
    }

    public final int getMpRegen() {
        return this.mpRegen;
    }

    public final int getEnergyRegen() {
        return this.energyRegen;
    }

    public final void setEnergyRegen(int value) {
        this.energyRegen = value;
    }

    public final byte getRecoveryBonus() {
        return this.recoveryBonus;
    }

    public final void setRecoveryBonus(byte value) {
        this.recoveryBonus = value;
    }

    public final byte getRecoveryTimeBonus() {
        return this.recoveryTimeBonus;
    }

    public final void setRecoveryTimeBonus(byte value) {
        this.recoveryTimeBonus = value;
    }

    public final byte getDamageBonus() {
        return this.damageBonus;
    }

    public final void setDamageBonus(byte value) {
        this.damageBonus = value;
    }

    public final byte getMinAttackMod() {
        return this.minAttackMod;
    }

    public final void setMinAttackMod(byte value) {
        this.minAttackMod = value;
    }

    public final byte getMaxAttackMod() {
        return this.maxAttackMod;
    }

    public final void setMaxAttackMod(byte value) {
        this.maxAttackMod = value;
    }

    public final byte getMinMagicMod() {
        return this.minMagicMod;
    }

    public final void setMinMagicMod(byte value) {
        this.minMagicMod = value;
    }

    public final byte getMaxMagicMod() {
        return this.maxMagicMod;
    }

    public final void setMaxMagicMod(byte value) {
        this.maxMagicMod = value;
    }

    public final byte getMinCriticalMod() {
        return this.minCriticalMod;
    }

    public final void setMinCriticalMod(byte value) {
        this.minCriticalMod = value;
    }

    public final byte getMaxCriticalMod() {
        return this.maxCriticalMod;
    }

    public final void setMaxCriticalMod(byte value) {
        this.maxCriticalMod = value;
    }

    public final byte getRandomMin() {
        return this.randomMin;
    }

    public final void setRandomMin(byte value) {
        this.randomMin = value;
    }

    public final byte getRandomMax() {
        return this.randomMax;
    }

    public final void setRandomMax(byte value) {
        this.randomMax = value;
    }

    public final byte getBaseRandomMin() {
        return this.baseRandomMin;
    }

    public final byte getBaseRandomMax() {
        return this.baseRandomMax;
    }

    public final short getDodgeBonus() {
        return this.dodgeBonus;
    }

    public final void setDodgeBonus(short value) {
        this.dodgeBonus = value;
    }

    public final short getHitBonus() {
        return this.hitBonus;
    }

    public final void setHitBonus(short value) {
        this.hitBonus = value;
    }

    public final short getBlockBonus() {
        return this.blockBonus;
    }

    public final void setBlockBonus(short value) {
        this.blockBonus = value;
    }

    public final short getCriticalBonus() {
        return this.criticalBonus;
    }

    public final void setCriticalBonus(short value) {
        this.criticalBonus = value;
    }

    public final short getMagicDodgeBonus() {
        return this.magicDodgeBonus;
    }

    public final void setMagicDodgeBonus(short value) {
        this.magicDodgeBonus = value;
    }

    public final short getMagicHitBonus() {
        return this.magicHitBonus;
    }

    public final void setMagicHitBonus(short value) {
        this.magicHitBonus = value;
    }

    public final short getAttackRate() {
        return this.attackRate;
    }

    public final short getSkillRate() {
        return this.skillRate;
    }

    public final int getMinDamage() {
        return this.minDamage;
    }

    public final int getMaxDamage() {
        return this.maxDamage;
    }

    public final int getMinAttack() {
        return this.minAttack;
    }

    public final int getMaxAttack() {
        return this.maxAttack;
    }

    public final int getMinMagic() {
        return this.minMagic;
    }

    public final int getMaxMagic() {
        return this.maxMagic;
    }

    public final int getMinFireDamage() {
        return this.minFireDamage;
    }

    public final int getMaxFireDamage() {
        return this.maxFireDamage;
    }

    public final int getMinIceDamage() {
        return this.minIceDamage;
    }

    public final int getMaxIceDamage() {
        return this.maxIceDamage;
    }

    public final int getMinShockDamage() {
        return this.minShockDamage;
    }

    public final int getMaxShockDamage() {
        return this.maxShockDamage;
    }

    public final int getMinPoisonDamage() {
        return this.minPoisonDamage;
    }

    public final int getMaxPoisonDamage() {
        return this.maxPoisonDamage;
    }

    public final int getAttackBonus() {
        return this.attackBonus;
    }

    public final int getMagicBonus() {
        return this.magicBonus;
    }

    public final int getFireBonus() {
        return this.fireBonus;
    }

    public final int getIceBonus() {
        return this.iceBonus;
    }

    public final int getShockBonus() {
        return this.shockBonus;
    }

    public final int getPoisonBonus() {
        return this.poisonBonus;
    }

    public final int getPhysicalPenetration() {
        return this.physicalPenetration;
    }

    public final int getMagicPenetration() {
        return this.magicPenetration;
    }

    public final int getFirePenetration() {
        return this.firePenetration;
    }

    public final int getIcePenetration() {
        return this.icePenetration;
    }

    public final int getShockPenetration() {
        return this.shockPenetration;
    }

    public final int getPoisonPenetration() {
        return this.poisonPenetration;
    }

    public final int getEvasionReductionFlat() {
        return this.evasionReductionFlat;
    }

    public final int getEvasionReductionPercent() {
        return this.evasionReductionPercent;
    }

    public final int getWoundRate() {
        return this.woundRate;
    }

    public final int getPierceRate() {
        return this.pierceRate;
    }

    public final int getTrueHitRate() {
        return this.trueHitRate;
    }

    public final int getLifeStealRate() {
        return this.lifeStealRate;
    }

    public final int getManaStealRate() {
        return this.manaStealRate;
    }

    public final int getRageAttackBonus() {
        return this.rageAttackBonus;
    }

    public final int getRageDefenseBonus() {
        return this.rageDefenseBonus;
    }

    public final int getDamageReduction() {
        return this.damageReduction;
    }

    public final int getShieldPoints() {
        return this.shieldPoints;
    }

    public final byte getShieldRate() {
        return this.shieldRate;
    }

    public final byte getChance() {
        return this.chance;
    }

    public final int getIceDuration() {
        return this.iceDuration;
    }

    public final int getPoisonDuration() {
        return this.poisonDuration;
    }

    public final byte getStatus() {
        return this.status;
    }

    public final byte getSituation() {
        return this.situation;
    }

    public final byte getSubStatus() {
        return this.subStatus;
    }

    public final int getMax() {
        return this.max;
    }

    /**
     * Returns the block's own array rather than a copy, so writing into it changes this block
     * directly; the same holds for every pair getter below.
     */
    public final int[] getDodgeValues() {
        return this.dodgeValues;
    }

    /**
     * Writes only the current slot. For example, after read() stored 30 in both slots,
     * setDodge((short) 45) gives {45, 30}, and the base 30 is still there for comparison.
     */
    public final void setDodge(short value) {
        this.dodgeValues[0] = value;
    }

    public final int[] getHitValues() {
        return this.hitValues;
    }

    /**
     * Like setDodge: the short is widened into slot 0 and the base slot keeps its packet value.
     */
    public final void setHit(short value) {
        this.hitValues[0] = value;
    }

    public final int[] getBlockValues() {
        return this.blockValues;
    }

    public final void setBlock(short value) {
        this.blockValues[0] = value;
    }

    public final int[] getCriticalValues() {
        return this.criticalValues;
    }

    public final void setCritical(short value) {
        this.criticalValues[0] = value;
    }

    public final int[] getMagicDodgeValues() {
        return this.magicDodgeValues;
    }

    public final void setMagicDodge(short value) {
        this.magicDodgeValues[0] = value;
    }

    public final int[] getMagicHitValues() {
        return this.magicHitValues;
    }

    public final void setMagicHit(short value) {
        this.magicHitValues[0] = value;
    }

    /**
     * Gives the live {value, cap} array; see the resistance fields above.
     */
    public final int[] getPhysicalResistance() {
        return this.physicalResistance;
    }

    public final int[] getMagicResistance() {
        return this.magicResistance;
    }

    public final int[] getFireResistance() {
        return this.fireResistance;
    }

    public final int[] getIceResistance() {
        return this.iceResistance;
    }

    public final int[] getShockResistance() {
        return this.shockResistance;
    }

    public final int[] getPoisonResistance() {
        return this.poisonResistance;
    }

    /**
     * Returns the same field as getHp.
     */
    public final int getCurrentHp() {
        return this.hp;
    }

    /**
     * Reads a stat block: level short, hp int, max hp int, mp int, max mp int, min damage int, max
     * damage int, then the hit, dodge, block and critical rates and the armor as shorts. The base
     * maxima start at the maxima.
     */
    public static HeroStats read(Packet packet) {
        // Each call builds a new block. Fields the packet does not carry keep Java defaults (0,
        // null-free arrays of zeros), and max stays 100.
        HeroStats stats = new HeroStats();
        // The reads must stay in this order: each read consumes bytes from the packet in sequence,
        // so moving or skipping one shifts every later field and misreads the rest.
        stats.level = packet.readShort();
        stats.hp = packet.readInt();
        stats.maxHp = packet.readInt();
        stats.mp = packet.readInt();
        stats.maxMp = packet.readInt();
        // Copied only after both maxima are read, so the base maxima match the packet's maxima
        // exactly.
        stats.baseMaxHp = stats.maxHp;
        stats.baseMaxMp = stats.maxMp;
        stats.minDamage = packet.readInt();
        stats.maxDamage = packet.readInt();
        // One short fills both slots of the pair. For example, a packet value of 25 gives
        // hitValues {25, 25}, so current and base start equal.
        stats.hitValues[0] = stats.hitValues[1] = packet.readShort();
        stats.dodgeValues[0] = stats.dodgeValues[1] = packet.readShort();
        stats.blockValues[0] = stats.blockValues[1] = packet.readShort();
        stats.criticalValues[0] = stats.criticalValues[1] = packet.readShort();
        // Armor is the last value read; after it the packet's read position sits just past this
        // block.
        stats.armor = packet.readShort();
        return stats;
    }

    /** The dodge rate and its bonus are the evasion a hit roll is made against. */
    public final int getEvasion() {
        // Returns only the current dodge slot. The bonus is kept apart in getEvasionBonus, and
        // this method does not combine the two.
        return this.dodgeValues[0];
    }

    /**
     * The stored short is widened to int; its sign is kept.
     */
    public final int getEvasionBonus() {
        return this.dodgeBonus;
    }

    /**
     * Current hit slot only, the same as getHitValues()[0]; the hit bonus comes separately from
     * getAccuracyBonus.
     */
    public final int getAccuracy() {
        return this.hitValues[0];
    }

    public final int getAccuracyBonus() {
        return this.hitBonus;
    }

    /** The block rate raised by its bonus percent. */
    public final short getBlockChance() {
        // Starts from the current block slot, not the base one. The result of MathUtil.applyBonus
        // is cast to short, so anything above 32767 wraps to a negative number.
        return (short) MathUtil.applyBonus(this.blockValues[0], this.blockBonus);
    }

    /** The critical rate raised by its bonus percent. */
    public final int getCriticalRate() {
        // Like getBlockChance but from the current critical slot, and returned as an int with no
        // narrowing cast.
        return MathUtil.applyBonus(this.criticalValues[0], this.criticalBonus);
    }

    /**
     * Item stat i (0..6: fire, ice, shock, poison, physical, magic, other) as its low (false) or
     * high (true) bound.
     */
    public final int getItemStat(int i, boolean high) {
        // The index is 2i plus 1 for the high bound. For example, i = 2 with high = true reads
        // slot (2 << 1) + 1 = 5. i outside 0..6 falls outside the 14 slots and throws
        // ArrayIndexOutOfBoundsException.
        return this.itemStats[(i << 1) + (high ? 1 : 0)];
    }
}
