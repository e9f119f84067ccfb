package app.battle;

import javax.microedition.lcdui.Image;

/** Saves the player's profile and settings to the record store and says so. */
public final class SaveScreen extends NoticeScreen {
    /** The small digits' strip: digit d in the 5 by 8 cell at x d * 5, y 36. */
    public static Image smallDigits = Resources.digitStrip(0, 36, 5, 8, 0);

    public void enter() {
        AttributePoints.getInstance().save();
        MessageBox.getInfoBox().show(Strings.savedMessage);
    }
}
