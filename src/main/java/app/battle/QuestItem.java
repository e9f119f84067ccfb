package app.battle;

/**
 * An item of the timed-bonus list: its id and name, the level it is given at (altLevel for
 * choice id 1), and the faction it is for (3 any).
 */
public final class QuestItem {
    public short id;
    public String name;
    public byte level;
    public byte altLevel;
    public byte faction;

    public QuestItem(Packet packet) {
        id = packet.readShort();
        name = packet.readString();
        level = packet.readByte();
        altLevel = packet.readByte();
        faction = packet.readByte();
    }
}
