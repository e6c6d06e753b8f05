package com.zenrinex.currencyrates.data;

import com.zenrinex.currencyrates.model.CurrencyRate;
import com.zenrinex.currencyrates.model.Organization;

import java.io.Serializable;

/**
 * A rate with its organization and the names of the organization's city, region and type.
 * Serializable, so it can be passed as an intent extra.
 */
public class OrganizationInfo implements Serializable {
    private CurrencyRate rate;
    private Organization organization;
    private String city;
    private String region;
    private String type;

    public CurrencyRate getRate() {
        return rate;
    }

    public void setRate(CurrencyRate rate) {
        this.rate = rate;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
