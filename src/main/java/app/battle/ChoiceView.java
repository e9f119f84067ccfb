package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * Asks whether to make a choice about another player (type 0 or 1). Fire or the left soft key
 * sends it and the server's answer is shown until a key closes the view (result type 1); the
 * right soft key closes it unsent.
 */
public class ChoiceView extends BaseScreen {
    /** The action this view sends (the request's first byte). */
    private final byte view;
    private final byte type;
    private final int id;
    private final MessageBox box = MessageBox.newBox();
    private BattleRequest request;
    /** 0 asking, 1 waiting for the answer, 2 showing it. */
    private byte state;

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
                request.act(view, type, (byte) 0, id, "");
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
