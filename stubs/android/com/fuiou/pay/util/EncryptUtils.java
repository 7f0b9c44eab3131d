// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /** MD5 of the UTF-8 text as 32 upper-case hex digits */
    public static String md5Encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return MD5Util.toHex(digest).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * RSA under Fuiou's public key, which the stand-in cannot ship: it always fails, and the
     * callers catch that and go on with an empty value or without the encrypted request.
     */
    public static String rsaEncrypt(String text) throws Exception {
        throw new GeneralSecurityException("no Fuiou RSA public key in the stand-in");
    }
}
