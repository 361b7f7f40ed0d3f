/*
 * Serializes a value with ByteCodec.encodeSerializable; encode casts first, so a value that does
 * not implement Serializable fails with ClassCastException.
 */
package com.daldato.prefs.codec;

import com.daldato.lib.data.prefs.util.ByteCodec;

import java.io.Serializable;

final class SerializableEncoder implements Encoder {

    public byte[] encodeSerializable(Serializable value) {
        return ByteCodec.encodeSerializable(value);
    }

    @Override
    public byte[] encode(Object value) {
        return this.encodeSerializable((Serializable) value);
    }
}
