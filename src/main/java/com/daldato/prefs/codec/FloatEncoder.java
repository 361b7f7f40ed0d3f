/*
 * Encodes a Float with ByteCodec.encodeFloat; encode casts its argument first, so other types
 * throw ClassCastException.
 */
package com.daldato.prefs.codec;

import com.daldato.lib.data.prefs.util.ByteCodec;

final class FloatEncoder implements Encoder {
    public byte[] encodeFloat(Float value) {
        return ByteCodec.encodeFloat(value);
    }

    @Override
    public byte[] encode(Object value) {
        return this.encodeFloat((Float) value);
    }
}
