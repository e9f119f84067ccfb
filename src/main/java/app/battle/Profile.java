/*
 * Reads a profile whose shape depends on the packet flag, which is also stored as category. Flag 0
 * gives a title, then name/value pairs followed by fields that are read and discarded. Flag 6
 * gives a title only. Other positive flags give only a detail string, and negative flags read
 * nothing.
 */
package app.battle;

public final class Profile {

    private byte category;
    public String title;
    public String detail;
    private byte size;
    private String[] names;
    private byte[] values;

    public Profile(Packet packet) {
        this.category = packet.getFlag();
        if (packet.getFlag() == 0 || packet.getFlag() == 6) {
            packet.readString(); // skipped
            this.title = packet.readString();
        }
        if (packet.getFlag() == 0) {
            packet.readInt(); // skipped
            this.size = packet.readByte();
            this.names = new String[this.size];
            this.values = new byte[this.size];
            for (int i = 0; i < this.size; i++) {
                this.names[i] = packet.readString();
                this.values[i] = packet.readByte();
            }
            // Skipped fields
            packet.readInt();
            packet.readInt();
            packet.readByte();
            packet.readByte();
            packet.readShort();
            packet.readShort();
            packet.readShort();
            packet.readInt();
        }
        if (category > 0 && category != 6) {
            this.detail = packet.readString();
        }
    }
}
