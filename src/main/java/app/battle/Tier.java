/*
 * Reads one tier from a packet: an id, a name, then a count byte followed by that many triples of
 * base, growth and limit shorts. The triples are stored in three parallel arrays of equal length.
 * Only id and name have getters.
 */
package app.battle;

public final class Tier {

    private int id;
    private String name;
    private byte count;
    private short[] baseValues;
    private short[] growthValues;
    private short[] limitValues;

    public final void readFrom(Packet pkt) {
        this.id = pkt.readInt();
        this.name = pkt.readString();
        this.count = pkt.readByte();
        this.baseValues = new short[this.count];
        this.growthValues = new short[this.count];
        this.limitValues = new short[this.count];
        for (int i = 0; i < this.count; i++) {
            this.baseValues[i] = pkt.readShort();
            this.growthValues[i] = pkt.readShort();
            this.limitValues[i] = pkt.readShort();
        }
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }
}
