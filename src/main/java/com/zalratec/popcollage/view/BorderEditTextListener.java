/*
 * Receives the BorderEditText that was tapped or that gained focus.
 */
package com.zalratec.popcollage.view;

public interface BorderEditTextListener {
    void onBorderEditTextClick(BorderEditText result);
}
