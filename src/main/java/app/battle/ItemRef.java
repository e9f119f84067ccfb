package app.battle;

public final class ItemRef {

    public short itemId;
    public int quantity;
    public int cost;
    public byte quality;
    public byte level;

    public static ItemRef create(short itemId, int quantity, int cost, byte quality, byte level, byte unused) {
        ItemRef ref = new ItemRef();
        ref.itemId = itemId;
        ref.quantity = quantity;
        ref.cost = cost;
        ref.quality = quality;
        ref.level = level;
        return ref;
    }
}
