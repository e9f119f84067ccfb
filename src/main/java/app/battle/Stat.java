/*
 * Holds one byte level field, 0 until assigned, with no behavior.
 */
package app.battle;

public class Stat {
    public byte level;
}
