package app.battle;

/** The bytes of one resource, with its kind and name. */
public final class Download {
    private final byte type;
    private String path;
    private byte[] bytes;

    public Download(byte type) {
        this.type = type;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final byte[] getBytes() {
        return bytes;
    }

    public final void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
