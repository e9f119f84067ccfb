package lib;

import javax.microedition.rms.RecordStoreException;

/** Opens the platform's record stores. */
public final class RecordStore {
    private RecordStore() {
    }

    public static javax.microedition.rms.RecordStore bpenRecordStore(String name, boolean create)
            throws RecordStoreException {
        return javax.microedition.rms.RecordStore.openRecordStore(name, create);
    }
}
