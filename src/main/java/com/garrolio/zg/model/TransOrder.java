/*
 * Carries one transfer application as public String fields, plus three applicant records and an
 * order record, all open to direct writes.
 */
package com.garrolio.zg.model;

import java.io.Serializable;

public class TransOrder implements Serializable{
    public String rowId;
    public String oldOrderId;
    public String applyNum;
    public String applyRate;
    public String applyStatus;
    public String applyDate;
    public String applyUid;
    public String actualTransCapital;
    public String auditDate;
    public String auditDesc;
    public String actualTransProfit;
    public String actualTransPeriods;
    public String newOrderId;
    public String actualReceiveProfit;
    public String finishDtime;
    public String actualTransDays;
    public TransZgInfo applyUserInfoExt;
    public TransZgInfo applyUserInfo;
    public TransZgInfo applyUserAddress;
    public OrderInfo order;

    /**
     * TransZgInfo is an inner class, not a static one, so serializing it also writes the
     * TransOrder it belongs to through its hidden outer reference.
     */
    public class TransZgInfo implements Serializable{
        public String realName;
        public String headPicDoc;
        public String userPhone;
        public String detailAddress;
    }

    public class OrderInfo implements Serializable{
        public String orderType;
    }
}
