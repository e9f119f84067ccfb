package app.battle;

/**
 * A notice for the HUD: its text and its type. Type 0 is passing news; type 1 is the prompt of
 * what the hero faces (an event zone, a screen to open), kept until it is removed.
 */
public final class Message3 {
    public String text;
    public byte type;

    public static Message3 create(String text) {
        return create(text, (byte) 0);
    }

    public static Message3 create(String text, byte type) {
        Message3 message = new Message3();
        message.text = text;
        message.type = type;
        return message;
    }
}
