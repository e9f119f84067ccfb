/*
 * Table of TableRecord entries read from a packet as an int count followed by five fields per
 * record. getEntriesOfType filters entries by typeId with a count-then-copy pass. getDistinctTypes
 * lists the different type ids in first-seen order.
 */
package app.battle;

public final class RecordTable {

    private int count;
    private TableRecord[] entries;

    public RecordTable(Packet packet) {
        int declared = packet.readInt();
        TableRecord[] read = new TableRecord[0];
        int n = 0;
        // The buffer doubles whenever it is full (1, 2, 4, 8…) and is then trimmed to exactly n
        // entries; a count of 0 or less leaves the table empty.
        while (n < declared) {
            if (n == read.length) {
                TableRecord[] grown = new TableRecord[n == 0 ? 1 : n * 2];
                System.arraycopy(read, 0, grown, 0, n);
                read = grown;
            }
            // Java evaluates arguments left to right, so key, typeId, flags, value and extra are
            // read in that packet order.
            read[n] = new TableRecord(this, packet.readInt(), packet.readInt(), packet.readShort(), packet.readInt(), packet.readInt());
            n++;
        }
        this.count = n;
        this.entries = new TableRecord[n];
        System.arraycopy(read, 0, this.entries, 0, n);
    }

    public final TableRecord[] getEntriesOfType(int type) {
        int matches = 0;
        for (int i = 0; i < this.count; i++) {
            if (this.entries[i].typeId == type) {
                matches++;
            }
        }

        TableRecord[] result = new TableRecord[matches];
        int index = 0;
        for (int i = 0; i < this.count; i++) {
            if (this.entries[i].typeId == type) {
                result[index] = this.entries[i];
                index++;
            }
        }
        return result;
    }

    public final int[] getDistinctTypes() {
        // Type 0 marks an unused slot, so it never counts as a distinct type.
        int[] types = new int[this.count];
        // Each pass i stores the first typeId not yet in types. For example, typeIds 3, 5, 3, 0
        // fill types as 3, 5, 0, 0.
        for (int i = 0; i < this.count; i++) {
            for (int j = 0; j < this.count; j++) {
                int candidate = this.entries[j].typeId;
                boolean exists = false;
                for (int k = 0; k < types.length; k++) {
                    if (types[k] == candidate) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    types[i] = this.entries[j].typeId;
                    break;
                }
            }
        }

        // Filled entries form a prefix, because once a pass finds nothing new no later pass can.
        // Copying the first compactCount values therefore keeps first-seen order, giving 3, 5 in
        // the example.
        int compactCount = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] != 0) {
                compactCount++;
            }
        }

        int[] result = new int[compactCount];
        for (int i = 0; i < compactCount; i++) {
            result[i] = types[i];
        }
        return result;
    }
}
