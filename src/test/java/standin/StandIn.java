package standin;

import java.io.IOException;
import java.nio.file.Paths;

/** Starts the game-server stand-in on the port /ip.ini names, once per test run. */
public final class StandIn {
    private static GameServer server;

    private StandIn() {
    }

    public static synchronized GameServer start() throws IOException {
        if (server == null) {
            server = new GameServer(GameServer.PORT, Paths.get("stubs/standin/data.txt")).start();
        }
        return server;
    }
}
