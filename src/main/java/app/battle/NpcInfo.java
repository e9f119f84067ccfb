/*
 * Reads an NPC description from a packet in fixed order; an int and a byte are read and dropped so
 * the following fields stay aligned.
 */
package app.battle;

public final class NpcInfo {

    public String name;
    public short level;
    public String description;
    public short cost;
    public short weight;

    public NpcInfo(Packet packet) {
        packet.readInt();
        this.name = packet.readString();
        this.level = packet.readShort();
        this.description = packet.readString();
        packet.readByte();
        this.cost = packet.readShort();
        this.weight = packet.readShort();
    }
}
