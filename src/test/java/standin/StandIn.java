package standin;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Starts the game-server stand-in on the port /ip.ini names, once per test run. */
public final class StandIn {
    private static GameServer server;

    private StandIn() {
    }

    /** The character requests the stand-in has taken, oldest first. */
    public static List<String> characterRequests() {
        synchronized (CharacterReplies.seen) {
            return new ArrayList<>(CharacterReplies.seen);
        }
    }

    public static synchronized GameServer start() throws IOException {
        if (server == null) {
            server = new GameServer(GameServer.PORT, Paths.get("stubs/standin/data.txt")).start();
        }
        return server;
    }
}
