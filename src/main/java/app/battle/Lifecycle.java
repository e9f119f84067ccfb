package app.battle;

/** A part of the world the scene loads and runs: its kind and its layer. */
public interface Lifecycle {
    byte getKind();

    byte getLayer();
}
