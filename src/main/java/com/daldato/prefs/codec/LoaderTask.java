/*
 * Adapts PrefsLoader.load to Runnable so loading can be handed to anything that runs a Runnable.
 */
package com.daldato.prefs.codec;

class LoaderTask implements Runnable {
    final PrefsLoader loader;

    LoaderTask(PrefsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.load();
    }
}
