/*
 * Shop entry parsed from a packet in fixed field order.
 */
package app.battle;

public final class ShopInfo {

    public short type;
    public int value;
    public int reward;
    public String title;
    public String summary;
    public short minLevel;
    public short maxLevel;
    public String hint;
    public String detail;

    public ShopInfo(Packet packet) {
        this.type = packet.readShort();
        this.value = packet.readInt();
        this.reward = packet.readInt();
        this.title = packet.readString();
        this.summary = packet.readString();
        // A byte between summary and the level range is read and dropped to keep the later fields
        // aligned.
        packet.readByte();
        this.minLevel = packet.readShort();
        this.maxLevel = packet.readShort();
        this.hint = packet.readString();
        this.detail = packet.readString();
    }
}
