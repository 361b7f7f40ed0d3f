/*
 * Turns stored bytes back into a Float through ByteCodec.decodeFloat; decode exposes it as a plain
 * Object.
 */
package com.daldato.prefs.codec;

import com.daldato.lib.data.prefs.util.ByteCodec;

final class FloatDecoder implements Decoder {
    public Float decodeFloat(byte[] data) {
        return ByteCodec.decodeFloat(data);
    }

    @Override
    public Object decode(byte[] data) {
        return this.decodeFloat(data);
    }
}
