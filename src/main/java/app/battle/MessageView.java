package app.battle;

import game.com.evrabex.GameCanvas;
import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Writes a message to another player (id) in the native form. OK sends a message that is not
 * empty and the server's answer is shown until a key closes the view (result type 1); an empty
 * one is not sent. Cancel leaves the form, and the next key closes the view.
 */
public final class MessageView extends BaseScreen implements CommandListener {
    private final int id;
    private final byte mode;
    private final TextField field = new TextField(Strings.optionMessage, "", 100, 0);
    private final MessageBox box = MessageBox.newBox();
    private BattleRequest request;
    /** 0 writing, 1 waiting for the answer, 2 showing a text, 3 cancelled. */
    private byte state;

    public MessageView(int id, byte mode) {
        this.id = id;
        this.mode = mode;
        FormHolder form = FormHolder.getForm();
        form.deleteAll();
        form.append(field);
        form.setCommandListener(this);
        MainMidlet.setScreen(form);
    }

    public void commandAction(Command command, Displayable screen) {
        FormHolder.getForm().deleteAll();
        MainMidlet.setScreen(GameCanvas.getInstance());
        if (command != FormHolder.getForm().getOkCommand()) {
            state = 3;
        } else if (field.getString().length() == 0) {
            box.show(Strings.emptyInputText);
            state = 2;
        } else {
            request = GameState.getBattleRequest();
            request.act((byte) 3, mode, (byte) 0, id, field.getString());
            state = 1;
        }
    }

    public void update() {
        if (state == 1 && request.actReady) {
            request.actReady = false;
            box.show(request.actMessage);
            state = 2;
        }
    }

    public Result handleKey(int key) {
        if (state == 3) {
            return new Result(1);
        }
        return state == 2 ? box.handleKey(key) : new Result(-1);
    }

    public void paint(Graphics g) {
        if (state == 1) {
            Draw2.drawOverlay(g);
        } else if (state == 2) {
            box.draw(g);
        }
    }
}
