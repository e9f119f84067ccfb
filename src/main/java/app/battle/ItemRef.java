/*
 * Plain value holder filled by create, which copies type, amount, duration, level and target kind
 * into a new instance.
 */
package app.battle;

public final class ItemRef {

    public short type;
    public int amount;
    public int duration;
    public byte level;
    public byte targetKind;

    public static ItemRef create(short type, int amount, int duration, byte level, byte targetKind, byte unused) {
        ItemRef ref = new ItemRef();
        ref.type = type;
        ref.amount = amount;
        ref.duration = duration;
        ref.level = level;
        ref.targetKind = targetKind;
        return ref;
    }
}
