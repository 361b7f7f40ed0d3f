package com.daldato.lib.data.prefs;

/**
 * A typed key/value store. Each put returns whether the value was stored; each get returns the
 * default when the key holds nothing.
 */
public interface Prefs {

    /**
     * Returns whether the entry was stored, like every other put.
     */
    boolean putNull(String key);

    boolean putInt(String key, int value);

    boolean putLong(String key, long value);

    boolean putString(String key, String value);

    int getInt(String key, int defVal);

    long getLong(String key, long defVal);

    String getString(String key, String defVal);
}
