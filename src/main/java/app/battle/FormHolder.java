package app.battle;

import javax.microedition.lcdui.Command;

import lib.Form;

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

    public Command getOkCommand() {
        return okCommand;
    }

    public Command getCancelCommand() {
        return cancelCommand;
    }
}
