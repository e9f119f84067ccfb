package app.battle;

/**
 * The hero's link with another player. request sends a link command: its kind is the command, and
 * the body the argument (a byte) and two texts (empty when null). Command 1 with argument 0 ends
 * the link.
 */
public final class LinkHandler extends Connection2 {
    public static final int MODULE = 0x22;
    /** Set while the link is up; the system menu clears it when the hero ends the link. */
    public boolean active;

    public LinkHandler() {
        super(MODULE);
    }

    public void request(byte command, byte argument, String name, String text) {
        Packet packet = new Packet(command);
        packet.writeByte(argument);
        packet.writeString(name == null ? "" : name);
        packet.writeString(text == null ? "" : text);
        send(packet);
    }
}
