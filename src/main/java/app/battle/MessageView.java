package app.battle;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Writes a message to another player (id) in the native form. OK sends a message that is not
 * empty and the server's answer is shown until a key closes the view (result type 1); an empty
 * one is not sent. Cancel leaves the form, and the next key closes the view. Its states: 0 writing
 * (in the form, not the confirm box), 1 waiting for the answer, 2 showing a text, 3 cancelled.
 */
public final class MessageView extends AnswerView implements CommandListener {
    private final int id;
    private final byte mode;
    private final TextField field = new TextField(Strings.optionMessage, "", 100, 0);

    public MessageView(int id, byte mode) {
        this.id = id;
        this.mode = mode;
        ChatScreen.openForm(field, this);
    }

    public void commandAction(Command command, Displayable screen) {
        ChatScreen.closeForm();
        if (command != FormHolder.getForm().getOkCommand()) {
            state = 3;
        } else if (field.getString().length() == 0) {
            showText(Strings.emptyInputText);
        } else {
            sendAction();
        }
    }

    protected void sendAction() {
        send((byte) 3, mode, (byte) 0, id, field.getString());
    }

    public Result handleKey(int key) {
        if (state == 3) {
            return new Result(1);
        }
        return state == 0 ? new Result(-1) : super.handleKey(key);
    }

    public void paint(Graphics g) {
        if (state != 0) {
            super.paint(g);
        }
    }
}
