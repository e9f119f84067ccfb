package app.battle;

public final class Notice {

    public int code;
    public String text;
    public byte state;
    public byte mode;

    // Only the text is taken; the other fields are set to 0
    public Notice(int code, String text, byte state, byte mode) {
        this.code = 0;
        this.text = text;
        this.state = 0;
        this.mode = 0;
    }

    /**
     * Fields are read in wire order, and each read advances the packet, so the order cannot
     * change.
     */
    public Notice(Packet packet) {
        this.code = packet.readInt();
        this.text = packet.readString();
        this.state = packet.readByte();
        this.mode = packet.readByte();
    }
}
