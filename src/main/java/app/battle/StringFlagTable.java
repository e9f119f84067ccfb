/*
 * Stat table read only at level 0: a byte-counted list of records (id, name, short flags), then a
 * byte-counted list of groups (type, title, description). Getters select records by one flag bit
 * chosen by the mask, counting first so the result is exactly sized and keeps packet order. Read
 * errors are caught and printed, which can leave the arrays partly filled.
 */
package app.battle;

public final class StringFlagTable extends Stat {

    private byte count;
    private int[] ids;
    private String[] names;
    private short[] flags;
    private short[][] indexPairs;
    public byte groupCount;
    private byte[] types;
    public String[] titles;
    public String[] descriptions;

    public StringFlagTable(byte level, Packet packet) {
        try {
            this.level = level;
            // At other levels count and groupCount stay 0 and titles and descriptions stay null,
            // while both getters return empty arrays.
            if (this.level != 0) {
                return;
            }

            this.count = packet.readByte();
            this.ids = new int[this.count];
            this.names = new String[this.count];
            this.flags = new short[this.count];
            this.indexPairs = new short[this.count][2];

            for (byte i = 0; i < this.count; i++) {
                this.ids[i] = packet.readInt();
                this.names[i] = packet.readString();
                this.flags[i] = packet.readShort();
                // Each pair starts as the record's own position and 0; for example, record 2 gets
                // {2, 0}.
                this.indexPairs[i][0] = i;
                this.indexPairs[i][1] = 0;
            }

            // The group list follows right after the last record in the packet, so the record loop
            // must consume exactly count records first.
            this.groupCount = packet.readByte();
            this.types = new byte[this.groupCount];
            this.titles = new String[this.groupCount];
            this.descriptions = new String[this.groupCount];

            for (byte i = 0; i < this.groupCount; i++) {
                this.types[i] = packet.readByte();
                this.titles[i] = packet.readString();
                this.descriptions[i] = packet.readString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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

    public final short[][] getPairsByMask(byte mask) {
        int matches = 0;
        for (int i = 0; i < this.count; i++) {
            if (matchesMask(this.flags[i], mask)) {
                matches++;
            }
        }

        // Rows are the same arrays held in indexPairs, so a change made through a returned pair
        // also changes the table.
        short[][] pairs = new short[matches][];
        int index = 0;
        for (int i = 0; i < this.count; i++) {
            if (matchesMask(this.flags[i], mask)) {
                pairs[index++] = this.indexPairs[i];
            }
        }
        return pairs;
    }

    // Masks 1..5 select bits 4..0; any other mask matches nothing.
    private static boolean matchesMask(short value, byte mask) {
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
        // The short is widened to int before masking, so a negative flags value still tests its
        // low bits; mask 5, for example, tests bit 0.
        return (value & 1 << bit) != 0;
    }
}
