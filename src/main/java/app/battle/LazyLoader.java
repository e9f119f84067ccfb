/*
 * Loads one asset of a given type either from AssetStore or through a request to
 * GameState.getAssets(), which later calls applyResponse(). load() checks data already held, then
 * fetches once GameConfig2.loaded is set, then reads from the store for preload loaders. Only
 * otherwise does it send a request and mark the loader as loading. applyBytes() wraps the first
 * byte array in a Download and marks the loader loaded.
 */
package app.battle;

public final class LazyLoader extends Loadable {

    public LazyLoader(boolean preload, byte type, String key) {
        this.preload = preload;
        this.type = type;
        path = key;
        // key combines the type and path through AssetStore.key, while path keeps the raw name
        // used for fetches and requests.
        this.key = AssetStore.key(type, key);
        data = null;
        loaded = false;
        loading = false;
    }

    public final void load() {
        if (loaded || loading) {
            return;
        }

        // A fetch result does not set this flag, so a request is still sent after a fetch.
        boolean didSomething = false;
        if (data != null) {
            didSomething = true;
        } else if (GameConfig2.loaded) {
            data = AssetStore.fetch(type, path, false);
        } else if (preload) {
            data = AssetStore.read(type, path);
            if (data != null) {
                applyResponse(null);
                didSomething = true;
            }
        }

        if (didSomething) {
            return;
        }

        GameState.getAssets().request(this, type, path);
        loading = true;
    }

    public final void applyResponse(Response response) {
        if (response != null) {
            applyBytes(response.getBytes());
        } else {
            // A null response still marks the loader loaded; if data was newly created, it has no
            // bytes.
            applyBytes((byte[][]) null);
        }
    }

    private void applyBytes(byte[][] bytes) {
        if (data == null) {
            data = new Download(type);
            data.setPath(path);
        }

        if (bytes != null) {
            // Only the first array of the response is used.
            byte[] first = bytes[0];
            data.setBytes(first);
            // Bytes are written back to the store only before GameConfig2.loaded is set.
            if (preload && !GameConfig2.loaded) {
                AssetStore.save(type, data);
            }
        }

        loading = false;
        loaded = true;
    }

    public final Download getData() {
        return data;
    }
}
