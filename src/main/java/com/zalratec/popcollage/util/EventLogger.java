package com.zalratec.popcollage.util;

import android.util.Log;

import org.json.JSONObject;

/**
 * Analytics stand-in: each event goes to the log under the tag "Event".
 */
public class EventLogger
{

    private static final String TAG = "Event";

    public static void logEvent(String key, String value)
    {
        Log.i(TAG, key + " " + value);
    }

    public static void logEvent(String key, String value, int count)
    {
        Log.i(TAG, key + " " + value + " " + count);
    }

    public static void logJson(String key, JSONObject json)
    {
        // The JSONObject is written as its compact toString; a null json prints "null".
        Log.i(TAG, key + " " + json);
    }
}
