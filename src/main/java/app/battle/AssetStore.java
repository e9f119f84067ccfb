package app.battle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Where resources come from: the files packed with the game, a record store per resource kept
 * from earlier downloads, and the server (request 775, path; the reply carries the file in parts).
 */
public final class AssetStore extends Connection2 {
    /** Asks the server for a file: path. Reply: byte part count, then each part as int length and bytes. */
    public static final int KIND_ASSET = 775;

    private final Vector waiting = new Vector();

    public AssetStore() {
        super(0);
    }

    /** The store key of a resource: its kind and its name. */
    public static String key(byte type, String path) {
        return new StringBuffer().append(type).append('/').append(path).toString();
    }

    /** Reads a packed resource; null when the game carries no such file. */
    public static Download fetch(byte type, String path, boolean keep) {
        byte[] bytes = readResource("/" + path);
        if (bytes == null) {
            return null;
        }
        Download download = new Download(type);
        download.setPath(path);
        download.setBytes(bytes);
        if (keep) {
            save(type, download);
        }
        return download;
    }

    /** Reads a resource kept in the record store by save; null when none is kept. */
    public static Download read(byte type, String path) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName(type, path), false);
            if (store.getNumRecords() < 1) {
                return null;
            }
            Download download = new Download(type);
            download.setPath(path);
            download.setBytes(store.getRecord(1));
            return download;
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    /** Keeps the bytes of a download in its record store. */
    public static void save(byte type, Download download) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName(type, download.getPath()), true);
            byte[] bytes = download.getBytes();
            if (store.getNumRecords() < 1) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            KeyActionHandler.log("AssetStore.save " + download.getPath() + ": " + e.getMessage());
        } finally {
            close(store);
        }
    }

    /** Asks the server for a resource; the loader gets the reply through applyResponse. */
    public final void request(Loadable loader, byte type, String path) {
        waiting.addElement(loader);
        Packet packet = new Packet(KIND_ASSET);
        packet.writeByte(type);
        packet.writeString(path);
        send(packet);
    }

    public final void parse(Packet packet) {
        if (packet.getKind() != KIND_ASSET) {
            return;
        }
        byte type = packet.readByte();
        String path = packet.readString();
        byte[][] parts = new byte[packet.readByte()][];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = packet.readBytes(packet.readInt());
        }
        // No parts: the server has nothing newer, and the loader gets no response, as for a file
        // read from the store, so it keeps what it fetched itself.
        Response response = parts.length == 0 ? null : new Response(parts);
        for (int i = 0; i < waiting.size(); i++) {
            Loadable loader = (Loadable) waiting.elementAt(i);
            if (loader.getResourceType() == type && path.equals(loader.getPath())) {
                waiting.removeElementAt(i--);
                loader.applyResponse(response);
            }
        }
    }

    private static String storeName(byte type, String path) {
        // Record store names are at most 32 characters.
        String name = key(type, path);
        return name.length() > 32 ? name.substring(name.length() - 32) : name;
    }

    private static byte[] readResource(String path) {
        InputStream in = null;
        try {
            in = ResourceLoader.getInstance().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
