/*
 * Record read field by field from a packet; the packet's kind decides which optional field comes
 * between amount and tier.
 */
package app.battle;

public final class EventInfo {

    public int recordId;
    public String label;
    public byte category;
    public int amount;
    public byte rate;
    public int param;
    public byte tier;
    /** The option the player set on the record (GameScreen); 0 until one is set. */
    public byte option;

    public EventInfo(Packet packet) {
        this.recordId = packet.readInt();
        this.label = packet.readString();
        this.category = packet.readByte();
        this.amount = packet.readInt();
        // Kind 4899 carries a one-byte rate and kind 4953 a four-byte param; any other kind
        // carries neither, leaving both at 0.
        if (packet.getKind() == 4899) {
            this.rate = packet.readByte();
        } else if (packet.getKind() == 4953) {
            this.param = packet.readInt();
        }
        this.tier = packet.readByte();
    }
}
