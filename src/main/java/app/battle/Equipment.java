package app.battle;

/**
 * A character's data as the character screens show it: name, level, the four attributes and the
 * free points, skill points, the six skills, the worn items, the two potion slots and the mode
 * choice. The own hero's is getInstance(), filled by the hero record of NetSession; another
 * player's comes with the profile reply (BattleRequest).
 */
public final class Equipment {
    private static Equipment instance;
    /** What a new name costs (the rename prompt says it). */
    public static final int RENAME_COST = 100;
    /** Cells of the equipment grid (SkillScreen's selectedIndex) and the slot type each holds. */
    private static final byte[] CELL_SLOTS = {5, 11, 4, 6, 1, 8, 7, 12, 9, 10, 3, 13};

    public String name = "";
    public byte level;
    public byte job;
    public int freePoints;
    public int skillPoints;
    public int hp;
    public int mp;
    public int maxHp;
    public int maxMp;
    public int money;
    public int exp;
    public String clanName = "";
    public byte clanType;
    /** The avatar's image and animation (another player's, from the profile reply). */
    public short avatarId;
    public short animationId;
    /** 1 while the hero is dead. */
    public byte deathState;
    /** 1 while the skill pages are locked (MainMenu). */
    public byte state;
    private byte option;
    private byte choice;
    /** Whether a record has been read (a fresh one holds nothing to show). */
    public boolean loaded;
    /** Strength, agility, intellect, constitution. */
    private final int[] attributes = new int[4];
    private SkillInfo[] skills = new SkillInfo[6];
    private EquipmentSlots slots = new EquipmentSlots();
    private final ExtraSlots extraSlots = new ExtraSlots();

    public Equipment() {
        for (int i = 0; i < skills.length; i++) {
            skills[i] = new SkillInfo();
        }
    }

    public static Equipment getInstance() {
        if (instance == null) {
            instance = new Equipment();
            instance.slots = EquipmentSlots.instance();
        }
        return instance;
    }

    /** Forgets the hero's record (on leaving the world; the next log-in reads its own). */
    public static void clears() {
        instance = null;
    }

    /** The hero record: see NetSession. The worn items go into this character's slots. */
    public void readFrom(Packet packet) {
        loaded = true;
        name = packet.readString();
        level = packet.readByte();
        job = packet.readByte();
        freePoints = packet.readShort();
        for (int i = 0; i < 4; i++) {
            attributes[i] = packet.readShort();
        }
        skillPoints = packet.readShort();
        choice = packet.readByte();
        hp = packet.readInt();
        mp = packet.readInt();
        maxHp = packet.readInt();
        maxMp = packet.readInt();
        money = packet.readInt();
        int count = packet.readByte();
        for (int i = 0; i < Math.max(count, 6); i++) {
            SkillInfo skill = i < count ? SkillInfo.read(packet) : new SkillInfo();
            if (i < skills.length) {
                skills[i] = skill;
            }
        }
        slots.clearAll();
        count = packet.readByte();
        for (int i = 0; i < count; i++) {
            byte slot = packet.readByte();
            slots.put(slot, (byte) 1, EffectSource.read(packet));
        }
        for (short i = 0; i < 2; i++) {
            extraSlots.set(i, packet.readByte() == 1 ? EffectSource.read(packet) : null);
        }
    }

    /** Writes the attributes and the vitals into the stat block. */
    public void applyStats(HeroStats stats) {
        if (stats == null) {
            return;
        }
        stats.setLevel(level);
        stats.setStrength(attributes[0]);
        stats.setBaseStrength(attributes[0]);
        stats.setAgility(attributes[1]);
        stats.setBaseAgility(attributes[1]);
        stats.setIntellect(attributes[2]);
        stats.setBaseIntellect(attributes[2]);
        stats.setConstitution(attributes[3]);
        stats.setBaseConstitution(attributes[3]);
        stats.setMaxHp(maxHp);
        stats.setMaxMp(maxMp);
    }

