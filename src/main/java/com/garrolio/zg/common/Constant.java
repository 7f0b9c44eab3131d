package com.garrolio.zg.common;

/**
 * Constant
 */
public class Constant {

    /** 商户号 */
    public static final String MCHNT_CD = "YOUR_MERCHANT_CODE";
    /** 商户密钥 */
    public static final String MCHNT_KEY = "YOUR_MERCHANT_KEY";
    /** Type C: 零花贷 */
    public static final String TYPE_LHD = "C";
    /** Type XJD: 零花钱 */
    public static final String TYPE_LHQ = "XJD";
    /** Type G: 商品白条 */
    public static final String TYPE_SPBT = "G";
    /**
     * Default text shown while content is loading.
     */
    public static final String LOADING_STR = "加载中...";

    /**
     * Message code of the search page's delayed search; it must not clash with the page's other
     * handler messages.
     */
    public static final int TO_SEARCH = 1001;

}
