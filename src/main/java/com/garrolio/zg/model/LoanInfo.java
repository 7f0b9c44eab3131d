/*
 * Serializable record of one order as a flat set of fifteen fields: fourteen strings and the
 * boolean canTrans. Amounts, rates, profits, periods and days are kept as text, so any arithmetic
 * needs parsing first and must cope with null, which every string field holds until set, while
 * canTrans starts false.
 */
package com.garrolio.zg.model;

import java.io.Serializable;

public class LoanInfo implements Serializable {
    /**
     * Stored independently of orderNum; nothing here checks that the two differ or that the
     * earlier order exists.
     */
    private String lastOrderId;//上一笔订单号
    private String orderNum;
    private String orderType;
    private String orderAmt;
    /**
     * A primitive boolean, so it cannot be absent: an unset value reads false, the same as an
     * explicit false.
     */
    private boolean canTrans;
    private String orderStatus;
    private String  createdDt;
    private String totalPeriod;//期数
    private String yearRate;//年化利率
    private String xjdTotalDays;
    private String rowId;
    private String applyRealName;
    private String applyHeadPic;
    private String expectedProfit;//预计投资收益
    /**
     * Held separately from expectedProfit; neither is derived from the other here, so each must be
     * set on its own.
     */
    private String expectedProfitZg;

    public String getLastOrderId() {
        return lastOrderId;
    }

    public void setLastOrderId(String lastOrderId) {
        this.lastOrderId = lastOrderId;
    }

    public boolean isCanTrans() {
        return canTrans;
    }

    public void setCanTrans(boolean canTrans) {
        this.canTrans = canTrans;
    }

    public String getXjdTotalDays() {
        return xjdTotalDays;
    }

    public void setXjdTotalDays(String xjdTotalDays) {
        this.xjdTotalDays = xjdTotalDays;
    }

    public String getExpectedProfitZg() {
        return expectedProfitZg;
    }

    public void setExpectedProfitZg(String expectedProfitZg) {
        this.expectedProfitZg = expectedProfitZg;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCreatedDt() {
        return createdDt;
    }

    public void setCreatedDt(String createdDt) {
        this.createdDt = createdDt;
    }

    public String getTotalPeriod() {
        return totalPeriod;
    }

    public void setTotalPeriod(String totalPeriod) {
        this.totalPeriod = totalPeriod;
    }

    public String getYearRate() {
        return yearRate;
    }

    public void setYearRate(String yearRate) {
        this.yearRate = yearRate;
    }

    public String getApplyRealName() {
        return applyRealName;
    }

    public void setApplyRealName(String applyRealName) {
        this.applyRealName = applyRealName;
    }

    public String getApplyHeadPic() {
        return applyHeadPic;
    }

    public void setApplyHeadPic(String applyHeadPic) {
        this.applyHeadPic = applyHeadPic;
    }

    public String getExpectedProfit() {
        return expectedProfit;
    }

    public void setExpectedProfit(String expectedProfit) {
        this.expectedProfit = expectedProfit;
    }
}
