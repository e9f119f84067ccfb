package app.battle;

/**
 * Asks whether to ask another player into a relation of the given type (0 to 4). Fire or the
 * left soft key sends it and the server's answer is shown until a key closes the view (result
 * type 1); the right soft key closes it unsent.
 */
public final class DialogView extends ChoiceView {
    public DialogView(byte type, int id, String name) {
        super((byte) 2, Strings.optionDialog + " (" + type + "): " + name, type, id);
    }
}
