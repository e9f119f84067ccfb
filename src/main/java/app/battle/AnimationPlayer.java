package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads the animation data of a resource (see EffectAnim for its form) the way LazyLoader loads
 * a file: from the store or the packed files, else from the server.
 */
public final class AnimationPlayer extends Loadable {
    private EffectAnim animation;

    public AnimationPlayer(boolean preload, byte type, String key) {
        this.preload = preload;
        this.type = type;
        this.path = key;
        this.key = AssetStore.key(type, key);
    }

    /** One step: does nothing once loaded or while a request is out. */
    public final void load() {
        if (this.loaded || this.loading) {
            return;
        }
        Download found = GameConfig2.loaded ? AssetStore.fetch(this.type, this.path, false)
                : (this.preload ? AssetStore.read(this.type, this.path) : null);
        if (found != null) {
            this.data = found;
            this.animation = new EffectAnim(found.getBytes());
            this.loaded = true;
            return;
        }
        GameState.getAssets().request(this, this.type, this.path);
        this.loading = true;
    }

    public final void applyResponse(Response response) {
        this.data = new Download(this.type);
        this.data.setPath(this.path);
        byte[] bytes = response == null ? new byte[0] : response.getBytes()[0];
        this.data.setBytes(bytes);
        if (this.preload && !GameConfig2.loaded) {
            AssetStore.save(this.type, this.data);
        }
        this.animation = new EffectAnim(bytes);
        this.loading = false;
        this.loaded = true;
    }

    public final EffectAnim getAnimation() {
        return this.animation;
    }

    public final void drawFrame(Graphics g, Image image, int sequence, int frame, int x, int y) {
        if (this.animation != null) {
            this.animation.drawFrame(g, image, sequence, frame, x, y);
        }
    }
}
