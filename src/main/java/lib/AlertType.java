package lib;

/** Re-exports the javax alert types the game uses. */
public final class AlertType {
    public static final AlertType WARNING = new AlertType(javax.microedition.lcdui.AlertType.WARNING);

    final javax.microedition.lcdui.AlertType type;

    private AlertType(javax.microedition.lcdui.AlertType type) {
        this.type = type;
    }
}
