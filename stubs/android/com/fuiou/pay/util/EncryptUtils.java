// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptUtils {
    /**
     * Fuiou's RSA public key (Base64 of its X.509 encoding). The stand-in ships none, so
     * rsaEncrypt fails until it is set.
     */
    public static String rsaPublicKey;

    /** MD5 of the UTF-8 text as 32 upper-case hex digits */
    public static String md5Encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return MD5Util.toHex(digest).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA (PKCS1 padding) under Fuiou's public key, as Base64 */
    public static String rsaEncrypt(String text) throws Exception {
        if (rsaPublicKey == null || rsaPublicKey.length() == 0) {
            throw new GeneralSecurityException("no Fuiou RSA public key set");
        }
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(rsaPublicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
