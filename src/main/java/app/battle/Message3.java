package app.battle;

/**
 * A notice the HUD shows: its text and its type. Type 0 is passing news; type 1 is the prompt of
 * a place the hero stands in, kept until it is removed.
 */
public final class Message3 {
    private final String text;
    private final byte type;

    private Message3(String text, byte type) {
        this.text = text;
        this.type = type;
    }

    public static Message3 create(String text) {
        return new Message3(text, (byte) 0);
    }

    public static Message3 create(String text, byte type) {
        return new Message3(text, type);
    }

    public final String getText() {
        return this.text;
    }

    public final byte getType() {
        return this.type;
    }
}
