/*
 * Groups four Info records, divideOrder, product, userInfoExt and divideOrderExt, that all share
 * one flat set of nineteen string fields; any field not set on a record stays null. The outer
 * getters hand back the stored Info itself, so a change made through a returned Info shows in the
 * ApplyLoanDetail too. Amounts, days, periods, rates and dates are all kept as strings and nothing
 * here parses or checks them, so callers that need numbers must convert them and cope with null or
 * text that does not parse.
 */
package com.garrolio.zg.model;

import java.io.Serializable;

/**
 * ApplyLoanDetail is not Serializable although its Info is; serializing the outer object fails.
 */
public class ApplyLoanDetail {
    /**
     * All four slots take the same Info type, so a record meant for one slot can be passed to
     * another setter without a compile error; only the slot name tells them apart.
     */
    private Info divideOrder;
    private Info product;
    private Info userInfoExt;
    private Info  divideOrderExt;

    public Info getProduct() {
        return product;
    }

    public void setProduct(Info product) {
        this.product = product;
    }

    public Info getDivideOrderExt() {
        return divideOrderExt;
    }

    public void setDivideOrderExt(Info divideOrderExt) {
        this.divideOrderExt = divideOrderExt;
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
     * A static nested class, so an Info is serialized on its own, without an ApplyLoanDetail.
     */
    public static class Info implements Serializable{
        /**
         * Status held as free text with no fixed set of allowed values, so comparisons must match
         * the exact string that was set.
         */
        private String orderStatus;
        /**
         * The Doc fields here and headPicDoc below are plain strings with no format check; an
         * unset one reads null, not an empty string.
         */
        private String productDoc;
        private String billDoc;
        private String invoiceDoc;
        private String custDoc;
        private String productBarcode;
        private String productName;
        private String productType;
        private String orderNum;//订单号
        /**
         * Kept as a string, so a day count such as "30" must be parsed before arithmetic;
         * Integer.parseInt throws NumberFormatException on null or non-digit text.
         */
        private String xjdTotalDays;//借款天数
        private String rowId;
        private String orderType;
        /**
         * Rate stored as text; comparing two such values as strings orders them by character, so
         * "9".compareTo("10") is positive.
         */
        private String yearRateZg;
        private String userId;//借款人id
        /**
         * Stored and returned unchanged; this class applies no transformation to the value.
         */
        private String realNameAes;
        private String headPicDoc;
        /**
         * Amount as text: joining two values with + concatenates them, so "100" + "50" gives
         * "10050"; parse to a number such as BigDecimal before any sum.
         */
        private String orderAmt; //借款金额
        /**
         * Date kept as an unparsed string in whatever form it was set; no format is enforced here.
         */
        private String  createdDt;//申请日期
        /**
         * Period count as text, set independently of xjdTotalDays; nothing here links or checks
         * the two.
         */
        private String totalPeriod;//贷款期数

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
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

        public String getProductDoc() {
            return productDoc;
        }

        public void setProductDoc(String productDoc) {
            this.productDoc = productDoc;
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

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getXjdTotalDays() {
            return xjdTotalDays;
        }

        public void setXjdTotalDays(String xjdTotalDays) {
            this.xjdTotalDays = xjdTotalDays;
        }

        public String getRowId() {
            return rowId;
        }

        public void setRowId(String rowId) {
            this.rowId = rowId;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getYearRateZg() {
            return yearRateZg;
        }

        public void setYearRateZg(String yearRateZg) {
            this.yearRateZg = yearRateZg;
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
    }
}
