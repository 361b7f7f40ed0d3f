/*
 * Rebuilds a Long from bytes with ByteCodec.decodeLong; AbstractPrefs.getLong casts and unboxes
 * the Object result.
 */
package com.daldato.prefs.codec;

import com.daldato.lib.data.prefs.util.ByteCodec;

final class LongDecoder implements Decoder {
    public Long decodeLong(byte[] data) {
        return ByteCodec.decodeLong(data);
    }

    @Override
    public Object decode(byte[] data) {
        return this.decodeLong(data);
    }
}
