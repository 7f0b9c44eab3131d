/*
 * Carries three string values, termth, bAmt and lAmt, through plain accessors; nothing is parsed
 * or checked, so each reads null until set.
 */
package com.garrolio.zg.model;

public class CustomRepayInfo {
    private String  termth;
    private String bAmt;
    private String  lAmt;

    public String getTermth() {
        return termth;
    }

    public void setTermth(String termth) {
        this.termth = termth;
    }

    public String getbAmt() {
        return bAmt;
    }

    public void setbAmt(String bAmt) {
        this.bAmt = bAmt;
    }

    public String getlAmt() {
        return lAmt;
    }

    public void setlAmt(String lAmt) {
        this.lAmt = lAmt;
    }
}
