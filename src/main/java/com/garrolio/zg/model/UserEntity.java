/*
 * Keeps one user's profile as String fields with getters and setters. It is Serializable, so Java
 * object streams can write it as a whole.
 */
package com.garrolio.zg.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserEntity implements Serializable {

    private String uid;
    private String phone;
    private String name;
    private String idno;
    private String userType;
    /**
     * The is* flags are Strings, not booleans, so a missing flag reads as null, and the code here
     * fixes no set of values for them.
     */
    private String isBindBankCard;
    private String isSetPayPass;
    private String isSetLoginPass;
    private String headPic;
    /**
     * The *Cache fields are only stored here. Nothing refreshes them or keeps them in step with
     * other data.
     */
    private String totalProfitCache;
    private String totalNumCache;
    /**
     * Serializing a UserEntity succeeds only if every element in loanCache is Serializable;
     * otherwise writeObject throws NotSerializableException. A null list is written as null.
     */
    private ArrayList<LoanInfo> loanCache;

    public String getIsSetLoginPass() {
        return isSetLoginPass;
    }

    public void setIsSetLoginPass(String isSetLoginPass) {
        this.isSetLoginPass = isSetLoginPass;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this entity.
     */
    public ArrayList<LoanInfo> getLoanCache() {
        return loanCache;
    }

    public void setLoanCache(ArrayList<LoanInfo> loanCache) {
        this.loanCache = loanCache;
    }

    public String getTotalNumCache() {
        return totalNumCache;
    }

    public void setTotalNumCache(String totalNumCache) {
        this.totalNumCache = totalNumCache;
    }

    public String getTotalProfitCache() {
        return totalProfitCache;
    }

    public void setTotalProfitCache(String totalProfitCache) {
        this.totalProfitCache = totalProfitCache;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getIsBindBankCard() {
        return isBindBankCard;
    }

    public void setIsBindBankCard(String isBindBankCard) {
        this.isBindBankCard = isBindBankCard;
    }

    public String getIsSetPayPass() {
        return isSetPayPass;
    }

    public void setIsSetPayPass(String isSetPayPass) {
        this.isSetPayPass = isSetPayPass;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
