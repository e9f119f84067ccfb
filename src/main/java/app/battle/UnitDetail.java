package app.battle;

/**
 * The equipment viewer's summary of a character: who it is (base.unit), its guild (summary), its
 * ratings as the viewer draws them (hp and mp: the damage range; speed: critical %; luck,
 * critical, evade, block: the poison, fire, ice and shock resistances), and what it wears (slots).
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
        hp = values[8];
        mp = values[9];
        attack = values[11];
        defense = values[12];
        speed = values[13];
        luck = values[14];
        critical = values[16];
        evade = values[15];
        block = values[17];
        slots = data.getEquipment();
    }
}
