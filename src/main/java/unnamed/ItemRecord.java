package unnamed;

/**
 * Three-part key parsed from an item code, used for sorting.
 */
public final class ItemRecord {
    // Fields
    private short rank;
    private byte tier;
    private byte grade;

    // Constructor
    public ItemRecord(ItemSortScreen owner, short rank, byte tier, byte grade) {
        super();
        this.rank = rank;
        this.tier = tier;
        this.grade = grade;
    }

    // Compares the parts in order; the first part that differs decides
    public final boolean isAfter(ItemRecord other) {
        // Ranks compare first, then tiers, then grades. Equal records give false, which lets the
        // sort keep ties in place.
        if (this.rank != other.rank) {
            return this.rank > other.rank;
        }
        if (this.tier != other.tier) {
            return this.tier > other.tier;
        }
        return this.grade > other.grade;
    }

}
