package app.battle;

/**
 * The result the server gives for the timed stage (module 0x33, kind 0x3301): a code (1: the
 * stage cannot be left, the message says why) and a message.
 */
public final class PlayerLevelInfo extends Connection2 {
    public static final int MODULE = 0x33;

    public byte code;
    public String message;

    public PlayerLevelInfo() {
        super(MODULE);
    }

    public void parse(Packet packet) {
        if (packet.getKind() == (MODULE << 8 | 1)) {
            code = packet.readByte();
            message = packet.readString();
        } else {
            super.parse(packet);
        }
    }
}
