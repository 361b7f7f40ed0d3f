/*
 * Wraps a MotionEvent for single-pointer handling: the indexed getters ignore their index and read
 * the first pointer, and getPointerCount always returns 1. setEvent must be called before any
 * getter, since each one reads the stored event.
 */
package com.zalratec.popcollage.imageeditor;

import android.view.MotionEvent;

public class TouchEventWrapper {
    protected MotionEvent event;
    
    public double getXAt(int index) {
        return event.getX();
    }
    
    public float getX() {
        return event.getX();
    }
    
    public void setEvent(MotionEvent event) {
        this.event = event;
    }
    
    public double getYAt(int index) {
        return event.getY();
    }
    
    public float getY() {
        return event.getY();
    }
    
    public float getRawX() {
        return event.getRawX();
    }
    
    public float getRawY() {
        return event.getRawY();
    }
    
    public int getAction() {
        return event.getAction();
    }
    
    public int getPointerCount() {
        return 1;
    }
}
