/*
 * Holds one RecordTable row, filled by the constructor with the key, type id, flags, value and
 * extra read for it.
 */
package app.battle;

public final class TableRecord {

    public int key;
    public int typeId;
    public short flags;
    public int value;
    public int extra;

    public TableRecord(RecordTable owner, int key, int typeId, short flags, int value, int extra) {
        this.key = key;
        this.typeId = typeId;
        this.flags = flags;
        this.value = value;
        this.extra = extra;
    }
}
