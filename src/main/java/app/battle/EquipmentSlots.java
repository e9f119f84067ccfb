/*
 * Holds a 14-slot equipment loadout, with a kind byte kept beside each item, and fills it from a
 * packet. While reading, it tracks durability for slots 0 to 8 and posts a screen message when an
 * item's durability falls to 0 from a non-zero value. put keeps slot 1 and slots 2 or 3 from
 * holding items at the same time. instance gives a lazily built shared object, and read always
 * builds a new one.
 */
package app.battle;

/**
 * Container for the character's 14-slot equipment loadout.
 */
public final class EquipmentSlots {
	private static EquipmentSlots instance;
	/**
	 * Same index as slots; the kind byte can be set even when the slot holds no item.
	 */
	private byte[] slotKinds = new byte[14];
	private EffectSource[] slots = new EffectSource[14];
	public short code;
	public byte level;
	private EquipmentInfo extra;
	/**
	 * Durability seen on the previous read, so the depletion message fires only on the change to
	 * 0, not on every read.
	 */
	private int[] prevValues = new int[14];
	private int[] values = new int[14];
	
	public static EquipmentSlots instance() {
		if (instance == null) 
			instance = new EquipmentSlots();
		return instance;
	}

	/**
	 * Returns 0 when slots 1 and 2 are both empty, 1 when a filled slot among them has kind 1, and
	 * 2 otherwise. For example, slot 1 filled with kind 0 and slot 2 empty gives 2.
	 */
	public final byte activeCount() {
		if (this.slots[1] == null && this.slots[2] == null) {
			return 0;
		} else if (this.slots[1] != null && this.slotKinds[1] == 1) {
			return 1;
		} else if (this.slots[2] != null && this.slotKinds[2] == 1) {
			return 1;
		} else {
			return 2;
		}
	}

	public final void clearAll() {
		for (int i = 0; i < 13; ++i) {
			this.slots[i] = null;
			this.slotKinds[i] = 0;
		}

	}

	public final boolean hasSpecialSlot() {
		return this.slots[1] != null && this.slots[1].getType() == 170 && this.slotKinds[1] != 0;
	}

	public static EquipmentSlots read(Packet packet) {
		EquipmentSlots result;
		result = new EquipmentSlots();
		result.readFrom(packet);
		return result;
	}

	public final void readFrom(Packet packet) {
		byte count = packet.readByte();

		for (int i = 0; i < count; ++i) {
			byte idx = packet.readByte();
			byte kind = packet.readByte();
			byte hasItem = packet.readByte();
			EffectSource item = null;
			if (hasItem == 1) {
				// The item is read before the index is checked, so an out-of-range entry still
				// consumes its bytes and the rest of the packet stays aligned.
				item = EffectSource.read(packet);
			}

			if (idx < 0 || idx >= this.slots.length) {
				continue;
			}

			if (hasItem == 1) {
				this.put(idx, kind, item);
			} else {
				// Without an item only the kind changes, and any item already in the slot stays.
				this.slotKinds[idx] = kind;
			}

			if (idx < 9) {
				// An empty slot throws here and is skipped
				try {
					this.values[idx] = this.slots[idx].getDurability();
					if (this.values[idx] == 0 && this.prevValues[idx] != 0) {
						String text;
						if (this.slots[idx].isConsumable()) {
							text = Result.formatWithText(Strings.consumableDepletedFormat, this.slots[idx].getName(), 0);
						} else {
							text = Result.formatWithText(Strings.itemDepletedFormat, this.slots[idx].getName(), 0);
						}
						Message3 msg = Message3.create(text);
						ScreenSender.getInstance().add(msg);
					}

					this.prevValues[idx] = this.values[idx];
				} catch (Exception ignored) {
				}
			}
		}

		// Level, code and extra trail all slot entries, so they can only be read after the loop.
		this.level = packet.readByte();
		this.code = packet.readShort();
		this.extra = new EquipmentInfo(packet);
	}

	/**
	 * Empties slots 0 to 12 and puts a placeholder item with an icon into slot 13 only if that
	 * slot is empty.
	 */
	public final void ensureDefaults() {
		for (byte i = 0; i < 13; ++i) {
			this.slots[i] = null;
		}

		if (this.slots[13] == null) {
			EffectSource item;
			item = new EffectSource();
			item.describer = new ItemDescriber();
			TextLabel image;
			image = new TextLabel(true, (byte) 10, "cm3.png", Resources.iconPack);
			item.describer.setImage(image);
			this.slots[13] = item;
			item.setSlot((short) 13);
		}

	}

	/**
	 * The slot index must be 0 to 13. Filling slot 1 empties slots 2 and 3, and filling slot 2 or
	 * 3 empties slot 1.
	 */
	public final void put(byte slot, byte kind, EffectSource item) {
		this.slotKinds[slot] = kind;
		this.slots[slot] = item;
		item.setSlot(slot);
		if (slot == 1) {
			this.slots[3] = null;
			this.slots[2] = null;
		} else if (slot == 3 || slot == 2) {
			this.slots[1] = null;
		}

	}

	public final void clearSlot(byte slot) {
		this.slots[slot] = null;
	}

	public final EffectSource getSlot(byte slot) {
		return this.slots[slot];
	}

	public final EffectSource[] getAllSlots() {
		return this.slots;
	}

	/**
	 * Copies the accepted items into a new 14-capacity Inventory in slot order, leaving out empty
	 * slots.
	 */
	public final Inventory filter(ItemFilter filter) {
		Inventory filtered = new Inventory((short) 14);

		for (short i = 0; i < 14; ++i) {
			if (this.slots[i] != null && filter.accepts(this.slots[i])) {
				filtered.add(this.slots[i]);
			}
		}

		return filtered;
	}

	/**
	 * The durability of slots 0 to 8 as last read; the live array.
	 */
	public final int[] getDurability() {
		return this.values;
	}

	public final EquipmentInfo getExtra() {
		return this.extra;
	}

	public final void setExtra(EquipmentInfo extra) {
		this.extra = extra;
	}

	/**
	 * Returns the live array, so changes by the caller alter this loadout.
	 */
	public final byte[] getKinds() {
		return this.slotKinds;
	}

	/**
	 * True once any filled slot's type equals kind; all 14 slots are checked.
	 */
	public final boolean hasKind(int kind) {
		for (int i = 0; i < 14; ++i) {
			if (this.slots[i] != null && this.slots[i].getType() == kind) {
				return true;
			}
		}

		return false;
	}

	static {
		Static.regClass(56);
		initStatics();
	}

	public static void initStatics() {
	}

	/**
	 * The next call to instance builds a fresh object.
	 */
	public static void clearStatics() {
		instance = null;
	}
}
