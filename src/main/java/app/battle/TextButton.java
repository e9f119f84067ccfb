package app.battle;

/**
 * A row of a list panel: a label, whether it can be chosen, and what choosing it gives (target,
 * and the delta and step it moves a value by).
 */
public class TextButton {
    public String label;
    public boolean enabled;
    public int delta;
    public int step;
    private Object target;

    public TextButton(String label, boolean enabled, int delta, int step) {
        this.label = label;
        this.enabled = enabled;
        this.delta = delta;
        this.step = step;
    }

    public final Object getTarget() {
        return target;
    }

    public final boolean isDisabled() {
        return !enabled;
    }
}
