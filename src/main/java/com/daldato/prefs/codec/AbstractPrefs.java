/*
 * Maps typed Prefs put and get calls onto two abstract hooks, putValue and getValue, so a subclass
 * only has to store and fetch values by key. Each put hands over the value with the matching
 * Encoder. Each get hands over the default with the matching Decoder, then casts the returned
 * Object to the expected type. One instance of each codec is held in static fields and shared by
 * every instance.
 */
package com.daldato.prefs.codec;

import com.daldato.lib.data.prefs.Prefs;

/**
 * 基于Type Encoder，影射Key/Value存取的Prefs抽象类。
 */
public abstract class AbstractPrefs implements Prefs {
    /**
     * Sentinel that putNull passes as the value; nullEncoder ignores its argument, so what gets
     * stored is a null byte array.
     */
    public static final Object ABSENT = new Object();

    final static Encoder nullEncoder = new NullEncoder();
    final static Encoder intEncoder = new IntegerEncoder();
    final static Decoder intDecoder = new IntegerDecoder();
    final static Encoder longEncoder = new LongEncoder();
    final static Decoder longDecoder = new LongDecoder();
    final static Encoder floatEncoder = new FloatEncoder();
    final static Decoder floatDecoder = new FloatDecoder();
    final static Encoder stringEncoder = new StringEncoder();
    final static Decoder stringDecoder = new StringDecoder();
    final static Encoder rawEncoder = new RawBytesEncoder();
    final static Decoder rawDecoder = new RawBytesDecoder();
    final static Encoder serializableEncoder = new SerializableEncoder();
    final static Decoder serializableDecoder = new SerializableDecoder();

    /**
     * getInt and getLong cast and unbox this result, so it must be an object of the decoder's type
     * or the boxed defVal, never null.
     */
    protected abstract Object getValue(String key, Object defVal, Decoder decoder);

    protected abstract boolean putValue(String key, Object value, Encoder encoder);

    @Override
    public boolean putNull(String key) {
        return putValue(key, ABSENT, nullEncoder);
    }

    @Override
    public boolean putInt(String key, int value) {
        return putValue(key, value, intEncoder);
    }

    @Override
    public boolean putLong(String key, long value) {
        return putValue(key, value, longEncoder);
    }

    @Override
    public boolean putString(String key, String value) {
        return putValue(key, value, stringEncoder);
    }

    @Override
    public int getInt(String key, int defVal) {
        Integer value = (Integer) getValue(key, defVal, intDecoder);
        return value;
    }

    @Override
    public long getLong(String key, long defVal) {
        Long value = (Long) getValue(key, defVal, longDecoder);
        return value;
    }

    @Override
    public String getString(String key, String defVal) {
        return (String) getValue(key, defVal, stringDecoder);
    }
}
