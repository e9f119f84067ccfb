package app.battle;

/** The hero's two potion slots, which the auto-potions draw from. */
public final class ExtraSlots {
    private final EffectSource[] items = new EffectSource[2];

    public EffectSource get(short index) {
        return items[index];
    }

    public void set(short index, EffectSource item) {
        items[index] = item;
    }

    public void clear(short index) {
        items[index] = null;
    }
}
