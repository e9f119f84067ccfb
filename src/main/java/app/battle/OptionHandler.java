package app.battle;

/**
 * The system menu's option requests: 34 (no body) and 36 (the side to change to, a byte). Each
 * reply has the request's kind and a result byte, 0 for done or an error code 1 to 3.
 */
public final class OptionHandler extends Connection2 {
    public static final int MODULE = 0x20;
    public boolean optionReplied;
    public byte optionResult;
    public boolean choiceReplied;
    public byte choiceResult;

    public OptionHandler() {
        super(MODULE);
    }

    public void parse(Packet packet) {
        switch (packet.getKind() & 0xFF) {
            case 34:
                optionResult = packet.readByte();
                optionReplied = true;
                break;
            case 36:
                choiceResult = packet.readByte();
                choiceReplied = true;
                break;
            default:
                super.parse(packet);
        }
    }
}
