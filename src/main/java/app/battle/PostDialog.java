/*
 * Shows the native form for writing a forum post and sends the post when OK is pressed. open must
 * run first: it stores the mode, topic id, category and page size, clears result, rebuilds the
 * shared form and makes this dialog its command listener. commandAction reads those fields back
 * when building the packet. On any command the form is emptied and the game canvas is shown again.
 * result becomes 1 only when the OK branch sent a packet, and then the listener, if set, is told
 * the popup closed.
 */
package app.battle;

import game.com.evrabex.GameCanvas;
import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * The composer in the native form: a title and a text for a new topic, a text under the quoted
 * subject for a reply. OK sends request 20 (player id, server id, category, title, text, page
 * size) or 22 (player id, server id, topic id, text, page size) through the forum's handler.
 */
public final class PostDialog extends Composer implements CommandListener {
    private ComposeListener listener;
    private byte mode;
    private int topicId;
    private byte category;
    private byte pageSize;
    private TextField titleField;
    private TextField textField;

    public final void setListener(ComposeListener listener) {
        this.listener = listener;
    }

    public final void open(byte mode, int topicId, String subject, byte category, byte pageSize) {
        this.mode = mode;
        this.topicId = topicId;
        this.category = category;
        this.pageSize = pageSize;
        // Cleared so a listener reading result after a cancel never sees the 1 left by an earlier
        // send.
        result = 0;
        FormHolder form = FormHolder.getForm();
        form.deleteAll();
        if (mode == 0) {
            form.setTitle(Strings.newTopic);
            // The title field is created only in mode 0, and commandAction reads it only under the
            // same mode test.
            titleField = new TextField(Strings.forumHeaderTitle, "", 40, TextField.ANY);
            form.append(titleField);
        } else {
            form.setTitle(Strings.optionReply);
            // A reply shows the quoted subject as plain text above the message field, with no
            // title field.
            form.append(subject);
        }
        textField = new TextField(Strings.optionMessage, "", 200, TextField.ANY);
        form.append(textField);
        form.setCommandListener(this);
        MainMidlet.setScreen(form);
    }

    public final void commandAction(Command command, Displayable displayable) {
        FormHolder form = FormHolder.getForm();
        // The form is shared through FormHolder, so its items are removed before returning to the
        // canvas.
        form.deleteAll();
        MainMidlet.setScreen(GameCanvas.getInstance());
        if (command == form.getOkCommand()) {
            Packet packet = new Packet();
            // Both branches write the player id and server id first; only the fields after them
            // differ by mode.
            packet.setCommand(mode == 0 ? ForumData.POST : ForumData.REPLY);
            packet.writeInt(AttributePoints.getInstance().getPlayerId());
            packet.writeByte((byte) AttributePoints.getInstance().getServerId());
            if (mode == 0) {
                packet.writeByte(category);
                packet.writeString(titleField.getString());
            } else {
                packet.writeInt(topicId);
            }
            packet.writeString(textField.getString());
            packet.writeByte(pageSize);
            FrameHooks.getForumData().send(packet);
            // Any command other than OK leaves result at 0, and nothing is sent.
            result = 1;
        } else {
            result = 0;
        }
        if (listener != null) {
            listener.onPopupClosed();
        }
    }
}
