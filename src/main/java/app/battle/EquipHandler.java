package app.battle;

/**
 * The campaign mode request of the system menu: 56 with the mode (a byte, 0 or 1). The reply has
 * the same kind and a result byte, 0 for done or an error code 1 or 2.
 */
public final class EquipHandler extends Connection2 {
    public static final int MODULE = 0x21;
    public boolean replied;
    public byte result;

    public EquipHandler() {
        super(MODULE);
    }

    public void parse(Packet packet) {
        if ((packet.getKind() & 0xFF) == 56) {
            result = packet.readByte();
            replied = true;
        } else {
            super.parse(packet);
        }
    }
}
