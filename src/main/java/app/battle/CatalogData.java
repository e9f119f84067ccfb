/*
 * Asks the server for one player's lists and keeps the reply in public arrays that screens read.
 * request clears ready and sends sub-id 1. The reply comes back to parse, which rebuilds five
 * sections in a fixed order: gear, pets, mounts and bag items, with the special lists pointing at
 * the bag items. Each section is a count byte followed by that many records. ready is raised only
 * when all sections have been read.
 */
package app.battle;

/**
 * A player's gear, pets and mounts, and the items of a bag (module 0x49). request(id) asks for
 * them; the reply fills the lists: primary (gear), secondary (pets), tertiary (mounts) with id,
 * name, icon, quality and three values each; owned and special (bag items) with icon, name and
 * count. ready rises when it is in.
 */
public final class CatalogData extends Connection2 {
    public boolean ready;
    public short primaryEntries;
    /**
     * Every array starts empty, so a screen can take its length before the first reply.
     */
    public int[] primaryIds = new int[0];
    public String[] primaryNames = new String[0];
    public byte[] primaryIcons = new byte[0];
    public byte[] primaryQualities = new byte[0];
    public int[] primaryFirstValues = new int[0];
    public int[] primarySecondValues = new int[0];
    public int[] primaryThirdValues = new int[0];
    public short secondaryEntries;
    public int[] secondaryIds = new int[0];
    public String[] secondaryNames = new String[0];
    public byte[] secondaryQualities = new byte[0];
    public int[] secondaryFirstValues = new int[0];
    public int[] secondarySecondValues = new int[0];
    public int[] secondaryThirdValues = new int[0];
    public short tertiaryEntries;
    public int[] tertiaryIds = new int[0];
    public String[] tertiaryNames = new String[0];
    public byte[] tertiaryQualities = new byte[0];
    public int[] tertiaryFirstValues = new int[0];
    public int[] tertiarySecondValues = new int[0];
    public int[] tertiaryThirdValues = new int[0];
    public short ownedEntries;
    public byte[] ownedIcons = new byte[0];
    public String[] ownedNames = new String[0];
    public int[] ownedCounts = new int[0];
    public short specialEntries;
    public byte[] specialIcons = new byte[0];
    public String[] specialNames = new String[0];
    public int[] specialCounts = new int[0];

    public CatalogData() {
        // Registers this handler under module 0x49, so replies of that module are dispatched here.
        super(0x49);
    }

    public void request(int playerId) {
        // Sub-id 1 becomes kind 0x4901 once send adds the module, and send records this handler
        // for that kind.
        Packet packet = new Packet(1);
        packet.writeInt(playerId);
        // Cleared before sending, so a screen polling ready waits for the new reply instead of the
        // previous lists.
        ready = false;
        send(packet);
    }

    public void parse(Packet packet) {
        // Only the low byte is tested, so 0x4901 passes. Any other reply goes to
        // Connection2.parse, which reads server messages and the top-up replies.
        if ((packet.getKind() & 0xFF) != 1) {
            super.parse(packet);
            return;
        }
        // The arrays are rebuilt at each count, so no entry from an earlier reply survives.
        primaryEntries = packet.readByte();
        primaryIds = new int[primaryEntries];
        primaryNames = new String[primaryEntries];
        primaryIcons = new byte[primaryEntries];
        primaryQualities = new byte[primaryEntries];
        primaryFirstValues = new int[primaryEntries];
        primarySecondValues = new int[primaryEntries];
        primaryThirdValues = new int[primaryEntries];
        // Each gear record is id, name, icon, quality and three ints, read in that order.
        for (int i = 0; i < primaryEntries; i++) {
            primaryIds[i] = packet.readInt();
            primaryNames[i] = packet.readString();
            primaryIcons[i] = packet.readByte();
            primaryQualities[i] = packet.readByte();
            primaryFirstValues[i] = packet.readInt();
            primarySecondValues[i] = packet.readInt();
            primaryThirdValues[i] = packet.readInt();
        }
        secondaryEntries = packet.readByte();
        secondaryIds = new int[secondaryEntries];
        secondaryNames = new String[secondaryEntries];
        secondaryQualities = new byte[secondaryEntries];
        secondaryFirstValues = new int[secondaryEntries];
        secondarySecondValues = new int[secondaryEntries];
        secondaryThirdValues = new int[secondaryEntries];
        for (int i = 0; i < secondaryEntries; i++) {
            secondaryIds[i] = packet.readInt();
            secondaryNames[i] = packet.readString();
            // Pet records carry an icon byte like gear records do, but it is read and dropped so
            // the next reads stay in step.
            packet.readByte();
            secondaryQualities[i] = packet.readByte();
            secondaryFirstValues[i] = packet.readInt();
            secondarySecondValues[i] = packet.readInt();
            secondaryThirdValues[i] = packet.readInt();
        }
        tertiaryEntries = packet.readByte();
        tertiaryIds = new int[tertiaryEntries];
        tertiaryNames = new String[tertiaryEntries];
        tertiaryQualities = new byte[tertiaryEntries];
        tertiaryFirstValues = new int[tertiaryEntries];
        tertiarySecondValues = new int[tertiaryEntries];
        tertiaryThirdValues = new int[tertiaryEntries];
        for (int i = 0; i < tertiaryEntries; i++) {
            tertiaryIds[i] = packet.readInt();
            tertiaryNames[i] = packet.readString();
            // Same dropped icon byte as in the pet records.
            packet.readByte();
            tertiaryQualities[i] = packet.readByte();
            tertiaryFirstValues[i] = packet.readInt();
            tertiarySecondValues[i] = packet.readInt();
            tertiaryThirdValues[i] = packet.readInt();
        }
        ownedEntries = packet.readByte();
        ownedIcons = new byte[ownedEntries];
        ownedNames = new String[ownedEntries];
        ownedCounts = new int[ownedEntries];
        // Each bag record is icon, name and count, with no id.
        for (int i = 0; i < ownedEntries; i++) {
            ownedIcons[i] = packet.readByte();
            ownedNames[i] = packet.readString();
            ownedCounts[i] = packet.readInt();
        }
        // These are the same arrays as the owned lists, not copies, so a write to one shows in the
        // other.
        specialEntries = ownedEntries;
        specialIcons = ownedIcons;
        specialNames = ownedNames;
        specialCounts = ownedCounts;
        // Set last, so a reader that sees ready finds all five sections filled.
        ready = true;
    }
}
