/*
 * Holds one currency's uid and name plus six aggregate rates (minimum, maximum and average for
 * sell and for buy) as nullable Doubles, and is Serializable so it can be passed as one object.
 * DatabaseHelper.getSummary builds it with the Currency constructor, then fills each rate through
 * its setter from a separate currencySummary query.
 */
package com.zenrinex.currencyrates.data;

import com.zenrinex.currencyrates.model.Currency;

import java.io.Serializable;

public class CurrencySummary implements Serializable {
    private String id;
    private String description;
    /**
     * Sell figures come from the rate_ask column and buy figures from rate_bid; a value is NaN
     * when the currency has no stored rates and stays null until its setter is called.
     */
    private Double minSell;
    private Double maxSell;
    private Double averageSell;
    private Double minBuy;
    private Double maxBuy;
    private Double averageBuy;

    public  CurrencySummary() {
    }

    /**
     * Copies only the uid (getId) and name (getName) of the currency; all six rate fields remain
     * null.
     */
    public CurrencySummary(Currency currency) {
        this();
        id = currency.getId();
        description = currency.getName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getMinSell() {
        return minSell;
    }

    public void setMinSell(Double minSell) {
        this.minSell = minSell;
    }

    public Double getMaxSell() {
        return maxSell;
    }

    public void setMaxSell(Double maxSell) {
        this.maxSell = maxSell;
    }

    public Double getAverageSell() {
        return averageSell;
    }

    public void setAverageSell(Double averageSell) {
        this.averageSell = averageSell;
    }

    public Double getMinBuy() {
        return minBuy;
    }

    public void setMinBuy(Double minBuy) {
        this.minBuy = minBuy;
    }

    public Double getMaxBuy() {
        return maxBuy;
    }

    public void setMaxBuy(Double maxBuy) {
        this.maxBuy = maxBuy;
    }

    public Double getAverageBuy() {
        return averageBuy;
    }

    public void setAverageBuy(Double averageBuy) {
        this.averageBuy = averageBuy;
    }

    @Override
    public String toString() {
        // null and NaN print as-is, so an unset field reads "null" and a currency with no rates
        // reads "NaN".
        return "CurrencySummary{" +
                "id='" + id + '\'' +
                ", description='" + description + '\'' +
                ", minSell=" + minSell +
                ", maxSell=" + maxSell +
                ", averageSell=" + averageSell +
                ", minBuy=" + minBuy +
                ", maxBuy=" + maxBuy +
                ", averageBuy=" + averageBuy +
                '}';
    }
}
