/*
 * Converts ints, longs, floats, strings and Serializable objects to byte arrays and back, each
 * decode reversing its matching encode. Numbers go through a fixed-size ByteBuffer, and
 * serialization failures come out as unchecked IllegalArgumentException.
 */
package com.daldato.lib.data.prefs.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Values to bytes and back: numbers big-endian, strings as UTF-8, other objects by Java
 * serialization.
 */
public final class ByteCodec {

    /**
     * Static helpers only; no instances.
     */
    private ByteCodec() {
    }

    public static byte[] encodeInt(int value) {
        // Always four bytes; for example, 1 encodes as 00 00 00 01.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static int decodeInt(byte[] data) {
        // Reads only the first four bytes and ignores the rest; an array shorter than four throws
        // BufferUnderflowException.
        return ByteBuffer.wrap(data).getInt();
    }

    public static byte[] encodeLong(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static long decodeLong(byte[] data) {
        // Needs at least eight bytes, as encodeLong writes.
        return ByteBuffer.wrap(data).getLong();
    }

    public static byte[] encodeFloat(float value) {
        return ByteBuffer.allocate(4).putFloat(value).array();
    }

    public static float decodeFloat(byte[] data) {
        return ByteBuffer.wrap(data).getFloat();
    }

    public static byte[] encodeString(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static String decodeString(byte[] data) {
        // Byte sequences that are not valid UTF-8 become replacement characters rather than
        // failing.
        return new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] encodeSerializable(Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it before toByteArray reads the buffer, so the whole object
        // is captured.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            // For example, a NotSerializableException from a field that cannot be serialized.
            throw new IllegalArgumentException(e);
        }
        return bytes.toByteArray();
    }

    public static Serializable decodeSerializable(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Covers data that is not a serialized stream and classes missing from this process.
            throw new IllegalArgumentException(e);
        }
    }
}
