/*
 * Declares one callback, onComplete, for code to run on completion.
 */
package com.zalratec.popcollage.view;

public interface Callback {
    void onComplete();
}
