package app.battle;

/**
 * The ranking handler. start asks for one page of a ranking board (sub-id 50): the board type,
 * the phase, the first row and the rows per page; the reply fills the actor arrays, count (rows on
 * the page) and totalCount (rows on the board). A leaderboard tab request (sub-id 51, the tab as
 * its body) is answered with the tab's entries and the player's own rank and values. Each reply
 * sets ready; a tab's reply overtaken by a newer tab request is dropped. requestInfo asks for one player's card (sub-id 52: the player's id and the mode of
 * the asking screen): the reply is a result (0 found, 1 not) and the card, or the refusal text;
 * it sets infoReady. act carries what a player does to another (sub-id 53: the view it comes
 * from (0 action menu, 1 choice, 2 dialog, 3 message), its type, the source, the other's id and
 * a text); the reply is a result (0 done, 1 refused) and the text to show; it sets actReady.
 */
public final class BattleRequest extends Connection2 {
    static final int PAGE = 50;
    static final int BOARD = 51;
    static final int INFO = 52;
    static final int ACT = 53;

    public boolean ready;
    /** Page of a ranking board. */
    public short count;
    public short totalCount;
    public int roundNumber;
    public int turnNumber;
    public int[] actorIds = new int[0];
    public String[] actorNames = new String[0];
    public byte[] actorLevels = new byte[0];
    public byte[] actorColors = new byte[0];
    public int[] actorValues = new int[0];
    /** Leaderboard tab. */
    public short entryCount;
    public StageEntry[] entries = new StageEntry[0];
    public int ownRank;
    public int ownFirstTabValue;
    public int ownSecondTabValue;
    public int ownThirdTabValue;
    public int ownFourthTabValue;
    public int ownFifthTabValue;
    public int ownSixthTabValue;
    public int ownSixthTabExtra;

    /** Leaderboard tab requests not answered yet. */
    private int boardRequests;
    /** One player's card. */
    public boolean infoReady;
    public byte infoResult;
    public String infoMessage = "";
    public int infoId;
    public String infoName = "";
    public byte infoLevel;
    public byte infoColor;
    public String infoGuild = "";
    public int infoRank;
    public int infoValue;

    /** What a player did to another. */
    public boolean actReady;
    public byte actResult;
    public String actMessage = "";

    public BattleRequest() {
        super(0x60);
    }

    public final void start(byte type, byte phase, short rowOffset, byte rows) {
        Packet packet = new Packet(PAGE);
        packet.writeByte(type);
        packet.writeByte(phase);
        packet.writeShort(rowOffset);
        packet.writeByte(rows);
        send(packet);
    }

    public final void send(Packet packet) {
        if (packet.getKind() == BOARD) {
            boardRequests++;
        }
        super.send(packet);
    }

    public final void requestInfo(int id, byte mode) {
        infoReady = false;
        Packet packet = new Packet(INFO);
        packet.writeInt(id);
        packet.writeByte(mode);
        send(packet);
    }

    public final void act(byte view, byte type, byte source, int id, String text) {
        actReady = false;
        Packet packet = new Packet(ACT);
        packet.writeByte(view);
        packet.writeByte(type);
        packet.writeByte(source);
        packet.writeInt(id);
        packet.writeString(text);
        send(packet);
    }

    public final void parse(Packet packet) {
        switch (packet.getKind() & 0xFF) {
            case PAGE:
                count = packet.readShort();
                totalCount = packet.readShort();
                roundNumber = packet.readInt();
                turnNumber = packet.readInt();
                actorIds = new int[count];
                actorNames = new String[count];
                actorLevels = new byte[count];
                actorColors = new byte[count];
                actorValues = new int[count];
                for (int i = 0; i < count; i++) {
                    actorIds[i] = packet.readInt();
                    actorNames[i] = packet.readString();
                    actorLevels[i] = packet.readByte();
                    actorColors[i] = packet.readByte();
                    actorValues[i] = packet.readInt();
                }
                ready = true;
                break;
            case BOARD:
                if (--boardRequests > 0) {
                    break;
                }
                entryCount = packet.readShort();
                entries = new StageEntry[entryCount];
                for (int i = 0; i < entryCount; i++) {
                    entries[i] = new StageEntry(packet);
                }
                ownRank = packet.readInt();
                ownFirstTabValue = packet.readInt();
                ownSecondTabValue = packet.readInt();
                ownThirdTabValue = packet.readInt();
                ownFourthTabValue = packet.readInt();
                ownFifthTabValue = packet.readInt();
                ownSixthTabValue = packet.readInt();
                ownSixthTabExtra = packet.readInt();
                ready = true;
                break;
            case INFO:
                infoResult = packet.readByte();
                if (infoResult == 0) {
                    infoId = packet.readInt();
                    infoName = packet.readString();
                    infoLevel = packet.readByte();
                    infoColor = packet.readByte();
                    infoGuild = packet.readString();
                    infoRank = packet.readInt();
                    infoValue = packet.readInt();
                } else {
                    infoMessage = packet.readString();
                }
                infoReady = true;
                break;
            case ACT:
                actResult = packet.readByte();
                actMessage = packet.readString();
                actReady = true;
                break;
            default:
                super.parse(packet);
        }
    }
}
