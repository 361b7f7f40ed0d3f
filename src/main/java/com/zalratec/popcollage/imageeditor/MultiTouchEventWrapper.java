/*
 * Multi-pointer form of TouchEventWrapper: it reads coordinates by pointer index and reports the
 * event's real pointer count.
 */
package com.zalratec.popcollage.imageeditor;

import android.view.MotionEvent;

public class MultiTouchEventWrapper extends TouchEventWrapper {
    
    @Override
    public double getXAt(int index) {
        return event.getX(index);
    }
    
    @Override
    public double getYAt(int index) {
        return event.getY(index);
    }
    
    @Override
    public int getAction() {
        // Secondary pointer up and down become plain ACTION_UP and ACTION_DOWN, and the forms with
        // 0x100 cover pointer index 1 packed into the action; every other action passes through
        // unchanged.
        return (event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == (MotionEvent.ACTION_POINTER_UP | 0x100)) ? MotionEvent.ACTION_UP : ((event.getAction() == MotionEvent.ACTION_POINTER_DOWN || event.getAction() == (MotionEvent.ACTION_POINTER_DOWN | 0x100)) ? MotionEvent.ACTION_DOWN : event.getAction());
    }
    
    @Override
    public int getPointerCount() {
        return event.getPointerCount();
    }
}
