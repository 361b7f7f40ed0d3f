package com.daldato.prefs.codec;

/**
 * Receives a value read by a background load.
 */
interface ResultCallback {

    /**
     * The value arrives as Object, and the receiver casts it to the type it expects.
     */
    void onResult(Object result);
}
