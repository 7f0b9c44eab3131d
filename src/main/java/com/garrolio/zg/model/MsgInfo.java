package com.garrolio.zg.model;

import java.io.Serializable;

/**
 * One account message: what happened, when (milliseconds since the epoch), and the amounts as
 * unparsed strings; income and expenditure are "0" or empty when not involved.
 */
public class MsgInfo implements Serializable {
    private String remark;
    private long updatedDt;
    /**
     * Amounts stay as strings to avoid rounding through double. When parsing, an empty income or
     * expenditure means no amount.
     */
    private String income;
    private String expenditure;
    private String balance;

    public String getRemark() {
        return remark;
    }

    public long getUpdatedDt() {
        return updatedDt;
    }

    public String getIncome() {
        return income;
    }

    public String getExpenditure() {
        return expenditure;
    }

    public String getBalance() {
        return balance;
    }
}
