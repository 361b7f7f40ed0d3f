/*
 * Exercises the prefs codec library from a caller's side. MapPrefs fills in the two storage hooks
 * of AbstractPrefs: each value is kept as the bytes its Encoder returns and is decoded back on
 * read, so typed put and get calls can be checked against a plain map. The second test reaches the
 * library's package-private loader and key task through reflection and dynamic proxies. It records
 * every value handed to the callback, so the order of run, load and cancellation decides what the
 * list ends up holding.
 */
package com.zalratec.popcollage.core;

import static org.junit.Assert.assertEquals;

import com.daldato.prefs.codec.AbstractPrefs;
import com.daldato.prefs.codec.Decoder;
import com.daldato.prefs.codec.Encoder;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrefsCodecTest {

    /** A caller's own store: the bytes in a map, as in the README. */
    static class MapPrefs extends AbstractPrefs {
        /**
         * Maps each key to its encoded bytes. The test also reads this map directly to check an
         * encoded size.
         */
        final Map<String, byte[]> store = new HashMap<>();

        @Override
        protected boolean putValue(String key, Object value, Encoder encoder) {
            // Stores whatever the encoder yields and returns true for every put.
            store.put(key, encoder.encode(value));
            return true;
        }

        @Override
        protected Object getValue(String key, Object defVal, Decoder decoder) {
            byte[] bytes = store.get(key);
            // A null from the map, whether the key was never put or maps to null, returns defVal
            // without calling the decoder. For example, getInt("missing", 5) yields 5.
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
        // The int -7 has to take exactly four encoded bytes.
        assertEquals(4, prefs.store.get("i").length);
        assertEquals(5, prefs.getInt("missing", 5));

        // Once putNull has run, the lookup falls back to "def", so the earlier "Grüße" is no
        // longer read.
        assertEquals(true, prefs.putNull("s"));
        assertEquals("def", prefs.getString("s", "def"));
    }

    /** The codec's loader and key task are package-private; they are reached through reflection. */
    @Test
    public void keyTaskReadsOnlyOnceLoadedAndNotCancelled() throws Exception {
        // Class names are built from this prefix; the nested Store type is reached by its binary
        // name with '$'.
        String pkg = "com.daldato.prefs.codec.";
        Class<?> storeType = Class.forName(pkg + "PrefsLoader$Store");
        Class<?> callbackType = Class.forName(pkg + "ResultCallback");
        List<Object> results = new ArrayList<>();
        // The Store proxy answers read(key) with "value of " plus the key, and returns null for
        // every other method.
        Object store = Proxy.newProxyInstance(storeType.getClassLoader(), new Class<?>[] {storeType},
                (proxy, method, args) -> method.getName().equals("read") ? "value of " + args[0] : null);
        // The callback proxy appends the first argument of any call made on it, so results shows
        // exactly what was delivered and in what order.
        Object callback = Proxy.newProxyInstance(callbackType.getClassLoader(), new Class<?>[] {callbackType},
                (proxy, method, args) -> results.add(args[0]));
        Object loader = ReflectionHelpers.callConstructor(Class.forName(pkg + "PrefsLoader"),
                ClassParameter.from(storeType, store));
        Runnable task = (Runnable) ReflectionHelpers.callConstructor(Class.forName(pkg + "KeyLoadTask"),
                ClassParameter.from(loader.getClass(), loader), ClassParameter.from(callbackType, callback),
                ClassParameter.from(String.class, "k"));

        // This run comes before load, so it must deliver nothing.
        task.run();
        ReflectionHelpers.callInstanceMethod(loader, "load");
        // After load, this run delivers "value of k".
        task.run();
        // With cancelled set, the third run must deliver nothing. The single-element list then
        // proves that only the middle run reached the callback.
        ReflectionHelpers.setField(loader, "cancelled", true);
        task.run();
        assertEquals(List.of("value of k"), results);
    }
}
