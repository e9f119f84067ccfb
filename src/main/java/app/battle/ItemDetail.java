/*
 * Holds an item description that arrives in several packets, and sends the request that asks for
 * one. parse fills one group of fields for each packet kind and sets that group's has-flag, so a
 * caller can poll the flags to see which parts have come in. request sends a kind 6 packet
 * carrying a type byte and an item code.
 */
package app.battle;

public final class ItemDetail extends Connection2 {
    public short code;
    public String title;
    public boolean hasHeader;
    public String subtitle;
    public boolean hasSubtitle;
    public byte count;
    public short[] ids;
    public String[] labels;
    public String[] descriptions;
    public byte extraCount;
    public short[] extraIds;
    public String[] extraLabels;
    public String[] extraValues;
    public boolean hasExtras;
    public String note;
    public boolean hasNote;
    public boolean hasReason;
    public String reason;

    /**
     * The itemCode argument is not stored; the value 23 goes to the Connection2 constructor
     * whatever the caller passes.
     */
    public ItemDetail(int itemCode) {
        super(23);
    }

    public final void parse(Packet packet) {
        // Only the low byte of the kind selects the case, so a kind of 261 (0x105) is read as 5;
        // kinds other than 1, 3, 5, 7 and 9 change nothing.
        switch (packet.getKind() & 0xFF) {
            case 1:
                code = packet.readShort();
                title = packet.readString();
                hasHeader = true;
                break;
            case 3:
                subtitle = packet.readString();
                hasSubtitle = true;
                break;
            case 5:
                // Counts are signed bytes, so each loop runs at most 127 times, and a count read
                // as negative makes the array allocation throw NegativeArraySizeException.
                count = packet.readByte();
                ids = new short[count];
                labels = new String[count];
                descriptions = new String[count];
                for (byte i = 0; i < count; i++) {
                    ids[i] = packet.readShort();
                    labels[i] = packet.readString();
                    descriptions[i] = packet.readString();
                }
                extraCount = packet.readByte();
                extraIds = new short[extraCount];
                extraLabels = new String[extraCount];
                extraValues = new String[extraCount];
                for (byte i = 0; i < extraCount; i++) {
                    extraIds[i] = packet.readShort();
                    extraLabels[i] = packet.readString();
                    extraValues[i] = packet.readString();
                }
                hasExtras = true;
                break;
            case 7:
                note = packet.readString();
                hasNote = true;
                break;
            case 9:
                reason = packet.readString();
                hasReason = true;
                break;
        }
    }

    public final void request(byte typeId, short itemCode) {
        Packet packet = new Packet(6);
        packet.writeByte(typeId);
        packet.writeShort(itemCode);
        send(packet);
    }
}
