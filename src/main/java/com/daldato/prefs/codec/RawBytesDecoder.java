/*
 * Decoding is identity: the stored byte array comes back as the same reference, not a copy.
 */
package com.daldato.prefs.codec;

final class RawBytesDecoder implements Decoder {

    public byte[] decodeBytes(byte[] data) {
        return data;
    }

    @Override
    public Object decode(byte[] data) {
        return this.decodeBytes(data);
    }
}
