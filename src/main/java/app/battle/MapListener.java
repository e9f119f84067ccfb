package app.battle;

/** Told how far a map load has come; the steps of one load add up to 30. */
public interface MapListener {
    void addProgress(int amount);
}
