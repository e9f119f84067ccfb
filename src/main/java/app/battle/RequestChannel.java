package app.battle;

/**
 * The timed-bonus requests. After log-in the server pushes the bonus list (kind 0x3400), kept here
 * for the picker screen (QuestScreen.questData); a pick (2408) is answered with the result code (0 taken), a message (""
 * none), the minutes the bonus lasts and how many milliseconds of it had already run at the
 * server.
 */
public final class RequestChannel extends Connection2 {
    public static final int MODULE = 0x34;
    public static final int LIST = MODULE << 8;

    public QuestData questData;
    public boolean responseReady;
    public byte resultCode;
    public String message;
    public int waitMinutes;
    /** When the answer came, and the time the countdown had run before it (counted negative). */
    public long startTime;
    public long timeOffset;

    public RequestChannel() {
        super(MODULE);
    }

    public void parse(Packet packet) {
        if (packet.getKind() == LIST) {
            questData = new QuestData(packet);
        } else if (packet.getKind() == 2408) {
            resultCode = packet.readByte();
            message = packet.readString();
            if (message.length() == 0) {
                message = null;
            }
            waitMinutes = packet.readShort();
            timeOffset = -packet.readInt();
            startTime = System.currentTimeMillis();
            responseReady = true;
        } else {
            super.parse(packet);
        }
    }
}
