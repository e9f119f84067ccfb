package app.battle;

/** File name endings: images, animation data, map layers. */
public final class Names {
    public static final String[] extensions = {".png", ".ani", ".lay"};
    public static final String[] suffixes = {".png"};

    private Names() {
    }
}
