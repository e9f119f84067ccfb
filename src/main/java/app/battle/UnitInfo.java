package app.battle;

/** Who a viewed character is: name, class, rarity (the name's colour), badge and level. */
public final class UnitInfo {
    public String name = "";
    public byte classId;
    public byte rarity;
    public byte colorSet;
    public byte badgeLevel;
    /** The level. */
    public int value;
}
