/*
 * Item definition parsed from a packet. An ItemDescriber is read first and its matrix kept as the
 * sprite, followed by the template id and six int stats. A byte-counted list of attributes comes
 * last, each with a name, type and short value, kept in parallel arrays. getKind delegates to the
 * describer.
 */
package app.battle;

public final class ItemTemplate extends EffectSource {

    public short templateId;
    public int attack;
    public int defense;
    public int maxHp;
    public int maxMp;
    public int speed;
    public int luck;
    public String[] attrNames;
    public byte[] attrTypes;
    public short[] attrValues;
    public MatrixTable sprite;
    public byte attrCount;

    public ItemTemplate(Packet packet) {
        // The describer is read before the other fields because it takes the leading bytes of the
        // packet.
        this.describer = ItemDescriber.read(packet);
        this.sprite = this.describer.matrix;
        this.templateId = packet.readShort();
        this.attack = packet.readInt();
        this.defense = packet.readInt();
        this.maxHp = packet.readInt();
        this.maxMp = packet.readInt();
        this.speed = packet.readInt();
        this.luck = packet.readInt();
        this.attrCount = packet.readByte();
        this.attrNames = new String[this.attrCount];
        this.attrTypes = new byte[this.attrCount];
        this.attrValues = new short[this.attrCount];
        // Name, type and value are read together for each attribute, so index i of the three
        // arrays belongs to one attribute.
        for (int i = 0; i < this.attrCount; i++) {
            this.attrNames[i] = packet.readString();
            this.attrTypes[i] = packet.readByte();
            this.attrValues[i] = packet.readShort();
        }
    }

    public final byte getKind() {
        return this.describer.getKind();
    }
}
