package app.battle;

import game.com.evrabex.GameCanvas;

import javax.microedition.lcdui.Command;

import javax.microedition.lcdui.Form;

/** The one native form the screens fill for text input, with its OK and Cancel commands. */
public final class FormHolder extends Form {
    private static FormHolder instance;
    private final Command okCommand = new Command(Strings.ok, Command.OK, 1);
    private final Command cancelCommand = new Command(Strings.cancel, Command.CANCEL, 1);

    private FormHolder() {
        super("");
        addCommand(okCommand);
        addCommand(cancelCommand);
    }

    public static FormHolder getForm() {
        if (instance == null) {
            instance = new FormHolder();
        }
        return instance;
    }

    /**
     * Empties the form while the game has the screen; shown (or under the host's command menu),
     * it keeps its items until the next opening empties it. The host takes the focus off a form's
     * field only when it hides the form with the field in it, and gives the first field the keys
     * when a form so hidden shows again; a form emptied while shown kept the old field's focus, so
     * the next fields took no keys, and could be painted with its items' owner gone.
     */
    public void deleteAll() {
        if (GameCanvas.getInstance().isShown()) {
            super.deleteAll();
        }
    }

    public Command getOkCommand() {
        return okCommand;
    }

    public Command getCancelCommand() {
        return cancelCommand;
    }
}
