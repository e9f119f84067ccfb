/*
 * Item details read from a packet: first a template from InfoLoader, then the stats, then a
 * byte-counted list of options held in three parallel arrays. getType defers to the template.
 */
package unnamed;

public final class ItemInfo2 extends Item {
    public short itemId;
    public int minLevel;
    public int maxLevel;
    public int price;
    public int weight;
    public int durability;
    public int attackBonus;
    public byte optionCount;
    public String[] optionNames;
    public byte[] optionTypes;
    public short[] optionValues;
    public ItemBase base;

    public ItemInfo2(Message3 packet) {
        // The template must be read first, because it consumes the leading bytes of the packet and
        // supplies base.
        this.template = InfoLoader.read(packet);
        this.base = this.template.base;
        this.itemId = packet.readShort();
        this.minLevel = packet.readInt();
        this.maxLevel = packet.readInt();
        this.price = packet.readInt();
        this.weight = packet.readInt();
        this.durability = packet.readInt();
        this.attackBonus = packet.readInt();
        this.optionCount = packet.readByte();
        // Names, types and values share an index, so option i is optionNames[i], optionTypes[i]
        // and optionValues[i].
        this.optionNames = new String[this.optionCount];
        this.optionTypes = new byte[this.optionCount];
        this.optionValues = new short[this.optionCount];
        for (int i = 0; i < this.optionCount; i++) {
            this.optionNames[i] = packet.readString();
            this.optionTypes[i] = packet.readByte();
            this.optionValues[i] = packet.readShort();
        }
    }

    public final byte getType() {
        return this.template.getType();
    }
}
