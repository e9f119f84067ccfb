package app.battle;

/** The server's answer to a resource request: the parts of the file, in order. */
public final class Response {
    private final byte[][] parts;

    public Response(byte[][] parts) {
        this.parts = parts;
    }

    public final byte[][] getBytes() {
        return parts;
    }
}
