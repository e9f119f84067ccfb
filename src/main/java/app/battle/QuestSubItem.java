package app.battle;

/** A level entry of the timed-bonus list: its id, the player level it needs and its faction (3 any). */
public final class QuestSubItem {
    public short id;
    public byte level;
    public byte faction;

    public QuestSubItem(Packet packet) {
        id = packet.readShort();
        level = packet.readByte();
        faction = packet.readByte();
    }
}
