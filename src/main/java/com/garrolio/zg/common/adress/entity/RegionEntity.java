package com.garrolio.zg.common.adress.entity;

import java.io.Serializable;

/**
 * One row of the REGION table: a province, city, district or street.
 */
public class RegionEntity implements Serializable {
    private String id;
    private String name;
    private String parent_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set only. There is no getter, so parent_id is not read through this class.
     */
    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
