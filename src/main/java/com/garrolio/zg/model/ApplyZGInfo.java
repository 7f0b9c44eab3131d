/*
 * Bundles five Info records, userAddress, userInfoExt, userBankInfo, userJob and userInfo, each
 * drawn from one shared set of thirteen string fields covering a company's name, location, scope
 * and document references plus a province, city, town and detail address. Because Info is an inner
 * class, every Info keeps a hidden reference to the ApplyZGInfo that created it and can only be
 * built through an existing instance, as outer.new Info(). Serializing an Info on its own
 * therefore also writes out that enclosing ApplyZGInfo and every Info it refers to.
 */
package com.garrolio.zg.model;

import java.io.Serializable;

public class ApplyZGInfo implements Serializable{
    private Info userAddress;//家庭地址
    private Info userInfoExt;
    private Info userBankInfo;
    private Info userJob;
    private Info userInfo;

    public Info getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(Info userAddress) {
        this.userAddress = userAddress;
    }

    public Info getUserInfoExt() {
        return userInfoExt;
    }

    public void setUserInfoExt(Info userInfoExt) {
        this.userInfoExt = userInfoExt;
    }

    public Info getUserBankInfo() {
        return userBankInfo;
    }

    public void setUserBankInfo(Info userBankInfo) {
        this.userBankInfo = userBankInfo;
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
     * The outer setters accept an Info built from any ApplyZGInfo, so the hidden outer reference
     * of a stored Info may point to a different object than the one holding it.
     */
    public class Info implements Serializable{
        private String companyName;
        /**
         * The com-prefixed ids and comDetlAddr form a location separate from provinceId, cityId,
         * townId and detailAddress; setting one group leaves the other untouched.
         */
        private String comProvinceId;
        private String comCityId;
        private String comTownId;
        private String comDetlAddr;
        /**
         * Document references are held only as strings; this class loads and checks nothing behind
         * them.
         */
        private String businessLicenseDoc;
        private String businessPlaceDoc;
        private String certifyDoc;
        private String businessScope;
        //省,市,县,详细地址
        private String provinceId;
        /**
         * Province, city and town ids are separate strings; nothing here checks that the city lies
         * in the province or the town in the city.
         */
        private String cityId;
        private String townId;
        private String detailAddress;

        public String getBusinessScope() {
            return businessScope;
        }

        public void setBusinessScope(String businessScope) {
            this.businessScope = businessScope;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getComProvinceId() {
            return comProvinceId;
        }

        public void setComProvinceId(String comProvinceId) {
            this.comProvinceId = comProvinceId;
        }

        public String getComCityId() {
            return comCityId;
        }

        public void setComCityId(String comCityId) {
            this.comCityId = comCityId;
        }

        public String getComTownId() {
            return comTownId;
        }

        public void setComTownId(String comTownId) {
            this.comTownId = comTownId;
        }

        public String getBusinessLicenseDoc() {
            return businessLicenseDoc;
        }

        public void setBusinessLicenseDoc(String businessLicenseDoc) {
            this.businessLicenseDoc = businessLicenseDoc;
        }

        public String getBusinessPlaceDoc() {
            return businessPlaceDoc;
        }

        public void setBusinessPlaceDoc(String businessPlaceDoc) {
            this.businessPlaceDoc = businessPlaceDoc;
        }

        public String getCertifyDoc() {
            return certifyDoc;
        }

        public void setCertifyDoc(String certifyDoc) {
            this.certifyDoc = certifyDoc;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getTownId() {
            return townId;
        }

        public void setTownId(String townId) {
            this.townId = townId;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public String getComDetlAddr() {
            return comDetlAddr;
        }

        public void setComDetlAddr(String comDetlAddr) {
            this.comDetlAddr = comDetlAddr;
        }
    }
}
