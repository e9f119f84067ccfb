package app.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.StandIn;

/** The map files load through the server's resource reply (775); an empty reply keeps the game's own file. */
public class ResourceLoadTest {
    @Test
    public void aMapFileLoadsFromTheGamesOwnCopyWhenTheServerHasNothingNewer() throws Exception {
        Connection2.connect("127.0.0.1", StandIn.start().getPort());
        GameConfig2.loaded = true;
        LazyLoader loader = new LazyLoader(false, (byte) 0, "town");
        long until = System.currentTimeMillis() + 3000;
        while (!loader.isLoaded() && System.currentTimeMillis() < until) {
            loader.load();
            FrameHooks.beginFrame();
            Thread.sleep(20);
        }
        assertTrue("the loader finished", loader.isLoaded());
        assertArrayEquals(getClass().getResourceAsStream("/town").readAllBytes(), loader.getData().getBytes());
    }
}
