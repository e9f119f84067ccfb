/*
 * Caches images by string key in one LRU map, bounded both by entry count and by a running total
 * of pixel cost. put() keeps totalSize in step with the map: it subtracts the cost of a replaced
 * or evicted image and adds the cost of the new one. loadIfAbsent() loads through Resources and
 * stores the result via put(), and TextLabel also uses the cache for null placeholders.
 */
package app.battle;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static ImageCache instance;
    private LruMap cache;
    private static int maxCount;
    private int totalSize;
    private static short maxSize;

    static {
        Static.regClass(101);
        resetStatics();
    }

    public static void resetStatics() {
        maxCount = 0x64;
        // A cost budget of 1300 units as counted by sizeOf(), applied alongside the 100-entry
        // limit.
        maxSize = 0x514;
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private ImageCache() {
        cache = new LruMap(maxCount);
    }

    public final void put(String key, Image img) {
        // Replacing a key first removes its old cost so that totalSize is not counted twice.
        if (cache.contains(key)) {
            totalSize -= sizeOf(get(key));
            cache.remove(key);
        }

        if (cache.size() >= maxCount) {
            evictOldest();
        }

        int newSize = sizeOf(img);
        // Evicts oldest entries while adding the new cost would reach maxSize and entries remain.
        while (totalSize + newSize >= maxSize && cache.size() > 0) {
            evictOldest();
        }

        cache.put(key, img);
        totalSize += newSize;
    }

    private void evictOldest() {
        // The image is read before removal so that its cost can be taken off totalSize.
        int oldest = cache.oldestKey();
        Image oldImg = (Image) cache.get(oldest);
        int oldSize = sizeOf(oldImg);
        totalSize -= oldSize;
        cache.remove(cache.oldestKey());
    }

    // Cost of an image in units of 256 pixels, at least 4.
    private static int sizeOf(Image img) {
        if (img == null) {
            return 0;
        }
        int pixels = img.getWidth() * img.getHeight();
        // Example: 40x30 is 1200 pixels and 1200>>8 is 4, while a 10x10 image gives 0 and is
        // raised to 4. A null placeholder costs nothing.
        int cost = pixels >> 8;
        if (cost < 4) {
            return 4;
        }
        return cost;
    }

    public final Image get(String key) {
        return (Image) cache.get(key);
    }

    public final boolean contains(String key) {
        return cache.contains(key);
    }

    public final void loadIfAbsent(String path) {
        if (path == null || contains(path)) {
            return;
        }
        Image img = Resources.loadImage(null, path);
        put(path, img);
    }

    /**
     * After this, getInstance() builds a zero-capacity cache unless resetStatics() runs again.
     */
    public static void clears() {
        instance = null;
        maxCount = 0;
        maxSize = 0;
    }
}
