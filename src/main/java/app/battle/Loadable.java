package app.battle;

/**
 * A resource fetched step by step: from the packed resources, from the record store, or from the
 * server, which answers through applyResponse.
 */
public abstract class Loadable {
    protected boolean preload;
    protected boolean cached;
    protected byte type;
    protected String path;
    protected String key;
    protected Download data;
    protected boolean loaded;
    protected boolean loading;

    /** One step: starts or finishes the fetch; call until isLoaded. */
    public abstract void load();

    /** The server's answer to the request load sent. */
    public abstract void applyResponse(Response response);

    public boolean isLoaded() {
        return loaded;
    }

    public final String getPath() {
        return path;
    }

    public final byte getResourceType() {
        return type;
    }
}
