package app.battle;

/**
 * The post composer, one for the whole game. A screen opens it for a new topic (mode 0) or a
 * reply to a topic (mode 1); once it closes, result is 0 if the user backed out, else the
 * request was sent and its reply comes to the forum's handler.
 */
public abstract class Composer {
    private static Composer instance;
    public int result;

    public static Composer getInstance() {
        if (instance == null) {
            instance = new PostDialog();
        }
        return instance;
    }

    /**
     * Opens the composer. topicId and subject are the topic replied to (-1 and null for a new
     * topic); category is the forum's and pageSize the page size the list asks for.
     */
    public abstract void open(byte mode, int topicId, String subject, byte category, byte pageSize);

    public static void clears() {
        instance = null;
    }
}
