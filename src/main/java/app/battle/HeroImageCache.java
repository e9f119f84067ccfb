/*
 * Keeps hero images from "heropng/" paths in one LRU map shared through getInstance(), holding at
 * most maxCount entries. The constructor preloads the man and girl images plus six "_m" paths
 * built from the first three rows of pairs. load() reads an image through Resources only for an
 * absent path, evicting the oldest entry once the map is full, and get() returns what was stored.
 * resetStatics() must have set maxCount and pairs before the first getInstance(), because the
 * constructor reads both.
 */
package app.battle;

import javax.microedition.lcdui.Image;

public final class HeroImageCache {
    private static HeroImageCache instance;
    private LruMap cache;
    private static int maxCount;

    private static String[][] pairs;

    static {
        Static.regClass(102);
        resetStatics();
    }

    public static void resetStatics() {
        // The capacity of 100 entries is read when the map is built and again by load() on every
        // insert.
        maxCount = 0x64;
        pairs = new String[][] {
            { "tgl", "tglf" },
            { "tbt", "tbtf" },
            { "tbl", "tblf" },
            { "chn", "chnf" },
            { "lgl", "lglf" },
            { "lbt", "lbtf" },
            { "lbl", "lblf" },
            { "qui", "quif" },
            { "hgl", "hglf" },
            { "hbt", "hbtf" },
            { "hbl", "hblf" },
            { "rng", "rngf" },
            { "mgl", "mglf" },
            { "mbt", "mbtf" },
            { "mbl", "mblf" },
            { "scl", "sclf" },
            { "vgl", "vglf" },
            { "vbt", "vbtf" },
            { "vbl", "vblf" },
            { "hla", "hlaf" },
            { "stu", "stuf" },
            { "lea", "leaf" }
        };
    }

    public static HeroImageCache getInstance() {
        if (instance == null) {
            instance = new HeroImageCache();
        }
        return instance;
    }

    private HeroImageCache() {
        cache = new LruMap(maxCount);
        load("heropng/man");
        load("heropng/girl");
        // i covers rows 0 to 2 and s both columns, so row 0 loads "heropng/tgl_m" and then
        // "heropng/tglf_m".
        for (int i = 0; i < 3; i++) {
            for (int s = 0; s < 2; s++) {
                StringBuffer sb = new StringBuffer();
                sb.append("heropng/");
                sb.append(pairs[i][s]);
                sb.append("_m");
                load(sb.toString());
            }
        }
        cache.contains(cache.size());
    }

    public final boolean contains(String key) {
        return cache.contains(key);
    }

    public final void load(String path) {
        // A path that is already present is not reloaded, so the rest of the method runs only for
        // new keys.
        if (path == null || contains(path)) {
            return;
        }
        Image img = Resources.loadImage(null, path);
        String key = path;
        if (cache.contains(key)) {
            cache.remove(key);
        }
        // When 100 entries are held, the oldest is dropped first so the size never exceeds
        // maxCount.
        if (cache.size() >= maxCount) {
            cache.remove(cache.oldestKey());
        }
        cache.put(key, img);
    }

    public final Image get(String key) {
        return (Image) cache.get(key);
    }

    /**
     * Zeroes the capacity and drops the pair table. resetStatics() must run before the cache is used
     * again.
     */
    public static void clears() {
        instance = null;
        maxCount = 0;
        pairs = null;
    }
}
