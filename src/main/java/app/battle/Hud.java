package app.battle;

/**
 * The world's HUD state: whether auto battle runs, and which panel the HUD shows (panel 1 mode 0
 * is the plain panel) with what it shows.
 */
public final class Hud {
    public boolean autoFlag;
    public byte panel;
    public byte mode;
    public Object first;
    public Object second;

    public final void showPanel(byte panel, byte mode, Object first, Object second) {
        this.panel = panel;
        this.mode = mode;
        this.first = first;
        this.second = second;
    }
}
