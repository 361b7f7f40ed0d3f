/*
 * Hashes a byte array with MD5 and writes the digest as a number in a given radix, base 36 by
 * default.
 */
package com.zalratec.popcollage.imageloader;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HashUtils
{

    public HashUtils()
    {
    }

    public static String md5(byte bytes[])
    {
        return md5Radix(bytes, 36);
    }

    public static String md5Radix(byte bytes[], int radix)
    {
        String hash = null;
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(bytes);
            // There is no zero padding, so the output length varies; any failure leaves null.
            hash = (new BigInteger(messagedigest.digest())).abs().toString(radix);
        }
        catch(Exception exception) { }
        return hash;
    }
}
