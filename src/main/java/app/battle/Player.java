package app.battle;

/**
 * The tab host of the in-game menus: the soft keys of its tab bar and the tab shown, which a
 * page opened from it gives back when it closes.
 */
public final class Player {
    /** The character screens' tabs: stats, equipment, skills (MainMenu codes 18, 21, 19). */
    public static byte[] softKeys = {18, 21, 19};
    private static Player instance;
    private byte tab;

    public static Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    public byte getTab() {
        return tab;
    }
}
