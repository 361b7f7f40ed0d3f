/*
 * Rebuilds an Integer from bytes with ByteCodec.decodeInt; AbstractPrefs.getInt casts and unboxes
 * the Object it returns.
 */
package com.daldato.prefs.codec;

import com.daldato.lib.data.prefs.util.ByteCodec;

final class IntegerDecoder implements Decoder {

    public Integer decodeInteger(byte[] data) {
        return ByteCodec.decodeInt(data);
    }

    @Override
    public Object decode(byte[] data) {
        return this.decodeInteger(data);
    }
}
