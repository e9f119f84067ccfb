/*
 * Holds the three numeric parts that PlayerListScreen parses from a date string and orders two
 * keys through isGreaterThan.
 */
package app.battle;

public final class DateKey {
    private short value;
    private byte rarity;
    private byte quality;

    public DateKey(PlayerListScreen parent, short value, byte rarity, byte quality) {
        this.value = value;
        this.rarity = rarity;
        this.quality = quality;
    }

    // compares field by field, the most significant one first
    public final boolean isGreaterThan(final DateKey other) {
        if(this.value != other.value)
            return this.value > other.value;
        if(this.rarity != other.rarity)
            return this.rarity > other.rarity;
        // Equal keys give false, so the test is strict.
        return this.quality > other.quality;
    }
}
