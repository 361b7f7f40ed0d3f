/*
 * Encodes a Long with ByteCodec.encodeLong; putLong autoboxes its long, and encode casts it back
 * to Long.
 */
package com.daldato.prefs.codec;

import com.daldato.lib.data.prefs.util.ByteCodec;

final class LongEncoder implements Encoder {
    public byte[] encodeLong(Long value) {
        return ByteCodec.encodeLong(value);
    }

    @Override
    public byte[] encode(Object value) {
        return this.encodeLong((Long) value);
    }
}
