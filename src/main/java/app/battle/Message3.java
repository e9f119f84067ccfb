package app.battle;

/**
 * A notice for the screen: its text and its type. Type 1 is the prompt of what the hero faces
 * (an event zone, a screen to open); type 0 a plain notice.
 */
public final class Message3 {
    public String text;
    public byte type;
    /** The zone a type-1 prompt is about, or null. */
    public EventZone zone;

    public static Message3 create(String text) {
        return create(text, (byte) 0);
    }

    public static Message3 create(String text, byte type) {
        Message3 message = new Message3();
        message.text = text;
        message.type = type;
        return message;
    }

    /** The prompt for the zone the hero has stepped into. */
    public static Message3 of(EventZone zone) {
        Message3 message = create(zone.name, (byte) 1);
        message.zone = zone;
        return message;
    }
}
