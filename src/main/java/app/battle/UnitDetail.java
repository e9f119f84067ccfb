package app.battle;

/**
 * The equipment viewer's summary of a character: who it is (base.unit), its guild (summary), its
 * vitals and ratings, and what it wears (slots).
 */
public final class UnitDetail {
    /** The character and how its figure is drawn. */
    public static final class Base {
        public UnitInfo unit = new UnitInfo();
        public byte rank;
        public Equipment stance;
    }

    public final Base base = new Base();
    public String summary = "";
    public int hp;
    public int mp;
    public int attack;
    public int defense;
    public int speed;
    public int luck;
    public int critical;
    public int evade;
    public int block;
    public EquipmentSlots slots;

    /** The summary of a character's data as the profile reply carries it. */
    public UnitDetail(Equipment data) {
        int[] values = data.getAttributes();
        base.unit.name = data.name;
        base.unit.classId = data.job;
        base.unit.value = data.level;
        base.rank = data.level;
        base.stance = data;
        summary = data.clanName;
        hp = data.maxHp;
        mp = data.maxMp;
        attack = values[9];
        defense = values[11];
        speed = values[6];
        luck = values[13];
        critical = values[7];
        evade = values[14];
        block = values[15];
        slots = data.getEquipment();
    }
}
