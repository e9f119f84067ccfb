package app.battle;

/**
 * What an item is: its type and kind, name, weight, quality, icon and effect table (matrix).
 */
public final class ItemDescriber {
    public short type;
    public byte kind;
    public String name;
    public byte weight;
    public byte quality;
    public MatrixTable matrix;
    private TextLabel image;

    /** Layout: type short, kind byte, name string, weight byte, quality byte, icon name string, effect table (MatrixTable). */
    public static ItemDescriber read(Packet packet) {
        ItemDescriber describer = new ItemDescriber();
        describer.type = packet.readShort();
        describer.kind = packet.readByte();
        describer.name = packet.readString();
        describer.weight = packet.readByte();
        describer.quality = packet.readByte();
        String icon = packet.readString();
        if (icon.length() > 0) {
            describer.image = new TextLabel(true, (byte) 10, icon);
        }
        describer.matrix = MatrixTable.read(packet);
        return describer;
    }

    public final byte getKind() {
        return kind;
    }

    public final byte getWeight() {
        return weight;
    }

    public final void setImage(TextLabel image) {
        this.image = image;
    }
}
