/*
 * Reads a stats section whose layout depends on two flags. If either flag is set, it reads a
 * count-prefixed list of names and types, then five values. isA then adds two ints, a short, a
 * skipped byte and a byte; when isA is false, isB instead adds an int and a byte. With neither
 * flag, nothing is read.
 */
package app.battle;

public final class StatBlock {
	protected byte count;
	protected String[] names;
	protected byte[] types;
	protected int valueA;
	protected int valueB;
	protected byte typeF;
	protected int statG;
	protected int statH;
	protected int statI;
	protected int statJ;
	protected short statK;
	protected byte statL;
	protected int statM;
	protected byte statN;

	public static StatBlock read(Packet packet, boolean isA, boolean isB) {
		StatBlock result = new StatBlock();
		if (isA || isB) {
			result.count = packet.readByte();
			result.names = new String[result.count];
			result.types = new byte[result.count];

			for (int i = 0; i < result.count; ++i) {
				result.names[i] = packet.readString();
				result.types[i] = packet.readByte();
			}

			result.valueA = packet.readInt();
			result.valueB = packet.readInt();
			result.typeF = packet.readByte();
			result.statG = packet.readInt();
			result.statH = packet.readInt();
		}

		if (isA) {
			result.statI = packet.readInt();
			result.statJ = packet.readInt();
			result.statK = packet.readShort();
			// This byte is read and discarded so the following field is read from the right
			// position.
			packet.readByte();
			result.statL = packet.readByte();
		} else if (isB) {
			result.statM = packet.readInt();
			result.statN = packet.readByte();
		}

		return result;
	}

	public final int getG() {
		return this.statG;
	}

	public final byte getF() {
		return this.typeF;
	}

	public final void setG(int value) {
		this.statG = value;
	}

	public final byte getA() {
		// Returns the number of name and type pairs read, which is 0 when neither flag was set.
		return this.count;
	}
}
