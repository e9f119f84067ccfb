package app.battle;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/** The game's images, loaded from the resources packed with it. */
public final class Resources {
    private Resources() {
    }

    /** Loads /dir/name.png, or the path name itself when dir is null; null if it cannot be read. */
    public static Image loadImage(String dir, String name) {
        String path = dir == null ? name : "/" + dir + "/" + name + ".png";
        try {
            return Image.createImage(ResourceLoader.getInstance().open(path));
        } catch (IOException e) {
            KeyActionHandler.log("image " + path + ": " + e.getMessage());
            return null;
        }
    }
}
