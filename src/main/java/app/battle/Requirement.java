/*
 * Reads an item record, a discarded string and a kind byte. Kind 4 consumes its extra fields and
 * returns with text null. Kinds 0 and 1 read text, and other kinds read nothing more.
 */
package app.battle;

public final class Requirement {

    public ItemInfo info;
    public byte kind;
    public String text;      // read only for kinds 0 and 1

    public Requirement(Packet packet) {
        info = ItemInfo.readFrom(packet);
        packet.readString(); // skipped
        kind = packet.readByte();
        if (kind == 4) {
            // Skipped fields
            packet.readInt();
            packet.readString();
            packet.readString();
            packet.readByte();
            packet.readInt();
            return;
        }
        if (kind == 1 || kind == 0) {
            text = packet.readString();
        }
    }
}
