/*
 * Caches menu images by byte type in an LRU map of 12 entries, and draws or frames half of such an
 * image. getMenuImage() keys the map by the decimal text of the type and loads the image on first
 * use. draw() picks the left or right half by invert. createMenuItem() builds a Frame over the
 * left half of image 0x20.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuImageCache {
    private static MenuImageCache instance;
    private LruMap cache;
    private static int cacheSize;

    static {
        Static.regClass(104);
        resetStatics();
    }

    public static void resetStatics() {
        cacheSize = 0xC;
    }

    private MenuImageCache() {
        cache = new LruMap(cacheSize);
    }

    public static MenuImageCache getInstance() {
        if (instance == null) {
            instance = new MenuImageCache();
        }
        return instance;
    }

    private Image getMenuImage(byte type) {
        // For example, type 5 becomes "5", and a negative byte keeps its sign, as in "-3".
        String key = new StringBuffer().append(type).toString();
        if (!cache.contains(key)) {
            Image img = Resources.loadImage("menu", type);
            cache.put(key, img);
            return img;
        }

        return (Image) cache.get(key);
    }

    public final Frame createMenuItem(byte type, boolean invert) {
        // Image 0x20 is read for every item, and the geometry starts at 0,0, so the frame covers
        // the left half.
        Image img = getMenuImage((byte) 0x20);
        int width = img.getWidth() >> 1;
        int height = 13;

        Frame anim = new Frame();
        anim.image = img;
        anim.geometry = new Geometry();
        anim.geometry.x = 0;
        anim.geometry.y = 0;
        anim.geometry.width = width;
        anim.geometry.height = height;
        return anim;
    }

    // The menu image holds two frames side by side, each half the width and 13 px tall.
    public final void draw(Graphics g, byte type, boolean invert, int x, int y, int align) {
        Image img = getMenuImage(type);
        int halfWidth = img.getWidth() >> 1;
        int halfHeight = 13;
        // invert selects the left frame at x 0; otherwise the right frame starts at halfWidth, for
        // example 40 for an 80 px wide image.
        int sx = invert ? 0 : halfWidth;
        int sy = 0;
        Backdrop.drawRegionAnchored(g, img, x, y, sx, sy, halfWidth, halfHeight, 0x11);
    }

    public final void clear() {
        cache.clear();
    }

    public static void clears() {
        instance = null;
        cacheSize = 0;
    }
}
