package app.battle;

/**
 * The lobby of the map the hero is on. load sends request 1 (no body); its reply has the same
 * kind, the lobby's status (a byte) and its description (a text). Status 0 is an open lobby with
 * every entry, another value an open lobby without the item entry, and -1 a map without a lobby.
 * The server sends kind 2 (no body) when the lobby closes.
 */
public final class MapHandler extends Connection2 {
    public static final int MODULE = 0x23;
    public byte status;
    public String text = "";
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
                text = packet.readString();
                break;
            case 2:
                closed = true;
                break;
            default:
                super.parse(packet);
        }
    }
}
