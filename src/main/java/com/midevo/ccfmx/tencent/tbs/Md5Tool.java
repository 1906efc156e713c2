package com.midevo.ccfmx.tencent.tbs;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cached file after its key: the lower-case hex MD5 of the key, the same for one URL.
 */
public class Md5Tool {
    public static String hashKey(String key) {
        try {
            // A null key throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the value positive when the top digest bit is set; %032x restores
            // leading zeros, e.g. a digest starting 0x0a still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is among the digests every Java platform must provide, so this should not
            // happen.
            throw new IllegalStateException(e);
        }
    }
}
