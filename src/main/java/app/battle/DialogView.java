package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * Asks whether to ask another player into a relation of the given type (0 to 4). Fire or the
 * left soft key sends it and the server's answer is shown until a key closes the view (result
 * type 1); the right soft key closes it unsent.
 */
public final class DialogView extends BaseScreen {
    private final byte type;
    private final int id;
    private final MessageBox box = MessageBox.newBox();
    private BattleRequest request;
    /** 0 asking, 1 waiting for the answer, 2 showing it. */
    private byte state;

    public DialogView(byte type, int id, String name) {
        this.type = type;
        this.id = id;
        MessageBox.getConfirmBox().show(Strings.optionDialog + " (" + type + "): " + name);
    }

    public DialogView(int id, String name, byte type) {
        this(type, id, name);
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
                request.act((byte) 2, type, (byte) 0, id, "");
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
