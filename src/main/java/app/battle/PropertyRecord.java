/*
 * Reads one property entry in wire order: id, name and kind. Only kind 1 is followed by extra
 * text, an int value and a flag byte; otherwise those keep their defaults.
 */
package app.battle;

public final class PropertyRecord {
	public int id;
	public String name;
	public byte kind;
	public String extra;
	public int extraValue;
	public byte extraFlag;

	public PropertyRecord(Packet reader) {
		this.id = reader.readInt();
		this.name = reader.readString();
		this.kind = reader.readByte();
		if (this.kind == 1) {
			this.extra = reader.readString();
			this.extraValue = reader.readInt();
			this.extraFlag = reader.readByte();
		}

	}
}
