package app.battle;

/** The help page: how the keys work in the world and in the menus. */
public final class ExtraScreen extends TextScreen {
    public void enter() {
        setText(Strings.extraText);
    }
}
