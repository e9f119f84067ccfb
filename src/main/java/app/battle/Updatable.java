/*
 * Declares one no-argument update method that implementing classes define.
 */
package app.battle;

public interface Updatable {
    void update();
}
