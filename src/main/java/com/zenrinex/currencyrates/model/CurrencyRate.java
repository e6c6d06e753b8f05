/*
 * Holds one organization's quote for one currency, tied to the currency and to the Organization
 * only by their string ids. The setters store any value as given, and an ask or bid never set
 * reads as 0.0.
 */
package com.zenrinex.currencyrates.model;

import java.io.Serializable;

/**
 * One organization's ask and bid for one currency.
 */
public class CurrencyRate implements Serializable {
    private String currencyId;
    private String organizationId;
    /**
     * The test data reads ask as the selling price and bid as the buying price: USD asks 27.5 and
     * 28.1 are the sells, and bids 27.1 and 26.9 are the buys.
     */
    private double ask;
    private double bid;

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public double getAsk() {
        return ask;
    }

    public void setAsk(double ask) {
        this.ask = ask;
    }

    public double getBid() {
        return bid;
    }

    public void setBid(double bid) {
        this.bid = bid;
    }
}
