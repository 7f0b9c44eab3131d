package com.garrolio.zg.model;

import java.io.Serializable;

/**
 * One bank of the fixed bank list, e.g. {"bankCode":"0103","bankId":"1","bankName":"中国农业银行","rowId":1}.
 */
public class Bank implements Serializable {
    private String bankCode;
    private String bankId;
    private String bankName;
    private int rowId;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }
}
