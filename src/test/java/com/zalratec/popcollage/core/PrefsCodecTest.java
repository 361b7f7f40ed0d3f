package com.zalratec.popcollage.core;

import static org.junit.Assert.assertEquals;

import com.daldato.prefs.codec.AbstractPrefs;
import com.daldato.prefs.codec.Decoder;
import com.daldato.prefs.codec.Encoder;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class PrefsCodecTest {

    /** A caller's own store: the bytes in a map, as in the README. */
    static class MapPrefs extends AbstractPrefs {
        final Map<String, byte[]> store = new HashMap<>();

        @Override
        protected boolean putValue(String key, Object value, Encoder encoder) {
            store.put(key, encoder.encode(value));
            return true;
        }

        @Override
        protected Object getValue(String key, Object defVal, Decoder decoder) {
            byte[] bytes = store.get(key);
            return bytes == null ? defVal : decoder.decode(bytes);
        }
    }

    @Test
    public void typedValuesRoundTripAndPutNullClearsTheKey() {
        MapPrefs prefs = new MapPrefs();
        prefs.putInt("i", -7);
        prefs.putLong("l", 1L << 40);
        prefs.putString("s", "Grüße");

        assertEquals(-7, prefs.getInt("i", 0));
        assertEquals(1L << 40, prefs.getLong("l", 0L));
        assertEquals("Grüße", prefs.getString("s", null));
        assertEquals(4, prefs.store.get("i").length);
        assertEquals(5, prefs.getInt("missing", 5));

        assertEquals(true, prefs.putNull("s"));
        assertEquals("def", prefs.getString("s", "def"));
    }
}
