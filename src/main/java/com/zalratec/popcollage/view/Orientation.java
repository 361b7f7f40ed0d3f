/*
 * The two directions along which a seek bar can lay out and scroll.
 */
package com.zalratec.popcollage.view;

/**
 * 设置视图两种方式的定向滚动(横向滚动或者竖向滚动).
 * 默认为横向滚动
 *
 */
enum Orientation {
    HORIZONTIAL, VERTICAL;
}
