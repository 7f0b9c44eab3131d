/*
 * Groups three values as text, each null until set, with no logic. A balance or total stays a
 * String and must be parsed before any arithmetic.
 */
package com.garrolio.zg.model;

public class Other {

    private String balance;
    private String totalNum;
    private String totalProfit;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }
}
