/*
 * Collects room settings on an LCDUI form and, on OK, sends them over the connection before
 * returning to the game canvas. The constructor builds and shows the form. commandAction, which
 * LCDUI calls, checks the name, sends packet 40 and sets confirmed or cancelled. handleKey turns
 * those flags into 0 or 1, or 2 while the form is still open.
 */
package app.battle;

import game.com.evrabex.GameCanvas;
import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class RoomCreateForm
extends BaseScreen
implements CommandListener
{
    private boolean cancelled;
    private boolean confirmed;
    private ChoiceGroup levelChoice;
    private TextField nameField;
    private String message;
    private int roomId;
    /**
     * Minutes per level choice, indexed by the choice group's selection, so it needs one entry for
     * each of the five options.
     */
    private static short[] levelMinutes;

    public RoomCreateForm(int levelId, String text) {
        FormHolder form = FormHolder.getForm();
        form.deleteAll();
        form.setTitle(Strings.roomTitle);
        this.message = text;
        this.roomId = levelId;
        form.append(new StringItem(Strings.nameLabel, text));
        // Choice type 4 is POPUP, so one option is always selected.
        this.levelChoice = new ChoiceGroup(Strings.levelLabel, 4);
        this.levelChoice.append(Strings.levelOption0, null);
        this.levelChoice.append(Strings.levelOption1, null);
        this.levelChoice.append(Strings.levelOption2, null);
        this.levelChoice.append(Strings.levelOption3, null);
        this.levelChoice.append(Strings.levelOption4, null);
        form.append(this.levelChoice);
        // Takes up to 50 characters with constraint 0, which allows any text.
        this.nameField = new TextField(Strings.nameFieldLabel, "", 50, 0);
        form.append(this.nameField);
        StringBuffer hint = new StringBuffer();
        hint.append(Strings.hintPrefix);
        hint.append(Strings.hintSuffix);
        form.append(hint.toString());
        form.addCommand(form.getOkCommand());
        form.addCommand(form.getCancelCommand());
        form.setCommandListener(this);
        MainMidlet.setScreen(form);
        this.cancelled = false;
        this.confirmed = false;
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
    }

    public final Result handleKey(int key) {
        // 1 after cancel, 0 after the request was sent, 2 while the user is still on the form.
        if (this.cancelled) {
            return new Result(1);
        }
        if (this.confirmed) {
            return new Result(0);
        }
        return new Result(2);
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        FormHolder form = FormHolder.getForm();
        if (cmd == form.getOkCommand()) {
            // Names under 4 characters raise a warning alert over the form and leave both flags
            // unset, so the form stays up.
            if (this.nameField.getString().length() < 4) {
                Alert alert = new Alert(Strings.alertTitle, Strings.alertMessage, null, AlertType.WARNING);
                MainMidlet.showAlert(alert, form);
                return;
            }
            this.confirmed = true;
            // For example, the third option maps to 60 minutes. The packet then carries roomId,
            // the text shown on the form, the minutes and the name, in that order.
            short minutes = levelMinutes[this.levelChoice.getSelectedIndex()];
            String name = this.nameField.getString();
            Packet packet = new Packet();
            packet.setFlag((byte) 0);
            packet.setCommand(40);
            packet.writeInt(this.roomId);
            packet.writeString(this.message);
            packet.writeShort(minutes);
            packet.writeString(name);
            FrameHooks.getConnection().send(packet);
            MessageBox.getInfoBox().show(Strings.createdMessage);
        } else if (cmd == form.getCancelCommand()) {
            this.cancelled = true;
        }
        // Once either flag is set, the form is emptied and the canvas shown again, then the key at
        // the head of NodeQueue is fed back into keyPressed.
        if (this.confirmed || this.cancelled) {
            form.deleteAll();
            form.setTitle("");
            MainMidlet.setScreen(GameCanvas.getInstance());
            InputEvent node = NodeQueue.peekHead();
            GameCanvas.getInstance().keyPressed(node.key);
        }
    }

    public static void resetStatics() {
        levelMinutes = new short[]{10, 30, 60, 60 * 8, 60 * 24};
    }

    public static void clears() {
        levelMinutes = null;
    }

    static {
        Static.regClass(95);
        resetStatics();
    }
}
