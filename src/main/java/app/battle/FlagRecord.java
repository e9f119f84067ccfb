/*
 * Reads one flag entry in wire order: id, name, an enabled byte where only 1 means true, and a
 * kind. Only kind 1 is followed by detail text, a flag byte and a value.
 */
package app.battle;

public final class FlagRecord {
	public int id;
	public String name;
	public boolean enabled;
	public byte kind;
	public String detail;
	public byte detailFlag;
	public int detailValue;

	public FlagRecord(Packet reader) {
		this.id = reader.readInt();
		this.name = reader.readString();
		this.enabled = reader.readByte() == 1;
		this.kind = reader.readByte();
		if (this.kind == 1) {
			this.detail = reader.readString();
			this.detailFlag = reader.readByte();
			this.detailValue = reader.readInt();
		}

	}
}
