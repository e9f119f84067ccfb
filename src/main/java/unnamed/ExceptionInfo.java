/*
 * Reads an int index from a packet, then a byte count and that many strings.
 */
package unnamed;

public final class ExceptionInfo {
    public int index;
    public byte size;
    public String[] names;

    public ExceptionInfo(MemberInfo owner, Message3 packet) {
        this.index = packet.readInt();
        this.size = packet.readByte();
        // A negative count makes this allocation throw.
        this.names = new String[this.size];
        for (int i = 0; i < this.size; i++) {
            this.names[i] = packet.readString();
        }
    }
}
