/*
 * Keeps one shared profile, created and loaded on the first getInstance. The setters change only
 * memory, and nothing reaches the store until save or commit writes the whole record again. The
 * record is read in the same order it is written: two ints, four bytes, an int, a byte, and then
 * the sort flags byte.
 */
package app.battle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's saved profile and settings (record store "profile"): ids, auto-potion thresholds
 * the last choices of the timed-bonus picker, and the member list's sort (mode and direction).
 */
public final class AttributePoints {
    private static final String STORE = "profile";
    private static AttributePoints instance;

    private int playerId;
    private int serverId;
    /**
     * The default of 30 stays when no record exists or loading fails before this field is read.
     */
    private byte hpThreshold = 30;
    private byte mpThreshold = 30;
    private byte category;
    private byte choice;
    private int selection;
    private byte index;
    private byte listSortFlags;

    private AttributePoints() {
    }

    public static AttributePoints getInstance() {
        if (instance == null) {
            instance = new AttributePoints();
            // The load runs only once, when the instance is made, so later changes to the store
            // are not seen unless load is called again.
            instance.load();
        }
        return instance;
    }

    /** Reads the saved record, if there is one. */
    public void load() {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0) {
                // The fields are read in the same order save writes them, so changing one order
                // without the other shifts every later field.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                playerId = in.readInt();
                serverId = in.readInt();
                hpThreshold = in.readByte();
                mpThreshold = in.readByte();
                category = in.readByte();
                choice = in.readByte();
                selection = in.readInt();
                index = in.readByte();
                // An older, shorter record has no final byte, so the sort flags stay 0.
                if (in.available() > 0) {
                    listSortFlags = in.readByte();
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // A failed read keeps the fields read so far and leaves the rest as they were.
            e.printStackTrace();
        }
    }

    /** Writes the record. */
    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(playerId);
            out.writeInt(serverId);
            out.writeByte(hpThreshold);
            out.writeByte(mpThreshold);
            out.writeByte(category);
            out.writeByte(choice);
            out.writeInt(selection);
            out.writeByte(index);
            out.writeByte(listSortFlags);
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try {
                // The first save adds record 1 and later saves overwrite it, so the store holds
                // the single record that load reads at id 1.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(1, data, 0, data.length);
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void commit() {
        save();
    }

    public int currentIndex() {
        return index;
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getServerId() {
        return serverId;
    }

    /** The player and server ids the server gave at log-in. */
    public void setIds(int player, int server) {
        playerId = player;
        serverId = server;
    }

    public byte getHpThreshold() {
        return hpThreshold;
    }

    /**
     * The cast keeps the low 8 bits, so 200 would be stored as -56.
     */
    public void setHpThreshold(int percent) {
        hpThreshold = (byte) percent;
    }

    public byte getMpThreshold() {
        return mpThreshold;
    }

    public void setMpThreshold(int percent) {
        mpThreshold = (byte) percent;
    }

    public byte getCategory() {
        return category;
    }

    public void setCategory(byte id) {
        category = id;
    }

    public byte getChoice() {
        return choice;
    }

    /** The choice id. */
    public void setEntry(byte id) {
        choice = id;
    }

    /** The selected item id. */
    public void setEntry(int id) {
        selection = id;
    }

    public int getSelection() {
        return selection;
    }

    /** The member list's sort: the mode in the low three bits, the direction in bit 3. */
    public byte getListSortFlags() {
        return listSortFlags;
    }

    public void setListSortFlags(byte flags) {
        listSortFlags = flags;
    }
}
