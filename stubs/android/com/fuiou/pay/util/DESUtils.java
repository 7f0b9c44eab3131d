// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with an 8-character key.
 */
public class DESUtils {

    /** 返回 Base64 编码的密文 */
    public static String encryptDES(String data, String key) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return Base64.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
