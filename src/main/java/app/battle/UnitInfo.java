package app.battle;

/** Who a viewed character is: name, class, rarity (the name's colour), badge and level. */
public final class UnitInfo {
    public int id;
    /** The clan the character belongs to. */
    public int groupId;
    public String name = "";
    public byte classId;
    public byte rarity;
    public byte colorSet;
    public byte badgeLevel;
    /** The level. */
    public int value;
}
