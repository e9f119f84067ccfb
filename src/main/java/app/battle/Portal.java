package app.battle;

/** A way out of the map: a block of tiles that leads to a point on another map. */
public final class Portal {
    public byte id;
    public short tileX;
    public short tileY;
    public byte width;
    public byte height;
    public String targetMap;
    public short targetX;
    public short targetY;

    /** Layout: id byte, tile x and y shorts, width and height bytes (tiles), target map string, target x and y shorts (pixels). */
    public static Portal read(Packet packet) {
        Portal portal = new Portal();
        portal.id = packet.readByte();
        portal.tileX = packet.readShort();
        portal.tileY = packet.readShort();
        portal.width = packet.readByte();
        portal.height = packet.readByte();
        portal.targetMap = packet.readString();
        portal.targetX = packet.readShort();
        portal.targetY = packet.readShort();
        return portal;
    }

    /** True when the map point lies on the portal's tiles. */
    public final boolean contains(int x, int y) {
        int column = x >> 4;
        int row = y >> 4;
        return column >= tileX && column < tileX + width && row >= tileY && row < tileY + height;
    }
}
