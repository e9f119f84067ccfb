package app.battle;

/**
 * The pages the system menu opens. request sends the page's kind with the page mode (a byte); the
 * reply has the same kind and the page's text, "/m" between its lines.
 */
public final class PageHandler extends Connection2 {
    public static final int MODULE = 0x24;
    public boolean replied;
    public String text;

    public PageHandler() {
        super(MODULE);
    }

    public void request(int page, byte mode) {
        replied = false;
        Packet packet = new Packet(page);
        packet.writeByte(mode);
        send(packet);
    }

    public void parse(Packet packet) {
        if (packet.getKind() >> 8 == MODULE) {
            text = packet.readString();
            replied = true;
        } else {
            super.parse(packet);
        }
    }
}
