package app.battle;

import game.com.evrabex.GameCanvas;
import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * A chat line written in the native form: OK sends a line that is not empty to everyone on the
 * world channel (module 62, sub-id 1: the text), whose server tells it back as a chat line; an
 * empty line is not sent. Either command goes back to the screen the chat was opened from.
 */
public final class ChatScreen extends Activity implements CommandListener {
    private final TextField field = new TextField(Strings.optionChat, "", 60, 0);

    public void enter() {
        openForm(field, this);
    }

    /** Shows the native form with the field alone in it; the listener gets its commands. */
    static void openForm(TextField field, CommandListener listener) {
        FormHolder form = FormHolder.getForm();
        form.deleteAll();
        form.append(field);
        form.setCommandListener(listener);
        MainMidlet.setScreen(form);
    }

    /** Empties the native form and shows the game again. */
    static void closeForm() {
        FormHolder.getForm().deleteAll();
        MainMidlet.setScreen(GameCanvas.getInstance());
    }

    public void commandAction(Command command, Displayable screen) {
        closeForm();
        if (command == FormHolder.getForm().getOkCommand() && field.getString().length() > 0) {
            Packet packet = new Packet(1);
            packet.writeString(field.getString());
            ScreenSender.getInstance().send(packet);
        }
        close();
    }

    public void update() {
    }

    public void handleKey(int key) {
    }

    public void paint(Graphics g) {
    }
}
