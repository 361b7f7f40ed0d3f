/*
 * Plain data model for a text layer: its content, colours, spacing, shadow, font, and its box
 * within the image as fractions of the bitmap size. The fields are public and changed in place;
 * for example, TextLayer mirrors minX and maxX on a flip.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.content.res.TypedArray;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * 文字样式和位置信息模型
 */
public class TextStyle {
    /**
     * 文字
     */
    public String text;
    /**
     * 文字颜色
     */
    public int textColor;
    /**
     * 描边颜色
     */
    public int strokeColor;

    private int styleFlag;

    /**
     * 字距
     */
    public float letterSpacing;
    /**
     * 行间距
     */
    public float lineSpacing;

    /**
     * 阴影大小
     */
    public float shadowRadius;
    /**
     * 阴影颜色
     */
    public int shadowColor;

    /**
     * 字体路径
     */
    public String fontPath;
    public String fontName;
    public Typeface fontTypeface;
    public ArrayList effects;

    public ArrayList lines;

    public int startX;
    public int startY;

    /**
     * 文字左边缘坐标，（左上角为原点的分数坐标，位置百分比）
     */
    public float minX;

    /**
     * 文字上边缘，（左上角为原点的分数坐标,位置百分比）
     */
    public float minY;

    /**
     * 文字右边缘，（左上角为原点的分数坐标,位置百分比）
     */
    public float maxX;
    /**
     * 文字下边缘，（左上角为原点的分数坐标,位置百分比）
     */
    public float maxY;

    /**
     * Leaves every field at its Java default of zero or null.
     */
    public TextStyle() {
    };

    public void setStyleFlag(int flag) {
        this.styleFlag = flag;
    }

    /**
     * Reads attributes by index 0 to 12 in a fixed order, so the styleable array must list them in
     * exactly that order; missing colours and floats default to 0, and missing strings read as
     * null.
     */
    public TextStyle(TypedArray a) {
        text = a.getString(0);
        textColor = a.getColor(1, 0);
        strokeColor = a.getColor(2, 0);
        letterSpacing = a.getFloat(3, 0);
        lineSpacing = a.getFloat(4, 0);
        shadowRadius = a.getFloat(5, 0);
        minX = a.getFloat(6, 0);
        minY = a.getFloat(7, 0);
        maxX = a.getFloat(8, 0);
        maxY = a.getFloat(9, 0);
        shadowColor = a.getColor(10, 0);
        fontName = a.getString(11);
        fontPath = a.getString(12);
    }
}
