package app.battle;

/** A block of map tiles that starts something when the hero steps into it (a talk, a quest). */
public final class EventZone {
    public int id;
    public byte kind;
    public String name;
    public short tileX;
    public short tileY;
    public byte width;
    public byte height;

    /** Layout: id int, kind byte, name string, tile x and y shorts, width and height bytes. */
    public static EventZone read(Packet packet) {
        EventZone zone = new EventZone();
        zone.id = packet.readInt();
        zone.kind = packet.readByte();
        zone.name = packet.readString();
        zone.tileX = packet.readShort();
        zone.tileY = packet.readShort();
        zone.width = packet.readByte();
        zone.height = packet.readByte();
        return zone;
    }

    public final boolean contains(int x, int y) {
        int column = x >> 4;
        int row = y >> 4;
        return column >= tileX && column < tileX + width && row >= tileY && row < tileY + height;
    }
}
