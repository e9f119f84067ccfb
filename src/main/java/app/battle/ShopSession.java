package app.battle;

/**
 * The shop lists by kind (module 11): the catalog of goods, each flagged with the kinds it is
 * listed under (52, which the server sends as the hero enters the world), and the purchase of one
 * for another player (54), which the server answers with a message.
 */
public final class ShopSession extends Connection2 {
    public static final int MODULE = 11;
    static final int CATALOG = 52;

    /** The goods by kind, once the server has sent them. */
    public IntFlagTable catalog;

    public ShopSession() {
        super(MODULE);
    }

    public void parse(Packet packet) {
        if ((packet.getKind() & 0xFF) == CATALOG) {
            catalog = new IntFlagTable(packet.readByte(), packet);
        } else {
            super.parse(packet);
        }
    }
}
