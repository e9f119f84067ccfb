package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A view that sends an action of the battle request and shows the server's answer until a key
 * closes the view (result type 1). Unless a subclass asks in its own way, it asks on the confirm
 * box first: fire or the left soft key sends the action (sendAction), the right soft key closes
 * the view unsent.
 */
public abstract class AnswerView extends BaseScreen {
    private final MessageBox box = MessageBox.newBox();
    private BattleRequest request;
    /** 0 asking, 1 waiting for the answer, 2 showing it. */
    protected byte state;

    /** Sends this view's action (with send). */
    protected abstract void sendAction();

    /** Sends the action and waits for the server's answer. */
    protected final void send(byte action, byte type, byte source, int id, String text) {
        request = GameState.getBattleRequest();
        request.act(action, type, source, id, text);
        state = 1;
    }

    /** Shows the text until a key closes the view. */
    protected final void showText(String text) {
        box.show(text);
        state = 2;
    }

    public void update() {
        if (state == 1 && request.actReady) {
            request.actReady = false;
            showText(request.actMessage);
        }
    }

    public Result handleKey(int key) {
        if (state == 0) {
            Result answer = MessageBox.getConfirmBox().handleKey(key);
            if (answer.type == 0) {
                sendAction();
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
        } else if (state == 2) {
            box.draw(g);
        }
    }
}
