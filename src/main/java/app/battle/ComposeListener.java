package app.battle;

/** A screen that opened the composer; it is told when the composer closes. */
public interface ComposeListener {
    /** The composer closed: its result is 0 if nothing was sent, else the request is on its way. */
    void onPopupClosed();
}
