/*
 * Parses a table of named entries, each with an id and a short bit field, plus a second list of
 * kinds, hints and descriptions. Queries pick out the entries whose bit field has the bit for a
 * given flag set. Each query makes two passes: it counts matches first to size the result array,
 * then fills it in table order. Only a version 0 packet fills the arrays.
 */
package unnamed;

public final class BitmaskTable extends Level {
    private byte count;
    private int[] ids;
    private String[] names;
    private short[] flags;
    private short[][] pairs;
    private byte[] kinds;
    public byte extraCount;
    public String[] hints;
    public String[] descs;

    public BitmaskTable(byte version, Message3 packet) {
        // Any exception while reading is printed and swallowed, which leaves the table filled only
        // as far as reading got.
        try {
            this.level = version;
            if (version == 0) {
                // The count is a signed byte, so at most 127 entries fit; a negative value throws
                // when the arrays are allocated and is caught below.
                this.count = packet.readByte();
                this.ids = new int[this.count];
                this.names = new String[this.count];
                this.flags = new short[this.count];
                this.pairs = new short[this.count][2];
                for (byte i = 0; i < this.count; i++) {
                    this.ids[i] = packet.readInt();
                    this.names[i] = packet.readString();
                    this.flags[i] = packet.readShort();
                    // Each pair starts as the entry's own index and zero; pairsWithFlag returns
                    // these same arrays, not copies.
                    this.pairs[i][0] = i;
                    this.pairs[i][1] = 0;
                }
                this.extraCount = packet.readByte();
                this.kinds = new byte[this.extraCount];
                this.hints = new String[this.extraCount];
                this.descs = new String[this.extraCount];
                for (byte j = 0; j < this.extraCount; j++) {
                    this.kinds[j] = packet.readByte();
                    this.hints[j] = packet.readString();
                    this.descs[j] = packet.readString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the names of entries whose flags have the bit for flag set, in table order, or an
     * empty array if none match.
     */
    public final String[] namesWithFlag(byte flag) {
        int count = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                count++;
            }
        }
        String[] result = new String[count];
        int idx = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                result[idx++] = this.names[i];
            }
        }
        return result;
    }

    /**
     * Returns the table's own pair arrays for matching entries, so a caller that changes them also
     * changes the table.
     */
    public final short[][] pairsWithFlag(byte flag) {
        int count = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                count++;
            }
        }
        short[][] result = new short[count][];
        int idx = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                result[idx++] = this.pairs[i];
            }
        }
        return result;
    }

    // Flags 1..5 map to bits 4..0; any other flag never matches.
    private static boolean hasFlag(short value, byte flag) {
        int bit;
        switch (flag) {
            case 1:
                bit = 4;
                break;
            case 2:
                bit = 3;
                break;
            case 3:
                bit = 2;
                break;
            case 4:
                bit = 1;
                break;
            case 5:
                bit = 0;
                break;
            default:
                return false;
        }
        // For example, flag 2 tests bit 3, so a value of 8 matches and a value of 7 does not.
        return (value & (1 << bit)) != 0;
    }
}
