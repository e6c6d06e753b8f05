/*
 * Holds one organization's own details and refers to its city, region and type only by ids, which
 * the database queries turn into names on OrganizationInfo. City and region ids are strings, while
 * the type id is a long, like OrganizationType's id. No setter checks its value, so any field may
 * be null or empty. The tests expect an empty phone to show as a dash and the call, map and link
 * buttons to be disabled when their data is empty.
 */
package com.zenrinex.currencyrates.model;

import java.io.Serializable;

/**
 * A bank or exchange office. City, region and type are referred to by their ids.
 */
public class Organization implements Serializable {
    private String id;
    private long oldId;
    /**
     * Matches OrganizationType.getId(). The test data uses 1 for the bank type and 2 for the
     * exchange type.
     */
    private long organizationTypeId;
    private String name;
    private String regionId;
    private String cityId;
    private String phone;
    private String address;
    private String hyperLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getOldId() {
        return oldId;
    }

    public void setOldId(long oldId) {
        this.oldId = oldId;
    }

    public long getOrganizationTypeId() {
        return organizationTypeId;
    }

    public void setOrganizationTypeId(long organizationTypeId) {
        this.organizationTypeId = organizationTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHyperLink() {
        return hyperLink;
    }

    public void setHyperLink(String hyperLink) {
        this.hyperLink = hyperLink;
    }
}
