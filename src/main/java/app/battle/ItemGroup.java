/*
 * Reads one group: a group id byte, a count byte, then that many entries, each tagged with the
 * group id. add and clear keep count equal to the list size, which ItemTable's loops rely on.
 */
package app.battle;

public final class ItemGroup {

    public byte groupId;
    public byte count;       // number of items in this group
    public ObjectList items;  // list of ItemEntry objects

    public ItemGroup(Packet packet) {
        this.groupId = packet.readByte();
        this.count = packet.readByte();
        this.items = new ObjectList();
        for (int i = 0; i < this.count; i++) {
            this.items.add(new ItemEntry(packet, this.groupId));
        }
    }

    public final void add(ItemEntry entry) {
        this.items.add(entry);
        this.count++;
    }

    public final void clear() {
        this.items.clear();
        this.count = 0;
    }
}
