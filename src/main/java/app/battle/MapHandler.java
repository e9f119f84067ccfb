package app.battle;

/**
 * The hero's guild, as the system menu's guild entries need it. load sends request 1 (no body);
 * its reply has the same kind and the hero's standing (a byte): 0 the leader, with every entry,
 * another value a member, without the leader's entry, and -1 no guild. The server sends kind 2
 * (no body) when the guild is closed.
 */
public final class MapHandler extends Connection2 {
    public static final int MODULE = 0x23;
    public byte status;
    /** Set when the lobby closed, until the menu has gone back to its list. */
    public boolean closed;

    public MapHandler() {
        super(MODULE);
    }

    public void load() {
        send(new Packet(1));
    }

    public void parse(Packet packet) {
        switch (packet.getKind() & 0xFF) {
            case 1:
                status = packet.readByte();
                break;
            case 2:
                closed = true;
                break;
            default:
                super.parse(packet);
        }
    }
}
