/*
 * Plain Serializable holder for an address. Each of the four levels keeps a display name and a
 * region code in separate fields, and every field is set and read on its own with no checks
 * between them, so nothing here makes a village code belong to the chosen district or keeps a name
 * in step with its code.
 */
package com.garrolio.zg.common.adress.entity;

import java.io.Serializable;

/**
 * A chosen address: names and region codes of province, city, district and street (village);
 * regionId is the code of the deepest level chosen.
 */
public class CityEntity implements Serializable {
    private String province;
    private String city;
    private String district;
    private String village;
    /**
     * Codes are strings, the same type RegionEntity uses for its id.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String villageCode;
    private String regionId;

    public String getProvince() {
        return province;
    }

    /**
     * Setters accept null and touch only their own field. Changing the province does not clear
     * city, district or village, so a caller that changes a higher level must reset the lower ones
     * itself.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getVillageCode() {
        return villageCode;
    }

    public void setVillageCode(String villageCode) {
        this.villageCode = villageCode;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }
}
