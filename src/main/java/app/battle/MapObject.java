package app.battle;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One layer of a map file: its kind (0 tiles over the ground, 1 the ground, 2 placed objects), its
 * name, its source and its pixel offset on the map.
 */
public abstract class MapObject {
    protected final byte type;
    protected final String name;
    protected final String source;
    protected byte offsetX;
    protected byte offsetY;

    protected MapObject(String name, String source, byte type) {
        this.name = name;
        this.source = source;
        this.type = type;
    }

    /** Reads the layer's own part of its file. */
    public abstract void load(DataInputStream input) throws IOException;

    public final String getName() {
        return name;
    }

    public final void setAttribute(byte offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOption(byte offsetY) {
        this.offsetY = offsetY;
    }
}
