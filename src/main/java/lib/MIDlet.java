package lib;

/** The project's MIDlet base: the javax MIDlet whose life-cycle methods declare no checked exceptions. */
public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
    protected abstract void startApp();

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional);
}
