package app.battle;

/**
 * The consignment session (module 10): puts goods of the bag up for sale. The screen clears
 * pending before it sends; the reply raises it with the result (0 done), the payload (the value
 * the goods are listed at) or the server's error text.
 */
public final class NetworkReply extends Connection2 {
    public static final int MODULE = 10;
    static final int CONSIGN = 1;

    public boolean pending;
    public byte result;
    public int payload;
    public String errorText;

    public NetworkReply() {
        super(MODULE);
    }

    /**
     * Consigns count of the item: the player's id and server id, the item id, the count, the money
     * mode it is priced in and the most that could have been consigned.
     */
    public final void send(int userId, int token, short itemId, byte count, byte mode, byte max) {
        Packet packet = new Packet(CONSIGN);
        packet.writeInt(userId);
        packet.writeInt(token);
        packet.writeShort(itemId);
        packet.writeByte(count);
        packet.writeByte(mode);
        packet.writeByte(max);
        send(packet);
    }

    public void parse(Packet packet) {
        if ((packet.getKind() & 0xFF) != CONSIGN) {
            super.parse(packet);
            return;
        }
        result = packet.readByte();
        if (result == 0) {
            payload = packet.readInt();
        } else {
            errorText = packet.readString();
        }
        pending = true;
    }
}
