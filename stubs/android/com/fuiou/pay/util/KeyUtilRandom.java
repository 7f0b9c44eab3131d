// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay.util;

import java.security.SecureRandom;

public class KeyUtilRandom {
    private static final SecureRandom RANDOM = new SecureRandom();

    public enum TYPE {
        /** 大写字母、数字和符号 */
        LETTER_CAPITAL_NUMBER_SIGN("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@#$%^&*()_+-=");

        private final String chars;

        TYPE(String chars) {
            this.chars = chars;
        }
    }

    /** length 个从 type 的字符中随机取的字符 */
    public static String getRandom(int length, TYPE type) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(type.chars.charAt(RANDOM.nextInt(type.chars.length())));
        }
        return sb.toString();
    }
}
