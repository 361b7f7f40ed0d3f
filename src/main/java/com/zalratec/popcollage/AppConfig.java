/*
 * Ten int constants, numbered 1 to 10 in order. They carry no behaviour and serve only as lookup
 * keys.
 */
package com.zalratec.popcollage;

/**
 * Ad slot keys; AdTransitionManager maps each to a placement id.
 */
public class AppConfig
{

    public static final int AD_SLOT_1 = 1;
    public static final int AD_SLOT_2 = 2;
    public static final int AD_SLOT_3 = 3;
    public static final int AD_SLOT_4 = 4;
    public static final int AD_SLOT_5 = 5;
    public static final int AD_SLOT_6 = 6;
    public static final int AD_SLOT_7 = 7;
    public static final int AD_SLOT_8 = 8;
    public static final int AD_SLOT_9 = 9;
    public static final int AD_SLOT_10 = 10;
}
