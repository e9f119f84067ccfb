/*
 * Parses one record from a packet and builds its display text: a signature line, modifier labels
 * chosen by the low four flag bits, and a title prefixed with markers chosen by higher bits.
 */
package app.battle;

public final class RecordEntry {
	public int id;
	public String title;
	private String paramType;
	private String returnType;
	public short modifiers;
	private byte flagBits;
	public String[] modifierNames;
	public String signature;
	public boolean hasCode;

	/**
	 * Fields are read in wire order. The signature is label + returnType(paramType) để <name>.
	 * Name is the title text after '|' up to '>' when both exist, so "a|Bob>" gives "Bob".
	 */
	public RecordEntry(RecordList owner, Packet reader) {
		this.id = reader.readInt();
		this.title = reader.readString();
		this.paramType = reader.readString();
		this.returnType = reader.readString();
		this.modifiers = reader.readShort();
		this.flagBits = reader.readByte();
		StringBuffer text;
		(text = new StringBuffer()).append(Strings.recordActionLabel).append(this.returnType).append("(");
		text.append(this.paramType).append(")");
		int start = this.title.indexOf("|") + 1;
		int end = this.title.indexOf(">");
		if (start != 0 && end != -1) {
			text.append("để").append("<").append(this.title.substring(start, end)).append(">");
		} else {
			text.append("để").append("<").append(this.title).append(">");
		}

		this.signature = text.toString();
		// Counts the set bits among bits 0 to 3 to size modifierNames. For example, flagBits 7
		// gives 3 slots, filled in order by bit 4, bit 2 and bit 1.
		byte count = 0;

		for (int bit = 0; bit < 4; ++bit) {
			if ((this.flagBits >> bit & 1) != 0) {
				++count;
			}
		}

		this.modifierNames = new String[count];
		count = 0;
		if ((this.flagBits & 4) != 0) {
			this.modifierNames[0] = Strings.optionBattle;
			count = 1;
		}

		if ((this.flagBits & 2) != 0) {
			this.modifierNames[count++] = Strings.recordActionLabel;
			// hasCode is set only by bit 2.
			this.hasCode = true;
		}

		if ((this.flagBits & 1) != 0) {
			this.modifierNames[count++] = Strings.recordExtraLabel;
		}

		if ((this.flagBits & 8) != 0) {
			// Bit 8 fills its slot with an empty string, at the next free position.
			this.modifierNames[count] = "";
		}

		// Bits 16, 32 and 64 add markers in that order before the title. This runs after the
		// signature is built, so the signature uses the title without markers.
		StringBuffer prefixed = new StringBuffer();
		if ((this.flagBits & 16) != 0) {
			prefixed.append(TextBlock.leadMarker());
		}

		if ((this.flagBits & 32) != 0) {
			prefixed.append(TextBlock.accentMarker());
		}

		if ((this.flagBits & 64) != 0) {
			prefixed.append(TextBlock.noticeMarker());
		}

		prefixed.append(this.title);
		this.title = prefixed.toString();
	}
}
