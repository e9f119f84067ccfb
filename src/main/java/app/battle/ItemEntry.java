package app.battle;

/**
 * An entry read from a packet. Each constructor read advances the packet, so the field order must
 * match the wire layout.
 */
public final class ItemEntry {

    public byte kind;           // id of the group holding this entry
    public int index;           // id used for lookups and removal
    public String name;         // display name
    public int value;
    public byte type;
    public AttributeTable attributes;  // read only when type is 0

    public ItemEntry(Packet packet, byte kind) {
        this.kind = kind;
        this.index = packet.readInt();
        this.name = packet.readString();
        this.value = packet.readInt();
        this.type = packet.readByte();
        // Attributes follow only for type 0. For other types nothing more is read and attributes
        // stays null.
        if (this.type == 0) {
            this.attributes = AttributeTable.readFrom(packet);
        }
    }

    // Returns "name(sum/sum)" from the attributes, or "name(type name)"
    public final String describe() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.name).append("(");
        // Sums all min and max values, e.g. ranges 3/5 and 2/4 give "name(5/7)". Otherwise type
        // indexes categoryNames, so it must be 0..4. Type 0 with no attributes also shows
        // categoryNames[0].
        if (this.type == 0 && this.attributes.count > 0) {
            int minSum = 0;
            int maxSum = 0;
            for (int i = 0; i < this.attributes.count; i++) {
                minSum += this.attributes.minValues[i];
                maxSum += this.attributes.maxValues[i];
            }
            sb.append(minSum).append("/").append(maxSum);
        } else {
            sb.append(ItemInfo.categoryNames[this.type]);
        }
        sb.append(")");
        return sb.toString();
    }

    // Adds itself as a child node of the given node
    public final void report(int sortIndex, TreeNode list) {
        String desc = describe();
        // The node carries the entry index, so a selected node can be mapped back through findItem
        // or removeItem.
        list.addChild(new TreeNode(desc, false, sortIndex, this.index));
    }
}
