package com.garrolio.zg.model;

import java.io.Serializable;

/**
 * The user's bound bank card: bank name, full card number and the phone number the bank holds.
 */
public class BankCard implements Serializable {
    private String bankName;
    /**
     * This is the full card number, not a masked one.
     */
    private String bankNo;
    private String bankPhone;

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getBankPhone() {
        return bankPhone;
    }
}
