/*
 * Encodes an Integer with ByteCodec.encodeInt; AbstractPrefs.putInt autoboxes its int before
 * encode casts it back to Integer.
 */
package com.daldato.prefs.codec;

import com.daldato.lib.data.prefs.util.ByteCodec;

final class IntegerEncoder implements Encoder {
    public byte[] encodeInteger(Integer value) {
        return ByteCodec.encodeInt(value);
    }

    @Override
    public byte[] encode(Object value) {
        return this.encodeInteger((Integer) value);
    }
}
