package app.battle;

import java.util.Vector;

/**
 * The game's shared event bus: objects register once, and posted events are queued in order.
 */
public final class EventBus {
    private static EventBus instance;
    private Vector listeners = new Vector();
    private Vector events = new Vector();

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public final void register(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public final void post(Object event) {
        events.addElement(event);
    }
}
