/*
 * Reads a name, a short, a description and two short counts from a packet. A leading int and a
 * byte before the counts are read and discarded to keep the later fields aligned.
 */
package unnamed;

public final class NpcInfo {
    public String name;
    public short x;
    public String description;
    public short count;
    public short max;

    public NpcInfo(Message3 packet) {
        packet.readInt();
        this.name = packet.readString();
        this.x = packet.readShort();
        this.description = packet.readString();
        packet.readByte();
        this.count = packet.readShort();
        this.max = packet.readShort();
    }
}
