/*
 * Holds one image that is given directly, taken from ImageCache, or loaded as a typed asset
 * through AssetStore or a GameState asset request. loadImage() tries pending data, then the shared
 * ImageCache, then an AssetStore fetch, then a stored read. If none of these gives a result, it
 * sends a request whose reply arrives through applyResponse(). applyBytes() decodes the bytes into
 * the image, stores it in ImageCache when cached is set, and marks the label loaded. Either draw()
 * registers the label with the EventBus once.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextLabel extends Loadable implements Lifecycle {
    private Image image;
    private boolean registered;

    public TextLabel(String key) {
        registered = false;
        path = key;
        this.key = key;
        loaded = false;
        loading = false;
        // Loads synchronously through the shared cache, so the label counts as loaded at once,
        // even when the image is null.
        ImageCache.getInstance().loadIfAbsent(key);
        image = ImageCache.getInstance().get(key);
        loaded = true;
    }

    public TextLabel(String key, Image value) {
        registered = false;
        path = key;
        this.key = key;
        loaded = false;
        loading = false;
        image = value;
        loaded = true;
    }

    private TextLabel(boolean preload, boolean cached, byte type, String key, Image value) {
        registered = false;
        this.preload = preload;
        // cached decides whether ImageCache is read and updated, and the cache key is the
        // type-qualified key.
        this.cached = cached;
        this.type = type;
        path = key;
        this.key = AssetStore.key(type, key);
        data = null;
        loaded = false;
        loading = false;
        image = value;
    }

    public TextLabel(boolean cached, byte type, String key, Image value) {
        // Here the first argument becomes preload, and cached is always true.
        this(cached, true, type, key, value);
    }

    public TextLabel(boolean cached, boolean allowPartial, byte type, String key) {
        // Here the first argument becomes preload and allowPartial becomes cached.
        this(cached, allowPartial, type, key, null);
    }

    public TextLabel(boolean cached, byte type, String key) {
        this(cached, true, type, key, null);
    }

    public final void load() {
        loadImage(true);
    }

    public final void loadImage(boolean waitForInitialLoad) {
        // Skips when already loaded or a request is pending. When waitForInitialLoad is set, it
        // also skips while neither GameState.canLoadNow() nor GameConfig2.loaded holds.
        if (loaded || loading || (!GameState.canLoadNow() && waitForInitialLoad && !GameConfig2.loaded)) {
            return;
        }

        boolean didSomething = false;
        if (data != null) {
            didSomething = true;
        } else if (cached && ImageCache.getInstance().contains(key)) {
            Image cachedImage = ImageCache.getInstance().get(key);
            if (cachedImage != null) {
                image = cachedImage;
                loaded = true;
            }
            didSomething = true;
        } else if (GameConfig2.loaded) {
            // As in LazyLoader, a fetched Download does not set didSomething, so a request still
            // follows.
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

        if (cached) {
            // The null entry marks the key as pending, so other cached labels with the same key
            // skip requesting it.
            ImageCache.getInstance().put(key, null);
        }

        GameState.getAssets().request(this, type, path);
        loading = true;
    }

    public final void applyResponse(Response response) {
        if (response != null) {
            applyBytes(response.getBytes());
        } else {
            applyBytes((byte[][]) null);
        }
    }

    private void applyBytes(byte[][] bytes) {
        if (data == null) {
            data = new Download(type);
            data.setPath(path);
        }

        if (bytes != null) {
            byte[] first = bytes[0];
            data.setBytes(first);
            // Bytes are written back to the store only for preload labels, and only before
            // GameConfig2.loaded is set.
            if (preload && data.getBytes() != null && !GameConfig2.loaded) {
                AssetStore.save(type, data);
            }
        }

        // A decode failure is logged and leaves image unchanged; loaded is still set below, so no
        // retry happens.
        try {
            byte[] parseBytes = data.getBytes();
            image = Image.createImage(parseBytes, 0, parseBytes.length);
        } catch (Exception error) {
            KeyActionHandler.log("DownloadImage.parse:" + key + Strings.parseFailed);
        }

        if (cached) {
            // Even a null image is stored, which leaves the key as a placeholder.
            ImageCache.getInstance().put(key, image);
        }

        // data is dropped after decoding so the bytes are not kept alongside the image.
        data = null;
        loading = false;
        loaded = true;
    }

    public final int draw(Graphics g, int x, int y, int anchor, boolean clearClip) {
        int height = 0;
        if (image != null) {
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            // This overload always draws with anchor 3 rather than its anchor argument, and
            // registers only when clearClip is set.
            g.drawImage(image, x, y, 3);
            height = image.getHeight();
        }

        if (clearClip && !registered) {
            registered = true;
            EventBus.getInstance().register(this);
        }

        return height;
    }

    public final void preload() {
        if (!loaded && !loading) {
            load();
        }
    }

    public final byte getLayer() {
        return 1;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final int draw(Graphics g, int x, int y, int anchor) {
        int height = 0;
        if (image != null) {
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            g.drawImage(image, x, y, anchor);
            height = image.getHeight();
        }

        if (!registered) {
            registered = true;
            EventBus.getInstance().register(this);
        }

        return height;
    }

    public final Image getImage() {
        if (image == null) {
            // A missing image starts a load that waits for the initial load, so the result can
            // still be null on return.
            loadImage(true);
        }
        return image;
    }

    public final byte getKind() {
        return 0;
    }
}
