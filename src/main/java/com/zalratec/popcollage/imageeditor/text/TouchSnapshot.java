/*
 * Holds one touch state in public, mutable fields: the pointer count, a boxed release flag that
 * may be null, and two points, each newly constructed from the given ones.
 */
package com.zalratec.popcollage.imageeditor.text;

import com.zalratec.popcollage.imageeditor.Vector2;

/**
 * 保存指针数、抬起标志和两个点的副本
 */
public class TouchSnapshot {

    /**
     * 指针数
     */
    public int pointerCount;

    /**
     * 抬起标志
     */
    public Boolean released;

    /**
     * 第一个点
     */
    public Vector2 firstPoint;

    /**
     * 第二个点
     */
    public Vector2 secondPoint;

    public TouchSnapshot(int pointerCount, Vector2 firstPoint, Vector2 secondPoint, Boolean released) {
        this.pointerCount = pointerCount;
        this.released = released;
        this.firstPoint = new Vector2(firstPoint);
        this.secondPoint = new Vector2(secondPoint);
    }
}
