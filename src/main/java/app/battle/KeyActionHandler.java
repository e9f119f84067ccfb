/*
 * Lines go into one shared Vector under its lock; dispatch writes each to standard output, oldest
 * first, then empties the Vector.
 */
package app.battle;

import java.util.Vector;

/** Debug log console: log keeps the newest lines, and the '#' key prints them. */
public final class KeyActionHandler {
    private static final int MAX_LINES = 20;
    private static final Vector lines = new Vector();

    private KeyActionHandler() {
    }

    public static void log(String line) {
        synchronized (lines) {
            // Size never passes 20, so the 21st call drops the first line logged.
            if (lines.size() == MAX_LINES) {
                lines.removeElementAt(0);
            }
            lines.addElement(line);
        }
    }

    public static void dispatch() {
        synchronized (lines) {
            for (int i = 0; i < lines.size(); i++) {
                System.out.println(lines.elementAt(i));
            }
            lines.removeAllElements();
        }
    }
}
