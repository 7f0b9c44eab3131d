// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay.bean;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order being paid, as given to MyPay.pay in a Bundle (keys orderNo, amount, mac, cardNo,
 * userName, mobileNo, idNo).
 */
public class OrderBean {
    private static OrderBean instance;
    private Bundle mBundle = new Bundle();

    public static synchronized OrderBean getInstance() {
        if (instance == null) {
            instance = new OrderBean();
        }
        return instance;
    }

    public void init(Bundle bundle) {
        mBundle = bundle;
    }

    /** 订单号、金额、mac 必须都有 */
    public boolean checkReqInfo() {
        return !TextUtils.isEmpty(mBundle.getString("orderNo"))
                && !TextUtils.isEmpty(mBundle.getString("amount"))
                && !TextUtils.isEmpty(mBundle.getString("mac"));
    }

    public String getMac() {
        return mBundle.getString("mac");
    }

    /** 订单信息（不含 mac）的 JSON */
    public String getOrderInfo() {
        JSONObject json = new JSONObject();
        try {
            for (String key : new String[]{"orderNo", "amount", "cardNo", "userName", "mobileNo", "idNo"}) {
                json.put(key, mBundle.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public Bundle getmBundle() {
        return mBundle;
    }
}
