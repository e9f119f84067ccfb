package app.battle;

/**
 * Name/index/text entry read from a packet.
 */
public final class Descriptor {
	public String name;
	public int index;
	public String text;

	/**
	 * Wire order is name, index, text.
	 */
	public Descriptor(Packet packet) {
		this.name = packet.readString();
		this.index = packet.readInt();
		this.text = packet.readString();
	}
}
