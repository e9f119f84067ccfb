package app.battle;

/**
 * A chat line as the chat ticker shows it: the sender's name and text, wrapped to the ticker's
 * width, in its channel's colour. Type 4 lines are also shown in the ticker's second box.
 */
public final class ChatMessage {
    /** The colours of the channels 0 to 4. */
    private static final int[] COLORS = { 0xFFFFFF, 0xFF99FF, 0x66FF66, 0xFFFF66, 0xFF6633 };
    private final byte type;
    private final int playerId;
    private final String name;
    private final String line;
    private TextBlock text;

    public ChatMessage(byte type, int playerId, String name, String line) {
        this.type = type;
        this.playerId = playerId;
        this.name = name;
        this.line = line;
    }

    public final byte getType() {
        return this.type;
    }

    public final int getColor() {
        return COLORS[this.type >= 0 && this.type < COLORS.length ? this.type : 0];
    }

    /** The line as the chat panel lists it: the sender's name is a player link (99, id). */
    public final String getPanelLine() {
        return "/l" + (99 << 24) + "," + this.playerId + ";" + this.name + "/e: " + this.line;
    }

    public final TextBlock getText() {
        if (this.text == null) {
            this.text = TextBlock.create(this.name + ": " + this.line, RandomUtil.font, ChatLog.getInstance().getClipWidth());
        }
        return this.text;
    }
}
