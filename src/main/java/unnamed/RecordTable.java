package unnamed;

/**
 * A count-prefixed record table whose fields are stored as parallel arrays. Only version 0 has a
 * body.
 */
public final class RecordTable extends Level {
    private byte count;
    private int[] ids;
    private String[] names;
    private byte[] kinds;
    private int[] values;
    private int[] flags;
    private byte[] categories;

    public RecordTable(byte version, Message3 packet) {
        try {
            this.level = version;
            if (version == 0) {
                // Signed byte count: at most 127 records. A larger value reads as negative and is
                // caught below.
                this.count = packet.readByte();
                this.ids = new int[this.count];
                this.names = new String[this.count];
                this.kinds = new byte[this.count];
                this.values = new int[this.count];
                this.flags = new int[this.count];
                this.categories = new byte[this.count];
                for (byte i = 0; i < this.count; i++) {
                    // Fields are read in this fixed order for every record.
                    this.ids[i] = packet.readInt();
                    this.names[i] = packet.readString();
                    this.kinds[i] = packet.readByte();
                    this.values[i] = packet.readInt();
                    this.flags[i] = packet.readInt();
                    this.categories[i] = packet.readByte();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All the *WithFlag queries use the same filter and order. Index k in one result therefore
     * refers to the same record as index k in another.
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

    public final int[] idsWithFlag(byte flag) {
        int count = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                count++;
            }
        }
        int[] result = new int[count];
        int idx = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                result[idx++] = this.ids[i];
            }
        }
        return result;
    }

    public final byte[] kindsWithFlag(byte flag) {
        int count = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                count++;
            }
        }
        byte[] result = new byte[count];
        int idx = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                result[idx++] = this.kinds[i];
            }
        }
        return result;
    }

    public final int[] valuesWithFlag(byte flag) {
        int count = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                count++;
            }
        }
        int[] result = new int[count];
        int idx = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                result[idx++] = this.values[i];
            }
        }
        return result;
    }

    // Flags 1..5 map to bits 4..0; any other flag never matches.
    private static boolean hasFlag(int value, byte flag) {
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
        // Only the low five bits are consulted. Example: flags 6 has bits 1 and 2 set and matches
        // flags 3 and 4.
        return (value & (1 << bit)) != 0;
    }
}
