package com.zalratec.popcollage.imageeditor.text;

import com.zalratec.popcollage.imageeditor.Vector2;

/**
 * 保存索引、标志和两个点的副本
 */
public class TextSnapshot {

    /**
     * 索引
     */
    public int index;

    /**
     * 标志
     */
    public Boolean flag;

    /**
     * 第一个点
     */
    public Vector2 firstPoint;

    /**
     * 第二个点
     */
    public Vector2 secondPoint;

    /**
     * Points are copied, so later changes to the passed vectors do not alter the snapshot.
     */
    public TextSnapshot(int index, Vector2 firstPoint, Vector2 secondPoint, Boolean flag) {
        this.index = index;
        this.flag = flag;
        this.firstPoint = new Vector2(firstPoint);
        this.secondPoint = new Vector2(secondPoint);
    }
}
