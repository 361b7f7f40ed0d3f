package com.zalratec.popcollage.imageloader;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HashUtils
{

    public HashUtils()
    {
    }

    /**
     * MD5 of the bytes as a base-36 string, or null if the digest fails.
     */
    public static String md5(byte abyte0[])
    {
        return md5Radix(abyte0, 36);
    }

    public static String md5Radix(byte abyte0[], int i)
    {
        String s = null;
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(abyte0);
            // BigInteger reads the digest as signed, so abs() drops the sign; leading zeros
            // vanish, so the string length varies.
            s = (new BigInteger(messagedigest.digest())).abs().toString(i);
        }
        catch(Exception exception) { }
        return s;
    }
}