    /** Asks the server for the record again. */
    public void refresh() {
        if (this == instance) {
            FrameHooks.getSession().requestHero();
        }
    }

    public EquipmentSlots getEquipment() {
        return slots;
    }

    public ExtraSlots getExtraSlots() {
        return extraSlots;
    }

    public boolean hasExtraSlot() {
        return level >= 10;
    }

    /** The slot types of the grid that can hold an item (all but the locked ones). */
    public byte[] getUnlockedSlots() {
        return level >= 20 ? new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}
            : new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8};
    }

    public SkillInfo[] getSkills() {
        return skills;
    }

    public SkillInfo getSkill(int index) {
        return skills[index];
    }

    public void setSkill(int index, SkillInfo skill) {
        skills[index] = skill;
    }

    /** The learned skills as skill records (id, name, level, cooldown) for the stat sheet's popup. */
    public MonsterData[] toSkillData() {
        int count = 0;
        for (int i = 0; i < skills.length; i++) {
            count += skills[i].level > 0 ? 1 : 0;
        }
        MonsterData[] data = new MonsterData[count];
        for (int i = 0, n = 0; i < skills.length; i++) {
            if (skills[i].level > 0) {
                data[n] = new MonsterData();
                data[n].id = skills[i].id;
                data[n].name = skills[i].name;
                data[n].level = skills[i].level;
                data[n].cooldown = skills[i].cooldown;
                n++;
            }
        }
        return data;
    }

    public byte getChoice() {
        return choice;
    }

    public void setChoice(byte choice) {
        this.choice = choice;
    }

    public void setOption(byte option) {
        this.option = option;
    }

    public byte getOption() {
        return option;
    }

    /** Whether the item fits the grid cell: its slot type is the cell's (9 and 10 take either). */
    public boolean canEquip(byte cell, EffectSource item) {
        if (cell < 0 || cell >= CELL_SLOTS.length || item.describer.kind == 10) {
            return false;
        }
        int type = item.getType();
        int slot = CELL_SLOTS[cell];
        return type == slot || (slot == 10 && type == 9) || (slot == 9 && type == 10) || (slot == 1 && type == 2);
    }

    /** The twelve bonus percentages of the stat page's summary (from the attributes). */
    public int[] getBonuses() {
        int[] bonus = new int[12];
        for (int i = 0; i < bonus.length; i++) {
            bonus[i] = attributes[i % 4] / (4 + i / 4);
        }
        return bonus;
    }

    /**
     * The numbers the stat pages show: 0 exp, 1 exp of the next level, 2..5 strength, agility,
     * constitution, intellect, 6 and 7 hit and dodge rate, 8 and 9 the attack range, 10 its style,
     * 11 attack, 12 defence, 13 critical %, 14..17 the poison, ice, fire and shock resistances, 18
     * hp, 19 max hp, 20 mp, 21 max mp, 22 level, 23 and 24 the rates' caps.
     */
    public int[] getAttributes() {
        int str = attributes[0];
        int agi = attributes[1];
        int intel = attributes[2];
        int con = attributes[3];
        int weapon = 0;
        int armour = 0;
        EffectSource[] worn = slots.getAllSlots();
        for (int i = 0; i < worn.length; i++) {
            if (worn[i] != null) {
                weapon += worn[i].describer.kind == 1 ? ItemIcon.amount(worn[i]) : 0;
                armour += worn[i].describer.kind == 2 ? ItemIcon.amount(worn[i]) : 0;
            }
        }
        return new int[] {exp, level * level * 100, str, agi, con, intel, 70 + agi / 2, 5 + agi / 4,
            str * 2 + weapon, str * 3 + weapon, 0, str * 2 + weapon, con + armour, agi / 5, intel / 4,
            str / 4, con / 4, agi / 4, hp, maxHp, mp, maxMp, level, 100, 50};
    }
}
