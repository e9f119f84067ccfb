/*
 * Keeps one shared engine, created on first request, holding the channel byte parsed from /ip.ini.
 */
package app.battle;

/** Holds the channel read from /ip.ini. */
public final class GameEngine {
    private static GameEngine instance;
    /**
     * Zero until loadServerConfig reads the fifth line of /ip.ini into it.
     */
    public byte channel;

    private GameEngine() {
    }

    public static GameEngine getInstance() {
        if (instance == null) {
            instance = new GameEngine();
        }
        return instance;
    }
}
