package app.battle;

/** An event that asks the timer (Sound) to count again; kind 0 is the arrival at a portal. */
public final class SoundCue {
    public final byte kind;

    public SoundCue(byte kind) {
        this.kind = kind;
    }
}
