/*
 * Rebuilds a Serializable object from bytes with ByteCodec.decodeSerializable; decode returns it
 * as an Object, so callers must cast it to the concrete type.
 */
package com.daldato.prefs.codec;

import com.daldato.lib.data.prefs.util.ByteCodec;

import java.io.Serializable;

final class SerializableDecoder implements Decoder {
    public Serializable decodeSerializable(byte[] data) {
        return ByteCodec.decodeSerializable(data);
    }

    @Override
    public Object decode(byte[] data) {
        return this.decodeSerializable(data);
    }
}
