/*
 * Encodes any input, including AbstractPrefs.ABSENT, as a null byte array; the argument is never
 * read.
 */
package com.daldato.prefs.codec;

final class NullEncoder implements Encoder {

    public byte[] encodeNull(Object value) {
        return null;
    }

    @Override
    public byte[] encode(Object value) {
        return this.encodeNull(value);
    }
}
