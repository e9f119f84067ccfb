package lib;

/** A native form. */
public class Form extends javax.microedition.lcdui.Form {
    public Form(String title) {
        super(title);
    }
}
