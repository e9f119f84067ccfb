package app.battle;

/** An item: a stack of one kind of thing in the bag or in an equipment slot. */
public class EffectSource {
    public ItemDescriber describer;
    private short id;
    private short count;
    private short durability;
    private short slot;

    /** Layout: id short, count short, durability short, then its describer (ItemDescriber.read). */
    public static EffectSource read(Packet packet) {
        EffectSource item = new EffectSource();
        item.id = packet.readShort();
        item.count = packet.readShort();
        item.durability = packet.readShort();
        item.describer = ItemDescriber.read(packet);
        return item;
    }

    public final short getId() {
        return id;
    }

    public final int getType() {
        return describer.type;
    }

    public final String getName() {
        return describer.name;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = (short) count;
    }

    public final int getDurability() {
        return durability;
    }

    /** Potions and the like (kind 10) are used up; other items wear out. */
    public final boolean isConsumable() {
        return describer.kind == 10;
    }

    public final void setSlot(short slot) {
        this.slot = slot;
    }
}
