package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game-server stand-in on a free port, once per test JVM, and points the game's
 * /ip.ini (the copy on the test class path, read before the game's own) at that port.
 */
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
            server = new GameServer(0, Paths.get("stubs/standin/data.txt")).start();
            String[] lines = new String(Files.readAllBytes(Paths.get("src/main/resources/ip.ini")), StandardCharsets.ISO_8859_1)
                    .split("\r\n");
            lines[1] = String.valueOf(server.getPort());
            Path ini = Paths.get("target/test-classes/ip.ini");
            Files.write(ini, (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        return server;
    }
}
