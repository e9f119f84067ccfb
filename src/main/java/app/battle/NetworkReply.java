package app.battle;

/**
 * The consignment session (module 10): puts goods of the bag up for sale (1), lists the goods on
 * sale (2: every player's, 4: the player's own) and buys one of them (3). The screen clears the
 * flag it polls before it sends; the reply raises it. A consignment's reply gives the result (0
 * done) and the payload (the value the goods are listed at) or the server's error text.
 */
public final class NetworkReply extends Connection2 {
    public static final int MODULE = 10;
    static final int CONSIGN = 1;
    static final int MARKET = 2;
    static final int BUY = 3;
    static final int OWN = 4;

    public boolean pending;
    public byte result;
    public int payload;
    public String errorText;
    /** The goods on sale: listing id, name, count, value and seller of each. */
    public boolean listReady;
    public int[] listingIds;
    public String[] names;
    public byte[] counts;
    public int[] values;
    public String[] sellers;
    /**
     * A purchase's reply: 0 bought (the hero's gold then goes to the NPC session's gold), and the
     * server's text either way.
     */
    public boolean boughtReady;
    public byte boughtResult;
    public String boughtText;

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

    /** Asks for every player's goods on sale, or the player's own. */
    public final void requestList(boolean own) {
        send(new Packet(own ? OWN : MARKET));
    }

    /** Buys the goods of a listing. */
    public final void buy(int listingId) {
        Packet packet = new Packet(BUY);
        packet.writeInt(listingId);
        send(packet);
    }

    public void parse(Packet packet) {
        int kind = packet.getKind() & 0xFF;
        if (kind == MARKET || kind == OWN) {
            int count = packet.readByte() & 0xFF;
            listingIds = new int[count];
            names = new String[count];
            counts = new byte[count];
            values = new int[count];
            sellers = new String[count];
            for (int i = 0; i < count; i++) {
                listingIds[i] = packet.readInt();
                names[i] = packet.readString();
                counts[i] = packet.readByte();
                values[i] = packet.readInt();
                sellers[i] = packet.readString();
            }
            listReady = true;
            return;
        }
        if (kind == BUY) {
            boughtResult = packet.readByte();
            boughtText = packet.readString();
            if (boughtResult == 0) {
                GameState.getInstance().gold = packet.readInt();
            }
            boughtReady = true;
            return;
        }
        if (kind != CONSIGN) {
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
