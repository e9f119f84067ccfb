package app.battle;

/** What the server told of the player that the hero shows: a level gained (the hero plays its effect and clears it). */
public final class PlayerState {
    public boolean levelUpPending;
    /** The play mode; in mode 6 the action menu offers no party or clan entries. */
    public byte mode;
}
