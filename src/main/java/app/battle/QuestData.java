package app.battle;

import java.util.Vector;

/**
 * The timed-bonus list the server gives: the categories, the choices of category 1 with its
 * items, and the level entries of category 2. Read in that order, each list behind its count
 * byte.
 */
public final class QuestData {
    public byte[] categoryIds;
    public String[] categoryNames;
    public byte[] choiceIds;
    public String[] choiceNames;
    public QuestItem[] items;
    public QuestSubItem[] levels;

    public QuestData(Packet packet) {
        int n = packet.readByte();
        categoryIds = new byte[n];
        categoryNames = new String[n];
        for (int i = 0; i < n; i++) {
            categoryIds[i] = packet.readByte();
            categoryNames[i] = packet.readString();
        }
        n = packet.readByte();
        choiceIds = new byte[n];
        choiceNames = new String[n];
        for (int i = 0; i < n; i++) {
            choiceIds[i] = packet.readByte();
            choiceNames[i] = packet.readString();
        }
        n = packet.readByte();
        items = new QuestItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new QuestItem(packet);
        }
        n = packet.readByte();
        levels = new QuestSubItem[n];
        for (int i = 0; i < n; i++) {
            levels[i] = new QuestSubItem(packet);
        }
    }

    /**
     * The items for the faction (or any) that a player of the level reaches at the choice:
     * choice 1 counts an item's altLevel, the others its level. Null when there is none.
     */
    public QuestItem[] findItems(byte faction, int level, int choice) {
        Vector found = new Vector();
        for (int i = 0; i < items.length; i++) {
            QuestItem item = items[i];
            int needed = choice == 1 ? item.altLevel : item.level;
            if (needed <= level && (item.faction == faction || item.faction == 3)) {
                found.addElement(item);
            }
        }
        if (found.size() == 0) {
            return null;
        }
        QuestItem[] result = new QuestItem[found.size()];
        found.copyInto(result);
        return result;
    }
}
