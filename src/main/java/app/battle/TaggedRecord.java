/*
 * Reads one entry: a leading int that is discarded, then tag, label, value and level, in wire
 * order.
 */
package app.battle;

public final class TaggedRecord {
	public String tag;
	public String label;
	public int value;
	public byte level;

	public TaggedRecord(Packet reader) {
		reader.readInt();
		this.tag = reader.readString();
		this.label = reader.readString();
		this.value = reader.readInt();
		this.level = reader.readByte();
	}
}
