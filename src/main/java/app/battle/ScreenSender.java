package app.battle;

import java.util.Vector;

/**
 * The notices waiting to be shown, at most one of each type, oldest first; the channel is the
 * type shown now.
 */
public final class ScreenSender {
    private static ScreenSender instance;
    private Vector messages = new Vector();
    private byte channel;

    public static ScreenSender getInstance() {
        if (instance == null) {
            instance = new ScreenSender();
        }
        return instance;
    }

    /** Queues a notice in place of one of its type. */
    public final void add(Message3 message) {
        remove(message.type);
        this.messages.addElement(message);
    }

    public final void send(Message3 message) {
        add(message);
    }

    public final Message3 find(byte type) {
        for (int i = 0; i < this.messages.size(); i++) {
            Message3 message = (Message3) this.messages.elementAt(i);
            if (message.type == type) {
                return message;
            }
        }
        return null;
    }

    public final void remove(byte type) {
        Message3 message = find(type);
        if (message != null) {
            this.messages.removeElement(message);
        }
    }

    public final void sendCommand(byte channel) {
        this.channel = channel;
    }
}
