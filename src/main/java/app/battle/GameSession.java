package app.battle;

/**
 * The event requests of module 0x13. The server pushes the event list (4899): its records, the
 * options a record can be set to (names and values; entry 0 is the record's unset state, the
 * menu offers the rest) and the request state (0: the request is only told of, else it is asked
 * before it is sent). 4918 sets a record's option; 4888 sends the request. Each answer is a
 * result byte (0 done) and a text.
 */
public final class GameSession extends Connection2 {
    public static final int MODULE = 4918 >> 8;

    public EventInfo[] records = new EventInfo[0];
    public String[] optionNames = new String[0];
    public byte[] optionValues = new byte[0];
    public byte requestState;

    public boolean optionReplied;
    public byte optionResult;
    public String optionReplyText;

    public boolean requestReplied;
    public byte requestResult;
    public String requestReplyText;

    public GameSession() {
        super(MODULE);
    }

    public void parse(Packet packet) {
        switch (packet.getKind()) {
            case 4899:
                records = new EventInfo[packet.readByte()];
                for (int i = 0; i < records.length; i++) {
                    records[i] = new EventInfo(packet);
                }
                optionNames = new String[packet.readByte()];
                optionValues = new byte[optionNames.length];
                for (int i = 0; i < optionNames.length; i++) {
                    optionValues[i] = packet.readByte();
                    optionNames[i] = packet.readString();
                }
                requestState = packet.readByte();
                break;
            case 4918:
                optionResult = packet.readByte();
                optionReplyText = packet.readString();
                optionReplied = true;
                break;
            case 4888:
                requestResult = packet.readByte();
                requestReplyText = packet.readString();
                requestReplied = true;
                break;
            default:
                super.parse(packet);
        }
    }
}
