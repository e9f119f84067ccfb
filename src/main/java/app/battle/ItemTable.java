/*
 * Reads every item group from one packet and keeps the most recently built table as a shared
 * instance. Lookups walk each group's count and entry list. Removal matches an entry index across
 * all groups, and writeTo turns the groups into tree nodes for a TreeView.
 */
package app.battle;

public final class ItemTable {

    private ItemGroup[] groups;
    private byte count;           // number of groups
    private static ItemTable instance;

    static {
        Static.regClass(64);
        resetStatics();
    }

    public ItemTable(Packet packet) {
        this.count = packet.readByte();
        this.groups = new ItemGroup[this.count];
        for (int i = 0; i < this.count; i++) {
            this.groups[i] = new ItemGroup(packet);
        }
        // Each construction replaces the shared instance, and clears resets it to null.
        instance = this;
    }

    public static ItemTable getInstance() {
        return instance;
    }

    public final ItemGroup findGroup(int groupId) {
        for (int i = 0; i < this.count; i++) {
            if (this.groups[i].groupId == groupId) {
                return this.groups[i];
            }
        }
        return null;
    }

    /**
     * The group must exist, because the result of findGroup is used without a null check. Returns
     * null when no entry in the group has the index.
     */
    public final ItemEntry findItem(int groupId, int index) {
        ItemGroup group = findGroup(groupId);
        int i = 0;
        while (i < group.count) {
            ItemEntry item = (ItemEntry) group.items.get(i);
            if (item.index != index) {
                i++;
            } else {
                return item;
            }
        }
        return null;
    }

    public final void removeItem(int index) {
        for (int i = 0; i < this.count; i++) {
            ItemGroup group = this.groups[i];
            int j = 0;
            while (j < group.count) {
                ItemEntry item = (ItemEntry) group.items.get(j);
                if (item.index != index) {
                    j++;
                } else {
                    // The break leaves only the inner loop, so at most one matching entry is
                    // removed from each group. count is decremented so it stays equal to the list
                    // size.
                    group.items.remove(item);
                    group.count--;
                    break;
                }
            }
        }
    }

    // Builds a selectable tree of item groups and their entries
    public final void writeTo(TreeView out) {
        out.clear();
        for (int i = 0; i < this.count; i++) {
            // Groups are looked up by id from 0 to count-1, so every id in that range must be
            // present.
            ItemGroup group = findGroup(i);
            if (group.groupId != 0) {
                // Non-zero groups list every entry under a header node
                StringBuffer sb = new StringBuffer();
                sb.append(Strings.groupHeaderPrefix).append(ItemInfo.typeNames[group.groupId]);
                // The header node carries the group id and 0. Its children use the group id as
                // their sort index and carry their own entry index.
                TreeNode parent = new TreeNode(sb.toString(), true, group.groupId, 0);
                for (int j = 0; j < group.count; j++) {
                    ((ItemEntry) group.items.get(j)).report(group.groupId, parent);
                }
                out.add(parent);
            } else if (group.count == 0) {
                // Group 0 without entries
                out.add(new TreeNode(Strings.emptyGroupLabel, false, group.groupId, -1));
            } else {
                // Group 0 shows only its first entry
                String preview = Strings.currentItemPrefix + ((ItemEntry) group.items.get(0)).describe();
                // Group 0 with entries carries its first entry's index, while an empty group 0
                // carries -1.
                out.add(new TreeNode(preview, false, group.groupId, ((ItemEntry) group.items.get(0)).index));
            }
        }
        out.refresh();
    }

    public static void resetStatics() {}

    public static void clears() {
        instance = null;
    }
}
