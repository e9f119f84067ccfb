package app.battle;

/**
 * The guild member list handler. The list (sub-id 104) and the removal of a member (sub-id 112,
 * the member's id) are both answered with a status byte: 0 and the list (count, then per member
 * the id, name, rank name, rank colour, level, contribution count, joining date "yyyy-mm-dd" and
 * description), or 1 and the error text. order holds the display order of the slots, first the
 * server's.
 */
public final class MenuState extends Connection2 {
    static final int LIST = 104;
    static final int REMOVE = 112;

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
        super(0x63);
    }

    public final void parse(Packet packet) {
        int sub = packet.getKind() & 0xFF;
        if (sub != LIST && sub != REMOVE) {
            super.parse(packet);
            return;
        }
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
