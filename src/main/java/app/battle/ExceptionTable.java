/*
 * Reads an int of flags, a byte count and then that many strings from the packet, in that order.
 */
package app.battle;

public final class ExceptionTable {

    public int flags;
    public byte count;
    public String[] items;

    public ExceptionTable(MemberInfo owner, Packet packet) {
        this.flags = packet.readInt();
        this.count = packet.readByte();
        this.items = new String[this.count];
        for (int i = 0; i < this.count; i++) {
            this.items[i] = packet.readString();
        }
    }
}
