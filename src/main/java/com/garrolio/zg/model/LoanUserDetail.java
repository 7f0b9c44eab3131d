/*
 * Gathers a profile as five single Info records, userJob, userInfoExt, userAddress, userInfo and
 * userCredit, plus a list of Info in userContacts. Every record uses the same inner Info type with
 * twenty-seven string fields, and any field not set stays null. Neither class implements
 * Serializable, so Java serialization of either one throws NotSerializableException. Info is an
 * inner class, so each instance must be created as outer.new Info() and keeps a reference to that
 * LoanUserDetail.
 */
package com.garrolio.zg.model;

import java.util.ArrayList;

public class LoanUserDetail {
    private Info userJob;
    private Info userInfoExt;
    private Info userAddress;
    private Info userInfo;
    private Info userCredit;
    /**
     * Declared as ArrayList rather than List, so callers must pass that class or a subclass; the
     * setter keeps the caller's own list, so later changes to it show here, and the field is null
     * until set, so check for null before iterating.
     */
    private ArrayList<Info> userContacts;

    public Info getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(Info userAddress) {
        this.userAddress = userAddress;
    }

    public Info getUserCredit() {
        return userCredit;
    }

    public void setUserCredit(Info userCredit) {
        this.userCredit = userCredit;
    }

    public Info getUserInfoExt() {
        return userInfoExt;
    }

    public void setUserInfoExt(Info userInfoExt) {
        this.userInfoExt = userInfoExt;
    }

    public ArrayList<Info> getUserContacts() {
        return userContacts;
    }

    public void setUserContacts(ArrayList<Info> userContacts) {
        this.userContacts = userContacts;
    }

    public Info getUserJob() {
        return userJob;
    }

    public void setUserJob(Info userJob) {
        this.userJob = userJob;
    }

    public Info getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Info userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * A list set into userContacts may mix Info built from different LoanUserDetail objects;
     * neither the setters nor the list check which instance an Info came from.
     */
    public class Info{
        private String userId;
        private String userPhone;
        private String headPicDoc;
        /**
         * idCardFrontDoc, idCardBackDoc and idCardHandleDoc are set independently; an Info with
         * only one of them keeps the other two null.
         */
        private String idCardFrontDoc;
        private String idCardBackDoc;
        private String idCardHandleDoc;
        private String certifyDoc;
        private String detailAddress;
        /**
         * The three amounts are set and read independently; none is computed from the others here,
         * so a caller that changes usedAmt must update any related amount itself.
         */
        private String creditAmt;
        private String usedAmt;
        private String openAmt;
        /**
         * Returned exactly as set; this class never transforms these two values.
         */
        private String realNameAes;
        private String idNumberAes;
        /**
         * Degree, marital status, job times, income and duty are all free text; no code here
         * limits them to fixed codes or ranges.
         */
        private String highDegree;
        private String maritalStatus;
        private String firstJobTime;
        private String avgIncome;
        private String userDuty;
        private String currentJobTime;
        private String companyName;
        private String comDetlAddr;
        private String comPhohe;
        /**
         * Entries in userContacts are full Info objects, so setting only relationId, conName and
         * conPhone on one leaves its other twenty-four fields null.
         */
        private String relationId;
        private String conName;
        private String conPhone;
        /**
         * Day count as text; "0" and an unset null are distinct values, and Integer.parseInt
         * throws NumberFormatException on null or non-digits.
         */
        private String overdueDays;
        /**
         * Count held as text; comparing two counts as strings misorders them, since
         * "9".compareTo("12") is positive, so parse before comparing.
         */
        private String totalOrderNum;

        public String getTotalOrderNum() {
            return totalOrderNum;
        }

        public void setTotalOrderNum(String totalOrderNum) {
            this.totalOrderNum = totalOrderNum;
        }

        public String getOverdueDays() {
            return overdueDays;
        }

        public void setOverdueDays(String overdueDays) {
            this.overdueDays = overdueDays;
        }

        public String getIdCardFrontDoc() {
            return idCardFrontDoc;
        }

        public void setIdCardFrontDoc(String idCardFrontDoc) {
            this.idCardFrontDoc = idCardFrontDoc;
        }

        public String getIdCardBackDoc() {
            return idCardBackDoc;
        }

        public void setIdCardBackDoc(String idCardBackDoc) {
            this.idCardBackDoc = idCardBackDoc;
        }

        public String getIdCardHandleDoc() {
            return idCardHandleDoc;
        }

        public void setIdCardHandleDoc(String idCardHandleDoc) {
            this.idCardHandleDoc = idCardHandleDoc;
        }

        public String getHeadPicDoc() {
            return headPicDoc;
        }

        public void setHeadPicDoc(String headPicDoc) {
            this.headPicDoc = headPicDoc;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCertifyDoc() {
            return certifyDoc;
        }

        public void setCertifyDoc(String certifyDoc) {
            this.certifyDoc = certifyDoc;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public String getCreditAmt() {
            return creditAmt;
        }

        public void setCreditAmt(String creditAmt) {
            this.creditAmt = creditAmt;
        }

        public String getUsedAmt() {
            return usedAmt;
        }

        public void setUsedAmt(String usedAmt) {
            this.usedAmt = usedAmt;
        }

        public String getOpenAmt() {
            return openAmt;
        }

        public void setOpenAmt(String openAmt) {
            this.openAmt = openAmt;
        }

        public String getRealNameAes() {
            return realNameAes;
        }

        public void setRealNameAes(String realNameAes) {
            this.realNameAes = realNameAes;
        }

        public String getIdNumberAes() {
            return idNumberAes;
        }

        public void setIdNumberAes(String idNumberAes) {
            this.idNumberAes = idNumberAes;
        }

        public String getHighDegree() {
            return highDegree;
        }

        public void setHighDegree(String highDegree) {
            this.highDegree = highDegree;
        }

        public String getMaritalStatus() {
            return maritalStatus;
        }

        public void setMaritalStatus(String maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public String getFirstJobTime() {
            return firstJobTime;
        }

        public void setFirstJobTime(String firstJobTime) {
            this.firstJobTime = firstJobTime;
        }

        public String getAvgIncome() {
            return avgIncome;
        }

        public void setAvgIncome(String avgIncome) {
            this.avgIncome = avgIncome;
        }

        public String getUserDuty() {
            return userDuty;
        }

        public void setUserDuty(String userDuty) {
            this.userDuty = userDuty;
        }

        public String getCurrentJobTime() {
            return currentJobTime;
        }

        public void setCurrentJobTime(String currentJobTime) {
            this.currentJobTime = currentJobTime;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getComDetlAddr() {
            return comDetlAddr;
        }

        public void setComDetlAddr(String comDetlAddr) {
            this.comDetlAddr = comDetlAddr;
        }

        public String getComPhohe() {
            return comPhohe;
        }

        public void setComPhohe(String comPhohe) {
            this.comPhohe = comPhohe;
        }

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public String getConName() {
            return conName;
        }

        public void setConName(String conName) {
            this.conName = conName;
        }

        public String getConPhone() {
            return conPhone;
        }

        public void setConPhone(String conPhone) {
            this.conPhone = conPhone;
        }
    }
}
