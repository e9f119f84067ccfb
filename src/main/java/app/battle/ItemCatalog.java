package app.battle;

/**
 * A list of goods the server sent: the NPC shop at a map cell (getShop) or the hero's goods the
 * NPC takes back (getStock). Each row: id, name, description, type (1 to 5), price, amount bought
 * at once, count, and for the stock the bag slot it sits in.
 */
public final class ItemCatalog {
    private static ItemCatalog shop;
    private static ItemCatalog stock;

    private short[] ids;
    private String[] names;
    private String[] descriptions;
    private byte[] types;
    private int[] prices;
    private byte[] amounts;
    private short[] counts;
    private byte[] slots;

    /** The shop rows: byte count; each short id, name, description, byte type, int price, byte amount, short count. */
    static void readShop(Packet packet) {
        shop = new ItemCatalog(packet, false);
    }

    /** The stock rows: byte count; each byte slot, then a shop row. */
    static void readStock(Packet packet) {
        stock = new ItemCatalog(packet, true);
    }

    private ItemCatalog(Packet packet, boolean withSlots) {
        int count = packet.readByte() & 0xFF;
        ids = new short[count];
        names = new String[count];
        descriptions = new String[count];
        types = new byte[count];
        prices = new int[count];
        amounts = new byte[count];
        counts = new short[count];
        slots = new byte[count];
        for (int i = 0; i < count; i++) {
            if (withSlots) {
                slots[i] = packet.readByte();
            }
            ids[i] = packet.readShort();
            names[i] = packet.readString();
            descriptions[i] = packet.readString();
            types[i] = packet.readByte();
            prices[i] = packet.readInt();
            amounts[i] = packet.readByte();
            counts[i] = packet.readShort();
        }
    }

    public static ItemCatalog getShop() {
        return shop;
    }

    public static ItemCatalog getStock() {
        return stock;
    }

    static void reset() {
        shop = null;
        stock = null;
    }

    public final int count() {
        return ids.length;
    }

    public final short getId(int index) {
        return ids[index];
    }

    public final String getName(int index) {
        return names[index];
    }

    public final String getDescription(int index) {
        return descriptions[index];
    }

    public final byte getType(int index) {
        return types[index];
    }

    public final int getPrice(int index) {
        return prices[index];
    }

    public final byte getAmount(int index) {
        return amounts[index];
    }

    public final int getCount(int index) {
        return counts[index];
    }

    public final byte getSlot(int index) {
        return slots[index];
    }
}
