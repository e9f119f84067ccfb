package app.battle;

/**
 * The one action menu: the target (a player, or a thing of a player's by its id and name), the
 * source that opened it and the mode are set first, then open asks whether to act on the target.
 * Fire or the left soft key sends the action and the server's answer is shown until a key closes
 * the menu (result type 1); the right soft key closes it unsent.
 */
public final class ActionMenu extends AnswerView {
    private static ActionMenu instance;
    private static int targetId;
    private static String targetName = "";
    private static byte sourceType;
    private static byte mode;

    public static ActionMenu getInstance() {
        if (instance == null) {
            instance = new ActionMenu();
        }
        return instance;
    }

    public static void setTarget(int id, String name) {
        targetId = id;
        targetName = name;
    }

    public static void setItem(int id, String name) {
        setTarget(id, name);
    }

    public static void setSourceType(int source) {
        sourceType = (byte) source;
    }

    public static void setMode(byte value) {
        mode = value;
    }

    /** Starts over on the target set last. */
    public final void open() {
        MessageBox.getConfirmBox().show(Strings.optionActionMenu + ": " + targetName);
        state = 0;
    }

    protected void sendAction() {
        send((byte) 0, mode, sourceType, targetId, targetName);
    }
}
