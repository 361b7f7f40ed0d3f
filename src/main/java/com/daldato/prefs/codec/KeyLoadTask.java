package com.daldato.prefs.codec;

class KeyLoadTask implements Runnable {
    final PrefsLoader loader;
    final String key;
    final ResultCallback listener;

    KeyLoadTask(PrefsLoader loader, ResultCallback listener, String key) {
        this.loader = loader;
        this.listener = listener;
        this.key = key;
    }

    /**
     * Reads a single key from the loader's prefs and passes the result to the listener, only once
     * the loader has loaded and is not cancelled.
     */
    @Override
    public void run() {
        if (loader.loaded && !loader.cancelled) {
            listener.onResult(loader.prefs.read(key));
        }
    }
}
