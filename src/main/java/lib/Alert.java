package lib;

import javax.microedition.lcdui.Image;

/** A native alert. */
public class Alert extends javax.microedition.lcdui.Alert {
    public Alert(String title, String text, Image image, AlertType type) {
        super(title, text, image, type.type);
    }
}
