package com.daldato.prefs.codec;

/**
 * Loads a store once (LoaderTask runs load on a worker) and reads single keys from it
 * (KeyLoadTask).
 */
class PrefsLoader {

    /**
     * The store being loaded: load reads it in, read returns one key's value.
     */
    interface Store {

        void load();

        Object read(String key);
    }

    final Store prefs;
    /**
     * volatile because it is set on the worker and read by other threads without a lock.
     */
    volatile boolean loaded;
    volatile boolean cancelled;

    PrefsLoader(Store prefs) {
        this.prefs = prefs;
    }

    /**
     * Does nothing once cancelled; otherwise loads the store and marks it loaded.
     */
    void load() {
        // A cancel that arrives after this check does not stop the load.
        if (cancelled) {
            return;
        }
        prefs.load();
        // Set only after load returns, so a load that throws leaves it false.
        loaded = true;
    }
}
