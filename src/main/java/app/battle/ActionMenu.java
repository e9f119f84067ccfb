package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The one action menu: the target (a player, or a thing of a player's by its id and name), the
 * source that opened it and the mode are set first, then open asks whether to act on the target.
 * Fire or the left soft key sends the action and the server's answer is shown until a key closes
 * the menu (result type 1); the right soft key closes it unsent.
 */
public final class ActionMenu extends BaseScreen {
    private static ActionMenu instance;
    private static int targetId;
    private static String targetName = "";
    private static byte sourceType;
    private static byte mode;
    private final MessageBox box = MessageBox.newBox();
    private BattleRequest request;
    /** 0 asking, 1 waiting for the answer, 2 showing it. */
    private byte state;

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

    public void update() {
        if (state == 1 && request.actReady) {
            request.actReady = false;
            box.show(request.actMessage);
            state = 2;
        }
    }

    public Result handleKey(int key) {
        if (state == 0) {
            Result answer = MessageBox.getConfirmBox().handleKey(key);
            if (answer.type == 0) {
                request = GameState.getBattleRequest();
                request.act((byte) 0, mode, sourceType, targetId, targetName);
                state = 1;
                return new Result(-1);
            }
            return answer;
        }
        return state == 2 ? box.handleKey(key) : new Result(-1);
    }

    public void paint(Graphics g) {
        if (state == 0) {
            MessageBox.getConfirmBox().draw(g);
        } else if (state == 1) {
            Draw2.drawOverlay(g);
        } else {
            box.draw(g);
        }
    }
}
