package app.battle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A module handler: it sends requests and takes the replies meant for it in parse. Underneath is
 * the one socket to the game server. A frame is the kind (int), the flag (byte), the body length
 * (int) and the body, numbers little-endian. The network thread queues incoming frames, and
 * dispatch, run at the start of each frame, hands each to the handler that last sent that kind,
 * else to the handler of its module (kind >> 8), else to the main connection.
 */
public class Connection2 {
    private static Connection2 instance;
    private static final Hashtable byKind = new Hashtable();
    private static final Hashtable byModule = new Hashtable();
    private static final Vector incoming = new Vector();
    private static Socket socket;
    private static DataOutputStream output;

    private final int module;
    /** A message the server pushed (kind 0), until a screen shows it. */
    public boolean hasMessage;
    public String message;
    /** Raised when the top-up config (4608) has been read into Settings. */
    public boolean reconnect;
    /**
     * The reply to a gem purchase (4614): type 0 bought (resultA gold paid, resultB gems got, then
     * the gems the hero has now), type 1 refused (resultText).
     */
    public boolean resultReady;
    public byte resultType;
    public int resultA;
    public int resultB;
    public String resultText;
    /** The hero's gems, as the last gem purchase left them. */
    public int gems;
    /** The server's text list (ListScreen): its texts, a colour flag (1: by grade) and a grade each. */
    public String[] itemNames = new String[0];
    public byte[] itemColors = new byte[0];
    public byte[] itemFlags = new byte[0];

    public Connection2(int module) {
        this.module = module;
        if (module != 0) {
            byModule.put(new Integer(module), this);
        }
    }

    /** The main connection, module 0. */
    public static Connection2 getInstance() {
        if (instance == null) {
            instance = new Connection2(0);
        }
        return instance;
    }

    public int getKind() {
        return module;
    }

    /**
     * Takes a reply; each handler reads the replies it knows. The main connection reads the
     * server messages and the top-up replies: 4608 the config (Settings, then the account, intro
     * and token texts), 4610 the card top-up's answer text, 4614 the gem purchase; the lists pushed
     * before their handler was made (the events 4899, the timed-bonus list) go on to it.
     */
    public void parse(Packet packet) {
        switch (packet.getKind()) {
            case 0:
            case 4610:
                message = packet.readString();
                hasMessage = true;
                break;
            case 4608:
                Settings.getInstance().readFrom(packet);
                Settings.getInstance().readStrings(packet);
                reconnect = true;
                break;
            case 4614:
                resultType = packet.readByte();
                if (resultType == 0) {
                    resultA = packet.readInt();
                    resultB = packet.readInt();
                    gems = packet.readInt();
                } else {
                    resultText = packet.readString();
                }
                resultReady = true;
                break;
            case 4899:
                GameState.getSession().parse(packet);
                break;
            case RequestChannel.LIST:
                FrameHooks.getChannel().parse(packet);
                break;
        }
    }

    /** Sends the packet; a kind under 256 is a sub-id of this handler's module. */
    public void send(Packet packet) {
        int kind = packet.getKind();
        if (kind >= 0 && kind < 256 && module != 0) {
            kind |= module << 8;
            packet.setKind(kind);
        }
        byKind.put(new Integer(kind), this);
        byte[] body = packet.toByteArray();
        try {
            synchronized (Connection2.class) {
                if (output == null) {
                    throw new IOException("not connected");
                }
                output.write(InputEvent.writeInt(kind));
                output.writeByte(packet.getFlag());
                output.write(InputEvent.writeInt(body.length));
                output.write(body);
                output.flush();
            }
        } catch (IOException e) {
            KeyActionHandler.log("send " + kind + ": " + e.getMessage());
        }
    }

    /** Opens the socket to the server and starts the thread that reads its frames. */
    public static void connect(String host, int port) throws IOException {
        closeSocket();
        final Socket s = new Socket(host, port);
        final DataInputStream input = new DataInputStream(s.getInputStream());
        synchronized (Connection2.class) {
            socket = s;
            output = new DataOutputStream(s.getOutputStream());
        }
        Thread reader = new Thread() {
            public void run() {
                byte[] head = new byte[9];
                try {
                    while (true) {
                        input.readFully(head);
                        Packet packet = new Packet(InputEvent.readInt(0, head));
                        packet.setFlag(head[4]);
                        byte[] body = new byte[InputEvent.readInt(5, head)];
                        input.readFully(body);
                        packet.setData(body);
                        incoming.addElement(packet);
                    }
                } catch (IOException e) {
                    KeyActionHandler.log("connection closed: " + e.getMessage());
                    synchronized (Connection2.class) {
                        if (socket == s) {
                            try {
                                s.close();
                            } catch (IOException ignored) {
                            }
                            socket = null;
                            output = null;
                        }
                    }
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    public static boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    /** Hands the frames that came in since the last call to their handlers. */
    public static void dispatch() {
        while (!incoming.isEmpty()) {
            Packet packet = (Packet) incoming.elementAt(0);
            incoming.removeElementAt(0);
            Integer kind = new Integer(packet.getKind());
            Connection2 handler = (Connection2) byKind.get(kind);
            if (handler == null) {
                handler = (Connection2) byModule.get(new Integer(packet.getKind() >> 8));
            }
            if (handler == null) {
                handler = getInstance();
            }
            handler.parse(packet);
        }
    }

    /** Closes the socket and forgets every handler. */
    public static void close() {
        closeSocket();
        byKind.clear();
        byModule.clear();
        instance = null;
    }

    private static void closeSocket() {
        synchronized (Connection2.class) {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
            output = null;
        }
        incoming.removeAllElements();
    }
}
