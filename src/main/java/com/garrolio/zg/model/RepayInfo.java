/*
 * Describes one entry of a repayment list as text fields with getters and setters. It computes
 * nothing, so totalAmt is not derived from capitalAmt, profitAmt and penaltyAmt and may differ
 * from their sum.
 */
package com.garrolio.zg.model;

/**
 * Not Serializable, unlike MyOrderDetail.Info, so writing a RepayInfo through Java object streams
 * throws NotSerializableException.
 */
public class RepayInfo {

    private String totalAmt;
    private String periods;
    private String repayDt;
    private String repayStatus;
    private String capitalAmt;
    private String profitAmt;
    private String penaltyAmt;

    public String getPenaltyAmt() {
        return penaltyAmt;
    }

    public void setPenaltyAmt(String penaltyAmt) {
        this.penaltyAmt = penaltyAmt;
    }

    public String getProfitAmt() {
        return profitAmt;
    }

    public void setProfitAmt(String profitAmt) {
        this.profitAmt = profitAmt;
    }

    public String getCapitalAmt() {
        return capitalAmt;
    }

    public void setCapitalAmt(String capitalAmt) {
        this.capitalAmt = capitalAmt;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public String getRepayDt() {
        return repayDt;
    }

    public void setRepayDt(String repayDt) {
        this.repayDt = repayDt;
    }

    public String getRepayStatus() {
        return repayStatus;
    }

    public void setRepayStatus(String repayStatus) {
        this.repayStatus = repayStatus;
    }
}
