package app.battle;

/**
 * The timed-bonus channel: request 2408 (category byte, then the choice and item or the sub item)
 * and its reply of the same kind: result code byte (0 taken), message string, wait minutes byte
 * and the milliseconds already passed of that wait (int). The screen polls responseReady.
 */
public final class RequestChannel extends Connection2 {
    public static final int KIND = 2408;

    public boolean responseReady;
    public byte resultCode;
    public String message;
    public byte waitMinutes;
    /** When the reply came, and how long the wait had already run then. */
    public long startTime;
    public long timeOffset;

    public RequestChannel() {
        super(0);
    }

    public final void parse(Packet packet) {
        if (packet.getKind() != KIND) {
            return;
        }
        resultCode = packet.readByte();
        String text = packet.readString();
        message = text.length() > 0 ? text : null;
        waitMinutes = packet.readByte();
        timeOffset = packet.readInt();
        startTime = System.currentTimeMillis();
        responseReady = true;
    }
}
