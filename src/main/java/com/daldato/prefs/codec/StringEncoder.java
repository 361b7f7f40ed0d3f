/*
 * Encodes a String with ByteCodec.encodeString; the Object-taking encode casts to String first, so
 * other types throw ClassCastException.
 */
package com.daldato.prefs.codec;

import com.daldato.lib.data.prefs.util.ByteCodec;

final class StringEncoder implements Encoder {

    @Override
    public byte[] encode(Object value) {
        return this.encodeString((String) value);
    }

    public byte[] encodeString(String value) {
        return ByteCodec.encodeString(value);
    }
}
