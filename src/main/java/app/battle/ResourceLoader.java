/*
 * Opens resources packed with the game by path, through one shared instance made on first use;
 * openResource is only another name for open.
 */
package app.battle;

import java.io.IOException;
import java.io.InputStream;

/** Opens the resources packed with the game. */
public final class ResourceLoader {
    private static ResourceLoader instance;

    private ResourceLoader() {
    }

    public static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    public InputStream open(String path) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        // A missing path yields null here; throwing instead lets callers such as
        // Resources.loadImage handle missing and unreadable files in one IOException catch.
        if (in == null) {
            throw new IOException("resource not found: " + path);
        }
        return in;
    }

    public InputStream openResource(String path) throws IOException {
        return open(path);
    }
}
