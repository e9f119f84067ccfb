package app.battle;

/**
 * One row of a leaderboard tab: the player (id, name, name colour), the serial its details are
 * asked by, a value per tab, and for the last tab the record it ranks.
 */
public final class StageEntry {
    public int id;
    public String name;
    public short serial;
    public byte colorType;
    public int firstTabValue;
    public int secondTabValue;
    public int thirdTabValue;
    public int fourthTabValue;
    public int fifthTabValue;
    public NpcInfo npc;

    public StageEntry(Packet packet) {
        id = packet.readInt();
        name = packet.readString();
        serial = packet.readShort();
        colorType = packet.readByte();
        firstTabValue = packet.readInt();
        secondTabValue = packet.readInt();
        thirdTabValue = packet.readInt();
        fourthTabValue = packet.readInt();
        fifthTabValue = packet.readInt();
        if (packet.readByte() == 1) {
            npc = new NpcInfo(packet);
        }
    }
}
