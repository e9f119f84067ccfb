package app.battle;

/**
 * The guild handler. requestInfo asks for the player's guild page (sub-id 116): the reply is the
 * player's role in it (0 leads), the guild tag and the page (ShopInfo). An edit (4902, the field
 * as the flag: 0 the notice, 1 the slogan; the text as the body) is answered with a result (0
 * saved, 1 refused) and a text. Applying to contribute (sub-id 120) is answered with a result,
 * then the amount asked and the cost of one unit, or the refusal text. A contribution (sub-id
 * 128: the amount and the count) is answered with a text.
 */
public final class ProfileSession extends Connection2 {
    static final int INFO = 116;
    static final int APPLY = 120;
    static final int SUBMIT = 128;
    static final int EDIT = 4902;

    public boolean infoReceived;
    public byte role;
    public String tag = "";
    public ShopInfo shopInfo;
    public boolean editReceived;
    public byte editResult;
    public String editMessage = "";
    public boolean applyReceived;
    public byte applyResult;
    public String applyMessage = "";
    public short amount;
    public int unitCost;
    public boolean submitReceived;
    public String submitMessage = "";
    /** Cleared by the timed panel before its result screen. */
    public boolean hasSave;
    public boolean hasBackup;
    public byte mode;

    public ProfileSession() {
        super(0x62);
    }

    /** Sets the mode (the timed panel sets 0). */
    public final void reset(byte mode) {
        this.mode = mode;
    }

    /** Clears both flags and the mode. */
    public final void reset() {
        hasSave = false;
        hasBackup = false;
        mode = 0;
    }

    public final void requestInfo() {
        infoReceived = false;
        send(new Packet(INFO));
    }

    public final void parse(Packet packet) {
        int kind = packet.getKind();
        if (kind == EDIT) {
            editResult = packet.readByte();
            editMessage = packet.readString();
            editReceived = true;
            return;
        }
        switch (kind & 0xFF) {
            case INFO:
                role = packet.readByte();
                tag = packet.readString();
                shopInfo = new ShopInfo(packet);
                infoReceived = true;
                break;
            case APPLY:
                applyResult = packet.readByte();
                if (applyResult == 0) {
                    amount = packet.readShort();
                    unitCost = packet.readInt();
                } else {
                    applyMessage = packet.readString();
                }
                applyReceived = true;
                break;
            case SUBMIT:
                submitMessage = packet.readString();
                submitReceived = true;
                break;
            default:
                super.parse(packet);
        }
    }
}
