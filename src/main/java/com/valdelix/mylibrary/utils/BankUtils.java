package com.valdelix.mylibrary.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class BankUtils {

    // Card BIN (first six digits) -> bank; names as in StringUtils.getBankIcon.
    private static final Map<String, String> BINS = new LinkedHashMap<>();

    static {
        put("中国工商银行", "622202", "622208", "621226", "621225", "621558", "621559", "955880");
        put("中国农业银行", "622848", "622845", "622846", "622841", "622823", "622827");
        put("中国银行", "621661", "621660", "621663", "621666", "621667", "621668", "621669", "621785", "621786", "621787", "621788", "621789", "621790", "601382", "456351");
        put("中国建设银行", "621700", "622700", "622280", "621284", "436742");
        put("交通银行", "622260", "622262", "622258", "622259", "622261", "405512", "601428");
        put("招商银行", "622588", "621286", "621483", "621485", "621486", "410062", "690755");
        put("中国光大银行", "622660", "622661", "622662", "622663", "622664", "622665", "622666");
        put("华夏银行", "622630", "622631", "622632", "622633");
        put("民生银行", "622615", "622617", "622618", "622622", "621691", "415599", "421393");
        put("浦发银行", "622521", "622522", "622523", "622516", "622518", "621792", "621793", "456418");
        put("广东发展银行", "622568", "621462");
        put("中信银行", "622690", "622691", "622692", "622696", "622698", "621771", "433670", "968807");
        put("平安银行", "622155", "622156", "622298", "621626", "623058", "602907", "622525", "622526");
        put("中国邮政储蓄银行", "621098", "622150", "622151", "622181", "622188", "621095", "621285", "621797", "621799", "955100");
        put("上海银行", "622892", "622985", "622987");
        put("北京银行", "622853", "622851", "621468", "602969");
    }

    /**
     * A BIN already present is overwritten by the later bank.
     */
    private static void put(String bankName, String... bins) {
        for (String bin : bins) {
            BINS.put(bin, bankName);
        }
    }

    /**
     * The bank issuing a card number, from its first six digits (non-digits such as spaces are ignored). Null when
     * fewer than six digits are given or the prefix is not in the table.
     */
    public static String getBankNameByNum(String num) {
        if (num == null) {
            return null;
        }
        // For example, "6222 0200 ..." becomes "62220200...", and its key is "622202".
        String digits = num.replaceAll("\\D", "");
        if (digits.length() < 6) {
            return null;
        }
        // Only the exact six-digit prefix is looked up; longer or shorter prefixes are never
        // tried.
        return BINS.get(digits.substring(0, 6));
    }
}
