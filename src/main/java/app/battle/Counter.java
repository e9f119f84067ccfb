/*
 * Holds one mutable int that callers read, overwrite or shift by a signed amount, keeping no
 * bounds.
 */
package app.battle;

/** A unit's hp or mp. */
public final class Counter {
    private int value;

    public Counter(int value) {
        this.value = value;
    }

    public final int get() {
        return value;
    }

    public final void set(int value) {
        this.value = value;
    }

    /**
     * A negative amount lowers the value, which may then drop below zero.
     */
    public final void add(int amount) {
        value += amount;
    }
}
