/*
 * Converts stored bytes to a String with ByteCodec.decodeString; AbstractPrefs.getString casts the
 * Object result back to String.
 */
package com.daldato.prefs.codec;

import com.daldato.lib.data.prefs.util.ByteCodec;

final class StringDecoder implements Decoder {
    public String decodeString(byte[] data) {
        return ByteCodec.decodeString(data);
    }

    @Override
    public Object decode(byte[] data) {
        return this.decodeString(data);
    }
}
