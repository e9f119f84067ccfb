/*
 * Parses a counted list of attributes from a packet into parallel arrays and renders them as
 * display lines. readFrom must consume the whole wire layout, including a trailing int it
 * discards, so that later reads from the same packet stay aligned.
 */
package app.battle;

public final class AttributeTable {

    public byte count;
    public short[] minValues;
    public short[] maxValues;
    public String[] labels;
    private String[] notes;

    public static AttributeTable readFrom(Packet packet) {
        AttributeTable table = new AttributeTable();
        table.count = packet.readByte();
        table.minValues = new short[table.count];
        table.maxValues = new short[table.count];
        table.labels = new String[table.count];
        table.notes = new String[table.count];
        for (int i = 0; i < table.count; i++) {
            table.minValues[i] = packet.readShort();
            table.maxValues[i] = packet.readShort();
            table.labels[i] = packet.readString();
            table.notes[i] = packet.readString();
        }
        packet.readInt();
        return table;
    }

    /**
     * A zero count returns an empty string. Otherwise a coloured header comes before the first
     * line. For example, label "Str" with min 3 and max 9 gives "/m    Str(3/9)" followed by its
     * note.
     */
    public final String toText() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.count; i++) {
            if (i == 0) {
                sb.append("/m");
                sb.append(ItemInfo.formatText(Strings.attributeHeader));
            }
            sb.append("/m");
            sb.append("    ").append(this.labels[i]).append("(");
            sb.append(this.minValues[i]).append("/");
            sb.append(this.maxValues[i]).append(")");
            sb.append(this.notes[i]);
        }
        return sb.toString();
    }
}
