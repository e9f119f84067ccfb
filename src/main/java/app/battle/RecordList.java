/*
 * Reads a count and, only when it is positive, a byte giving how many RecordEntry items follow.
 * Otherwise entries stays null.
 */
package app.battle;

public final class RecordList {
	public int count;
	public byte flags;
	public RecordEntry[] entries;

	public RecordList(Packet reader) {
		this.count = reader.readInt();
		if (this.count > 0) {
			this.flags = reader.readByte();
			this.entries = new RecordEntry[this.flags];

			for (int i = 0; i < this.flags; ++i) {
				this.entries[i] = new RecordEntry(this, reader);
			}
		}

	}
}
