package app.battle;

/**
 * What a figure wears, as its body-part sprite shows it: the body, head, effect and weapon part
 * ids (0: nothing worn there).
 */
public final class Equipment2 {
    public int bodyId;
    public int headId;
    public int effectId;
    public int weaponId;

    /** Layout: body, head, effect and weapon ids (ints). */
    public static Equipment2 read(Packet packet) {
        Equipment2 equipment = new Equipment2();
        equipment.bodyId = packet.readInt();
        equipment.headId = packet.readInt();
        equipment.effectId = packet.readInt();
        equipment.weaponId = packet.readInt();
        return equipment;
    }

    /** Takes everything off. */
    public final void reset() {
        bodyId = 0;
        headId = 0;
        effectId = 0;
        weaponId = 0;
    }

    /** Loads the part images again, so the sprite shows what is worn now. */
    public final void refresh() {
        new InfoPanel().setEquipment(this);
    }
}
