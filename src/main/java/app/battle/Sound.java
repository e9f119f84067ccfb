package app.battle;

/**
 * The game's one timer (callers also name it Dialogs): a countdown window that the frame loop
 * advances by the frame's milliseconds. TimedLevelScreen sets it for n seconds as currentLevel n,
 * startTime n * 1000 and endTime n * 1000 + 999; it has run out once currentLevel reaches
 * startTime. play and refresh count the window again from its beginning; dismiss clears it.
 */
public final class Sound {
    private static Sound instance;

    public boolean enabled;
    public int currentLevel;
    public int startTime;
    public int endTime;

    private Sound() {
    }

    public static Sound getInstance() {
        if (instance == null) {
            instance = new Sound();
        }
        return instance;
    }

    /** Advances a running window by the frame's time; called once a frame. */
    static void tick(long elapsed) {
        if (instance != null && instance.enabled) {
            instance.currentLevel += (int) elapsed;
        }
    }

    /** Counts the window set last again from its beginning. */
    public void play() {
        currentLevel = startTime / 1000;
        enabled = startTime > 0;
    }

    public void refresh() {
        play();
    }

    /** The same, for the event that asks for it. */
    public void play(SoundCue cue) {
        play();
    }

    /** Clears the window. */
    public void dismiss() {
        enabled = false;
        currentLevel = 0;
        startTime = 0;
        endTime = 0;
    }
}
