/*
 * Drives a fixed array of Loadables: each loadAll() call asks every loader to load, and callers
 * poll isReady() until all report loaded.
 */
package app.battle;

public final class LoaderGroup {
    private Loadable[] loaders;
    private boolean ready = false;

    public LoaderGroup(Loadable[] src) {
        loaders = src;
    }

    public final void loadAll() {
        // ready is recomputed on every pass, and any loader still pending turns it false.
        ready = true;
        for (int i = 0; i < loaders.length; i++) {
            loaders[i].load();
            if (!loaders[i].isLoaded()) {
                ready = false;
            }
        }
    }

    public final boolean isReady() {
        return ready;
    }
}
