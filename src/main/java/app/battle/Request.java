package app.battle;

/**
 * Asks for a record's details (4870, the record's serial as a short). The reply is the result
 * code (0 found, 1 failed), then for a found record the amount held and a note.
 */
public final class Request extends Connection2 {
    public boolean responded;
    public byte resultCode;
    public int amount;
    public String note = "";

    public Request() {
        super(0x61);
    }

    public final void parse(Packet packet) {
        if (packet.getKind() == 4870) {
            resultCode = packet.readByte();
            if (resultCode == 0) {
                amount = packet.readInt();
                note = packet.readString();
            }
            responded = true;
        } else {
            super.parse(packet);
        }
    }
}
