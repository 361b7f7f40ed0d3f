/*
 * Static app-wide constants for collage editing: color palettes, scale steps and font names held
 * in arrays, plus storage directories under external storage. The directory helpers build their
 * paths from Environment.getExternalStorageDirectory(), and getTempDir also creates its folder
 * when asked.
 */
package com.zalratec.popcollage.template;

import android.os.Environment;

import java.io.File;

public class CollageConfig {
    /**
     * Each row holds two packed color ints. The first thirty-four rows pair a value with 0, and
     * the last five pair two nonzero values. The 39 rows match the length of solidColors.
     */
    public static final int colorPairs[][] = new int[][]{
            {-16711936, 0},
            {-1, 0},
            {-40391, 0},
            {-99, 0},
            {-4199520, 0},
            {-8799090, 0},
            {-16670072, 0},
            { -8927790, 0},
            { -2495006, 0},
            { -7209218,0 },
            { -11213057,0 },
            { -14509828,0 },
            { -14778143,0 },
            { -14722336,0 },
            { -11909155,0 },
            { -8764929,0 },
            { -4830215,0 },
            { -4056112,0 },
            { -1292430,0 },
            { -40109,0 },
            { -23725,0 },
            { -15021,0 },
            { -794283,0 },
            { -1642067,0 },
            { -4000567,0 },
            { -2885639,0 },
            { -2300424,0 },
            { -1123845,0 },
            { -401695,0 },
            { -4392,0 },
            { -922140,0 },
            { -2502201,0 },
            { -7633280,0 },
            { -10923445,0 },
            {-7209218, -99},
            {-99,  -2052865},
            {-4199520, -11213057},
            {-794539, -4199520},
            {-89962,  -6557185}
    };


    /**
     * Twenty-two packed color ints; the first sixteen are the same values, in the same order, as
     * the start of solidColors.
     */
    public static final int textColors[] = new int[]{
            -1,
            -9342607,
            -5660039,
            -8889013,
            -9214585,
            -15721152,
            -15983559,
            -11032659,
            -4494827,
            -4694422,
            -9685176,
            -12621431,
            -8229229,
            -10732501,
            -10665162,
            -9879217,
            -3026479,
            -6592477,
            -5865365,
            -4335409,
            -2041662,
            -3099982
    };
    /**
     * Sixteen values shared with textColors, then twenty-three repeats of the first value, giving
     * 39 entries, the same count as the rows of colorPairs.
     */
    public static final int solidColors[] = new int[]{
            -1,
            -9342607,
            -5660039,
            -8889013,
            -9214585,
            -15721152,
            -15983559,
            -11032659,
            -4494827,
            -4694422,
            -9685176,
            -12621431,
            -8229229,
            -10732501,
            -10665162,
            -9879217,
            -1, -1, -1,-1,-1,-1,-1,-1,-1,-1,-1,
            -1, -1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1
    };

    /**
     * Five ascending factors with 1f at index 3, so indices 0 to 2 shrink and index 4 enlarges.
     */
    public static final float scales[] = new float[]{.6f, .72f, .88f, 1f, 1.2f};

    /**
     * Evaluated once, when the class loads, and ends with a slash, so callers append names
     * directly.
     */
    private static final String collageDir = Environment.getExternalStorageDirectory() + "/Mosaic Studio/";

    public static final String[] fontNames = new String[]{
            "317-CAI978",
            "RobotoCondensed-Bold",
            "Roboto-Light",
            "553-CAI978",
            "Cotillion Regular",
            "BAUBODBC",
            "BAUBODN",
            "BAUHAUSL",
            "BNHRDFAN",
            "FOLIOM",
            "Freestyle Script",
            "gotham-medium",
            "Gotham-XLight",
            "Helvetica Neue CE 35 Thin",
            "HelveticaInseratLT",
            "Roboto-Medium",
            "Roboto-Regular",
            "Airstream",
            "DEFTONE",
            "Diner-Fatt",
            "EastMarket",
            "FontleroyBrown",
            "HAMBH",
            "SEASRN",
            "riesling"
    };

    /**
     * Built again on each call and, unlike getCollageDir, has no trailing slash.
     */
    public static String getCollageRootDir() {
        return Environment.getExternalStorageDirectory() + "/Mosaic Studio";
    }

    public static String getCollageDir() {
        return collageDir;
    }

    public static String getTempDir() {
        // A ".temp" folder inside the collage directory; the returned path keeps the trailing
        // slash.
        final String dir = collageDir + ".temp/";
        File file = new File(dir);
        // Checked on every call, so the folder is recreated if it was removed since an earlier
        // call.
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }
}
