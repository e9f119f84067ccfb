package app.battle;

/**
 * The session the revive prompt and the guild member list poll (module 0x30).
 *
 * The revive: reset asks the server what it has to say about the hero's death (request 17, no
 * body; reply 17: byte choice, 1 when a notice is due) and raises pending with the answer. A
 * revive is request 18 (byte: 0 here, using the revive item; 1 in town); its reply 18 (byte
 * result, 0 when the hero is revived) raises ready.
 *
 * The member list: the list (sub-id 104) and the removal of a member (sub-id 112, the member's
 * id) are both answered with a status byte: 0 and the list (count, then per member the id, name,
 * rank name, rank colour, level, contribution count, joining date "yyyy-mm-dd" and description),
 * or 1 and the error text. order holds the display order of the slots, first the server's.
 */
public final class MenuState extends Connection2 {
    public static final int MODULE = 0x30;
    static final int LIST = 104;
    static final int REMOVE = 112;

    public boolean pending;
    public byte choice;
    public boolean ready;
    public byte result;

    public boolean listReady;
    public boolean hasError;
    public String errorMessage = "";
    public short count;
    public int[] ids = new int[0];
    public String[] names = new String[0];
    public String[] ranks = new String[0];
    public byte[] rankColors = new byte[0];
    public byte[] levels = new byte[0];
    public short[] counts = new short[0];
    public String[] dates = new String[0];
    public String[] descriptions = new String[0];
    public short[] order = new short[0];

    public MenuState() {
        super(MODULE);
    }

    public final void reset() {
        this.choice = 0;
        send(new Packet(17));
    }

    public final void parse(Packet packet) {
        switch (packet.getKind() & 0xFF) {
            case 17:
                this.choice = packet.readByte();
                this.pending = true;
                break;
            case 18:
                this.result = packet.readByte();
                this.ready = true;
                break;
            case LIST:
            case REMOVE:
                readList(packet);
                break;
            default:
                super.parse(packet);
        }
    }

    private void readList(Packet packet) {
        if (packet.readByte() != 0) {
            errorMessage = packet.readString();
            hasError = true;
            return;
        }
        count = packet.readShort();
        ids = new int[count];
        names = new String[count];
        ranks = new String[count];
        rankColors = new byte[count];
        levels = new byte[count];
        counts = new short[count];
        dates = new String[count];
        descriptions = new String[count];
        order = new short[count];
        for (short i = 0; i < count; i++) {
            ids[i] = packet.readInt();
            names[i] = packet.readString();
            ranks[i] = packet.readString();
            rankColors[i] = packet.readByte();
            levels[i] = packet.readByte();
            counts[i] = packet.readShort();
            dates[i] = packet.readString();
            descriptions[i] = packet.readString();
            order[i] = i;
        }
        listReady = true;
    }
}
