package com.garrolio.zg.model;

import java.io.Serializable;

/**
 * The user's bound bank card: bank name, full card number and the phone number the bank holds.
 */
public class BankCard implements Serializable {
    private String bankName;
    private String bankNo;
    private String bankPhone;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }
}
