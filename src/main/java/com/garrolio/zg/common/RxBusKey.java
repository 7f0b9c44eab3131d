/*
 * String keys that tag events sent over an RxBus, one per kind of event; the sender and every
 * receiver of an event must use the same constant for it to be delivered.
 */
package com.garrolio.zg.common;

public class RxBusKey {

    /**
     * 城市选择
     */
    public static final String CITY_SELECT = "CITY_SELECT";

    /**
     * 照片选择
     */
    public static final String PHOTO_SELECT = "PHOTO_SELECT";


    /**
     * 绑卡成功接受
     */
    public static final String ADD_BANK_CARD_SUCCESS = "ADD_BANK_CARD_SUCCESS";


    /**
     * 银行卡管理 绑卡成功后的刷新数据
     */
    public static final String UPLOAD_SUCCESS = "UPLOAD_SUCCESS";

    /**
     * 充值完成的前台收到的通知
     */
    public static final String RECHARGE_FINISH = "RECHARGE_FINISH";

    /**
     * 扫一扫结果
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";
}
