/*
 * Stat table read from a packet only at level 0: a byte count, then that many records of id, name,
 * type, value, flags and level stored in parallel arrays. Each getter tests one bit of every
 * record's flags, chosen by the mask. It counts the matches first so the result array is exactly
 * sized and keeps packet order. Read failures are caught and printed, which can leave the arrays
 * partly filled.
 */
package app.battle;

public final class IntFlagTable extends Stat {

    private byte count;
    private int[] ids;
    private String[] names;
    private byte[] types;
    private int[] values;
    private int[] flags;
    private byte[] levels;

    public IntFlagTable(byte level, Packet packet) {
        try {
            this.level = level;
            // At any other level no arrays are allocated and count stays 0, so every getter
            // returns an empty array.
            if (this.level != 0) {
                return;
            }

            this.count = packet.readByte();
            this.ids = new int[this.count];
            this.names = new String[this.count];
            this.types = new byte[this.count];
            this.values = new int[this.count];
            this.flags = new int[this.count];
            this.levels = new byte[this.count];

            // Fields are read in the packet's order; reading them in another order would misalign
            // every later record.
            for (byte i = 0; i < this.count; i++) {
                this.ids[i] = packet.readInt();
                this.names[i] = packet.readString();
                this.types[i] = packet.readByte();
                this.values[i] = packet.readInt();
                this.flags[i] = packet.readInt();
                this.levels[i] = packet.readByte();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Two passes over flags: the first counts the matches and the second copies them. For example,
     * flags 0x11 has bits 4 and 0 set, so it matches masks 1 and 5.
     */
    public final String[] getNamesByMask(byte mask) {
        int matches = 0;
        for (int i = 0; i < this.count; i++) {
            if (matchesMask(this.flags[i], mask)) {
                matches++;
            }
        }

        String[] names = new String[matches];
        int index = 0;
        for (int i = 0; i < this.count; i++) {
            if (matchesMask(this.flags[i], mask)) {
                names[index++] = this.names[i];
            }
        }
        return names;
    }

    /**
     * Uses the same selection as getNamesByMask, so index i here matches index i of the names
     * returned for the same mask.
     */
    public final int[] getIdsByMask(byte mask) {
        int matches = 0;
        for (int i = 0; i < this.count; i++) {
            if (matchesMask(this.flags[i], mask)) {
                matches++;
            }
        }

        int[] matchedIds = new int[matches];
        int index = 0;
        for (int i = 0; i < this.count; i++) {
            if (matchesMask(this.flags[i], mask)) {
                matchedIds[index++] = this.ids[i];
            }
        }
        return matchedIds;
    }

    /**
     * Same selection and ordering as the other getters, so each type lines up with its name and
     * id.
     */
    public final byte[] getTypesByMask(byte mask) {
        int matches = 0;
        for (int i = 0; i < this.count; i++) {
            if (matchesMask(this.flags[i], mask)) {
                matches++;
            }
        }

        byte[] matchedTypes = new byte[matches];
        int index = 0;
        for (int i = 0; i < this.count; i++) {
            if (matchesMask(this.flags[i], mask)) {
                matchedTypes[index++] = this.types[i];
            }
        }
        return matchedTypes;
    }

    /**
     * Same selection and ordering as the other getters, so each value lines up with its name and
     * id.
     */
    public final int[] getValuesByMask(byte mask) {
        int matches = 0;
        for (int i = 0; i < this.count; i++) {
            if (matchesMask(this.flags[i], mask)) {
                matches++;
            }
        }

        int[] matchedValues = new int[matches];
        int index = 0;
        for (int i = 0; i < this.count; i++) {
            if (matchesMask(this.flags[i], mask)) {
                matchedValues[index++] = this.values[i];
            }
        }
        return matchedValues;
    }

    // Masks 1..5 select bits 4..0; any other mask matches nothing.
    private static boolean matchesMask(int value, byte mask) {
        int bit;
        switch (mask) {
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
        // For example, mask 2 tests bit 3, so flags 8 matches and flags 7 does not.
        return (value & 1 << bit) != 0;
    }
}
