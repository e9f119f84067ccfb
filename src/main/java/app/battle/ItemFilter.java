package app.battle;

/**
 * Filter for selecting equipment items.
 */
public interface ItemFilter {
	/**
	 * Return true to keep the item. EquipmentSlots.filter calls this for each filled slot.
	 */
	boolean accepts(EffectSource item);
}
