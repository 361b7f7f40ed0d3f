/*
 * Passes a byte array through unchanged as the caller's own reference; non-array input throws
 * ClassCastException.
 */
package com.daldato.prefs.codec;

final class RawBytesEncoder implements Encoder {

    public byte[] encodeBytes(byte[] value) {
        return value;
    }

    @Override
    public byte[] encode(Object value) {
        return this.encodeBytes((byte[]) value);
    }
}
