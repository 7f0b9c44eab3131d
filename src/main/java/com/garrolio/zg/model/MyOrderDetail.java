/*
 * Holds one order's detail as plain data. Four slots share the nested Info type, two totals are
 * kept as text, and a list of RepayInfo entries carries the return schedule. Nothing here computes
 * or checks values. Each getter hands back the stored reference and each setter replaces it
 * without copying, so a caller that changes a returned Info or list changes this object too.
 */
package com.garrolio.zg.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * MyOrderDetail itself is not Serializable, unlike its nested Info, so Java object streams can
 * write an Info alone but throw NotSerializableException for a whole detail.
 */
public class MyOrderDetail {

    /**
     * The four Info fields share one type, so each carries only the Info fields its source filled,
     * and every other String in it stays null.
     */
    private Info product;
    private Info divideOrder;
    /**
     * Totals are kept as String rather than a number, so the text stays exactly as given: "100.50"
     * stays "100.50", where a double would print 100.5. Any arithmetic needs parsing first.
     */
    private String totalAmountDs;
    private String totalProfitDs;
    /**
     * Typed as ArrayList rather than List, so the setter accepts only an ArrayList. The field is
     * null until set, and iterating it then throws NullPointerException.
     */
    private ArrayList<RepayInfo> profitReturnList;
    private Info userInfoExt;
    private Info divideOrderExt;

    public Info getDivideOrderExt() {
        return divideOrderExt;
    }

    public void setDivideOrderExt(Info divideOrderExt) {
        this.divideOrderExt = divideOrderExt;
    }

    public Info getProduct() {
        return product;
    }

    public void setProduct(Info product) {
        this.product = product;
    }

    public ArrayList<RepayInfo> getProfitReturnList() {
        return profitReturnList;
    }

    public void setProfitReturnList(ArrayList<RepayInfo> profitReturnList) {
        this.profitReturnList = profitReturnList;
    }

    public String getTotalProfitDs() {
        return totalProfitDs;
    }

    public void setTotalProfitDs(String totalProfitDs) {
        this.totalProfitDs = totalProfitDs;
    }

    public String getTotalAmountDs() {
        return totalAmountDs;
    }

    public void setTotalAmountDs(String totalAmountDs) {
        this.totalAmountDs = totalAmountDs;
    }

    public Info getDivideOrder() {
        return divideOrder;
    }

    public void setDivideOrder(Info divideOrder) {
        this.divideOrder = divideOrder;
    }

    public Info getUserInfoExt() {
        return userInfoExt;
    }

    public void setUserInfoExt(Info userInfoExt) {
        this.userInfoExt = userInfoExt;
    }

    /**
     * A static nested class, so an Info is serialized on its own, without a MyOrderDetail.
     */
    public static class Info implements Serializable{

        private String productName;
        private String orderNum;
        private String productType;
        private String orderStatus;
        private String userId;
        private String realNameAes;
        private String headPicDoc;
        /**
         * orderAmt, like totalPeriod, the rate fields and xjdTotalDays, is text, so comparing two
         * values as Strings orders them by character: "9" sorts after "10".
         */
        private String orderAmt;
        /**
         * createdDt is stored without parsing, so its format is whatever the setter received, and
         * nothing here checks it.
         */
        private String createdDt;
        private String totalPeriod;
        private String productBarcode;
        private String orderType;
        private String billDoc;
        private String invoiceDoc;
        private String custDoc;
        private String productDoc;
        /**
         * canTrans is the only primitive field in Info, so unlike the String fields it can never
         * be null and reads false until set.
         */
        private boolean canTrans;
        private String rowId;
        private String lastOrderId;
        private String approvedUid;
        /**
         * The three rate fields are separate Strings side by side. Nothing here ties them together
         * or checks that they agree.
         */
        private String yearRate;
        private String yearRateZg;
        private String yearRatePt;
        private String xjdTotalDays;

        public String getYearRatePt() {
            return yearRatePt;
        }

        public void setYearRatePt(String yearRatePt) {
            this.yearRatePt = yearRatePt;
        }

        public String getYearRate() {
            return yearRate;
        }

        public void setYearRate(String yearRate) {
            this.yearRate = yearRate;
        }

        public String getYearRateZg() {
            return yearRateZg;
        }

        public void setYearRateZg(String yearRateZg) {
            this.yearRateZg = yearRateZg;
        }

        public String getApprovedUid() {
            return approvedUid;
        }

        public void setApprovedUid(String approvedUid) {
            this.approvedUid = approvedUid;
        }

        public String getRowId() {
            return rowId;
        }

        public void setRowId(String rowId) {
            this.rowId = rowId;
        }

        public String getLastOrderId() {
            return lastOrderId;
        }

        public void setLastOrderId(String lastOrderId) {
            this.lastOrderId = lastOrderId;
        }

        /**
         * The name follows the JavaBeans rule for boolean getters, isX rather than getX, so
         * bean-based tools see a property named canTrans.
         */
        public boolean isCanTrans() {
            return canTrans;
        }

        public void setCanTrans(boolean canTrans) {
            this.canTrans = canTrans;
        }

        public String getXjdTotalDays() {
            return xjdTotalDays;
        }

        public void setXjdTotalDays(String xjdTotalDays) {
            this.xjdTotalDays = xjdTotalDays;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getBillDoc() {
            return billDoc;
        }

        public void setBillDoc(String billDoc) {
            this.billDoc = billDoc;
        }

        public String getInvoiceDoc() {
            return invoiceDoc;
        }

        public void setInvoiceDoc(String invoiceDoc) {
            this.invoiceDoc = invoiceDoc;
        }

        public String getCustDoc() {
            return custDoc;
        }

        public void setCustDoc(String custDoc) {
            this.custDoc = custDoc;
        }

        public String getProductDoc() {
            return productDoc;
        }

        public void setProductDoc(String productDoc) {
            this.productDoc = productDoc;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRealNameAes() {
            return realNameAes;
        }

        public void setRealNameAes(String realNameAes) {
            this.realNameAes = realNameAes;
        }

        public String getHeadPicDoc() {
            return headPicDoc;
        }

        public void setHeadPicDoc(String headPicDoc) {
            this.headPicDoc = headPicDoc;
        }

        public String getOrderAmt() {
            return orderAmt;
        }

        public void setOrderAmt(String orderAmt) {
            this.orderAmt = orderAmt;
        }

        public String getCreatedDt() {
            return createdDt;
        }

        public void setCreatedDt(String createdDt) {
            this.createdDt = createdDt;
        }

        public String getTotalPeriod() {
            return totalPeriod;
        }

        public void setTotalPeriod(String totalPeriod) {
            this.totalPeriod = totalPeriod;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductBarcode() {
            return productBarcode;
        }

        public void setProductBarcode(String productBarcode) {
            this.productBarcode = productBarcode;
        }
    }
}
