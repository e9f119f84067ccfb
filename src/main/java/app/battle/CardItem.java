package app.battle;

/**
 * One card package of the top-up config (Settings.readFrom): its code (the id that
 * Settings.formatCode puts in the charge text), name, description and note, then count choices
 * held in five arrays indexed in step: level, value, bonus, the SMS text and the SMS number. Each
 * readFrom replaces all fields.
 */
public final class CardItem {

    private String id;
    private String name;
    private String description;
    private String note;
    private byte count;
    private byte[] levels;
    private short[] values;
    private short[] bonuses;
    private String[] labels;
    private String[] keys;

    public final void readFrom(Packet pkt) {
        this.id = pkt.readString();
        this.name = pkt.readString();
        this.description = pkt.readString();
        this.note = pkt.readString();
        this.count = pkt.readByte();
        this.levels = new byte[this.count];
        this.values = new short[this.count];
        this.bonuses = new short[this.count];
        this.labels = new String[this.count];
        this.keys = new String[this.count];
        for (int i = 0; i < this.count; i++) {
            this.levels[i] = pkt.readByte();
            this.values[i] = pkt.readShort();
            this.bonuses[i] = pkt.readShort();
            this.labels[i] = pkt.readString();
            this.keys[i] = pkt.readString();
        }
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getNote() {
        return this.note;
    }

    public final int getCount() {
        return this.count;
    }

    public final byte[] getLevels() {
        return this.levels;
    }

    public final short[] getValues() {
        return this.values;
    }

    public final short[] getBonuses() {
        return this.bonuses;
    }

    public final String[] getLabels() {
        return this.labels;
    }

    public final String[] getKeys() {
        return this.keys;
    }
}
