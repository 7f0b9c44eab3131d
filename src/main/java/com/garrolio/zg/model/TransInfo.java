/*
 * Groups four Info records as public fields. Info is a non-static inner class, so each instance
 * holds a hidden reference to a TransInfo and can't be created without one.
 */
package com.garrolio.zg.model;

public class TransInfo {

    public Info zrrInfo;
    public Info zrrInfoExt;
    public Info zrrAddress;
    public Info transApplyInfo;

    public class Info {
        public String realName;
        public String headPicDoc;
        public String detailAddress;
        public String applyUid;
        public String applyRate;
        public String finishDtime;
        public String actualTransProfit;
        public String actualTransCapital;
        public String actualTransPeriods;
        public String actualReceiveProfit;
        public String actualTransDays;
        public String userPhone;
    }
}
