package app.battle;

/**
 * What the equipment record ends with: the wearer's class and level, against which an item's
 * requirements are shown.
 */
public final class EquipmentInfo {
    public byte job;
    public short level;

    /** Layout: job byte, level short. */
    public EquipmentInfo(Packet packet) {
        job = packet.readByte();
        level = packet.readShort();
    }
}
