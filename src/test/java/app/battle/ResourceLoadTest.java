/*
 * Connects Connection2 to the port StandIn.start() gives and sets GameConfig2.loaded, then drives
 * a loader by hand the way the frame loop would: load() and then FrameHooks.beginFrame() so
 * replies are handled, polling for up to three seconds. Tests run in name order, so the
 * image-cache test b runs between the two loader tests.
 */
package app.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.StandIn;

/** The map files load through the server's resource reply (775); an empty reply keeps the game's own file, or leaves an animation with none empty. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResourceLoadTest {
    @Test
    public void aMapFileLoadsFromTheGamesOwnCopyWhenTheServerHasNothingNewer() throws Exception {
        Connection2.connect("127.0.0.1", StandIn.start().getPort());
        GameConfig2.loaded = true;
        LazyLoader loader = new LazyLoader(false, (byte) 0, "town");
        assertTrue("the loader finished", loadedWithin3Seconds(loader));
        // The loaded bytes must match the /town resource on the classpath byte for byte.
        assertArrayEquals(getClass().getResourceAsStream("/town").readAllBytes(), loader.getData().getBytes());
    }

    @Test
    public void cAnAnimationTheServerHasNoPartsForStillFinishesLoading() throws Exception {
        Connection2.connect("127.0.0.1", StandIn.start().getPort());
        GameConfig2.loaded = true;
        // The server has nothing under this name; the test passes only if isLoaded still turns
        // true.
        AnimationPlayer player = new AnimationPlayer(false, (byte) 8, "no_such_animation");
        assertTrue("the animation finished loading", loadedWithin3Seconds(player));
    }

    /** Steps the loader and the connection's replies as the frame loop does. */
    private static boolean loadedWithin3Seconds(Loadable loader) throws InterruptedException {
        long until = System.currentTimeMillis() + 3000;
        while (!loader.isLoaded() && System.currentTimeMillis() < until) {
            loader.load();
            FrameHooks.beginFrame();
            Thread.sleep(20);
        }
        // The state is read once more, so a loader that finishes on the last step still counts.
        return loader.isLoaded();
    }

    @Test
    public void bAPictureLargerThanTheWholeImageCacheIsStillKept() throws Exception {
        Emulator.start();
        Image big = Image.createImage(600, 600);
        ImageCache.getInstance().put("big", big);
        // assertSame requires the very object put in, so an image larger than the cache is kept
        // and not dropped on insertion.
        assertSame(big, ImageCache.getInstance().get("big"));
    }
}
