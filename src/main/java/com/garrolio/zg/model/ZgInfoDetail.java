/*
 * Holds four records of one shared Info type, so each record uses only the fields its source
 * supplies. Info is a non-static inner class and needs a ZgInfoDetail instance to exist.
 */
package com.garrolio.zg.model;

public class ZgInfoDetail {

    public Info userInfoExt;
    public Info userAddress;
    public Info userJob;
    public Info userinfo;

    public class Info {

        public String userPhone;
        public String headPicDoc;
        public String realName;
        public String detailAddress;
        public String companyName;
        public String businessLicenseDoc;
        public String businessScope;
        public String businessPlaceDoc;
        public String certifyDoc;
        public String comDetlAddr;
        public String idCardFrontDoc;
        public String idCardBackDoc;
        public String idCardHandleDoc;
    }
}
