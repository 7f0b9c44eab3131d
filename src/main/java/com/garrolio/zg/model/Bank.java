package com.garrolio.zg.model;

import java.io.Serializable;

/**
 * One bank of the fixed bank list, e.g. {"bankCode":"0103","bankId":"1","bankName":"中国农业银行","rowId":1}.
 */
public class Bank implements Serializable {
    private String bankCode;
    private String bankId;
    private String bankName;
    /**
     * Only bankName has a getter. The other fields are filled but not read through this class.
     */
    private int rowId;

    public String getBankName() {
        return bankName;
    }
}
