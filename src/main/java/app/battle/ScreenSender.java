package app.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The notices waiting to be shown, at most one of each type, oldest first, and the handler of
 * what the server pushes (module 62). A prompt (type 1, what the hero faces) stays on show until
 * it is removed; passing news (type 0) shows for three seconds. The server pushes chat lines
 * (sub-id 1: byte channel, int player id, name, text), which go to the chat ticker and the chat
 * panel, and announcements (sub-id 2: text), which run in the marquee.
 */
public final class ScreenSender extends Connection2 {
    public static final int MODULE = 62;
    private static ScreenSender instance;
    private Vector messages = new Vector();
    /** When the news on show went up, or 0 before it shows. */
    private long newsShown;

    private ScreenSender() {
        super(MODULE);
    }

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
            if (type == 0) {
                newsShown = 0;
            }
        }
    }

    /** Drops the notice of the type a new stage makes stale. */
    public final void sendCommand(byte type) {
        remove(type);
    }

    public final void parse(Packet packet) {
        switch (packet.getKind() & 0xFF) {
            case 1:
                byte channel = packet.readByte();
                int playerId = packet.readInt();
                String name = packet.readString();
                String text = packet.readString();
                ChatMessage message = new ChatMessage(channel, playerId, name, text);
                ChatLog.getInstance().add(message);
                TabHost.addLine(message);
                break;
            case 2:
                Ticker.getInstance().addLine(packet.readString());
                break;
            default:
                super.parse(packet);
        }
    }

    /** Draws the prompt and the news on show, above the chat ticker; news is dropped after 3 s. */
    public final void render(Graphics g) {
        int h = RandomUtil.fontHeight + 4;
        int y = GameConfig2.screenHeight - 38 - 2 * RandomUtil.fontHeight - 8 - h;
        for (byte type = 1; type >= 0; type--) {
            Message3 message = find(type);
            if (message == null) {
                continue;
            }
            if (type == 0) {
                long now = System.currentTimeMillis();
                if (newsShown == 0) {
                    newsShown = now;
                } else if (now - newsShown > 3000) {
                    remove((byte) 0);
                    continue;
                }
            }
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            g.setColor(0x18284A);
            g.fillRect(0, y, GameConfig2.screenWidth, h);
            g.setColor(type == 1 ? 0xFFFF66 : 0xFFFFFF);
            g.drawString(message.text, GameConfig2.screenWidth / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
            y -= h;
        }
    }

    public static void clears() {
        instance = null;
    }
}
