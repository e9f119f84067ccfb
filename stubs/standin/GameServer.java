/*
 * Game-server stand-in (not the game's server). A small program on this machine that the client
 * logs in to: it reads each request frame (int kind, byte flag, int body length, body; all
 * little-endian), answers it in the format the client's parser for that reply reads, computed
 * from the request and the data file (stubs/standin/data.txt), and answers a request it does not
 * know with a server message (kind 0) that the client shows.
 */
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GameServer {
    /** Answers one request kind. */
    public interface Handler {
        void handle(Session session, Body request) throws IOException;
    }

    public static final int PORT = 7001;
    public final Data data;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final ServerSocket server;
    /** The clients connected now, for what the stand-in tells them all. */
    public final Set<Session> sessions = ConcurrentHashMap.newKeySet();

    public GameServer(int port, Path dataFile) throws IOException {
        data = new Data(dataFile);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new LoginReplies().register(this);
        new RankReplies().register(this);
        new ForumReplies().register(this);
        new TopupReplies().register(this);
        new EventReplies().register(this);
        new SystemMenuReplies().register(this);
        WorldReplies world = new WorldReplies();
        world.register(this);
        new CharacterReplies(data, world).register(this);
        new CombatReplies().register(this);
        new ShopReplies(data).register(this);
    }

    public void on(int kind, Handler handler) {
        handlers.put(kind, handler);
    }

    /** The handler of a request kind, or null. */
    public Handler handler(int kind) {
        return handlers.get(kind);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Accepts clients on a daemon thread, each served on a thread of its own. */
    public GameServer start() {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread client = new Thread(() -> serve(socket));
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Session session = new Session(socket);
            sessions.add(session);
            byte[] head = new byte[9];
            while (true) {
                in.readFully(head);
                Body header = new Body(head);
                int kind = header.readInt();
                session.flag = header.readByte();
                byte[] body = new byte[header.readInt()];
                in.readFully(body);
                Handler handler = handlers.get(kind);
                if (handler == null) {
                    session.message("The server does not know request " + kind + ".");
                } else {
                    handler.handle(session, new Body(body));
                }
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException e) {
            System.err.println("stand-in: " + e);
        }
        sessions.removeIf(s -> s.isClosed());
    }

    /** Usage: GameServer [port] [data file]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/standin/data.txt");
        GameServer server = new GameServer(port, file).start();
        System.out.println("game-server stand-in on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
