package app.battle;

/**
 * Asks whether to make a choice about another player (type 0 or 1). Fire or the left soft key
 * sends it and the server's answer is shown until a key closes the view (result type 1); the
 * right soft key closes it unsent.
 */
public class ChoiceView extends AnswerView {
    /** The action this view sends (the request's first byte). */
    private final byte view;
    private final byte type;
    private final int id;

    public ChoiceView(byte type, int id, String name) {
        this((byte) 1, (type == 0 ? Strings.optionChoice : Strings.optionChoiceAlt) + ": " + name, type, id);
    }

    /** Asks the prompt; yes sends this view's action on the player. */
    protected ChoiceView(byte view, String prompt, byte type, int id) {
        this.view = view;
        this.type = type;
        this.id = id;
        MessageBox.getConfirmBox().show(prompt);
    }

    protected void sendAction() {
        send(view, type, (byte) 0, id, "");
    }
}
