/*
 * Serializable holder for one currency's quotes: ask and bid prices, their trends, per-side counts
 * and sums, and a timestamp. The timestamp can be set from a "yyyy-MM-dd HH:mm:ss" string and read
 * back in the same pattern through getDateStr. Both of those use the one static formatter. All
 * values are boxed, so any field that was never set reads back as null.
 */
package com.zenrinex.currencyrates.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BankCurrencyItem implements Serializable {

    /**
     * Shared by every instance, so setDate(String) and getDateStr always use this one pattern.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Double ask;
    private Double bid;
    private String currency;
    private Date date;
    private Double trendAsk;
    private Double trendBid;

    /**
     * Counts are Integer and sums are Double, filled independently; nothing here derives one from
     * the other.
     */
    private Integer askCount;
    private Double askSum;
    private Integer bidCount;

    private Double bidSum;

    public Double getAsk() {
        return ask;
    }

    public void setAsk(Double ask) {
        this.ask = ask;
    }

    public Double getAskSum() {
        return askSum;
    }

    public void setAskSum(Double askSum) {
        this.askSum = askSum;
    }

    public Double getBid() {
        return bid;
    }

    public void setBid(Double bid) {
        this.bid = bid;
    }

    public Integer getAskCount() {
        return askCount;
    }

    public void setAskCount(Integer askCount) {
        this.askCount = askCount;
    }

    public Integer getBidCount() {
        return bidCount;
    }

    public void setBidCount(Integer bidCount) {
        this.bidCount = bidCount;
    }

    public Double getBidSum() {
        return bidSum;
    }

    public void setBidSum(Double bidSum) {
        this.bidSum = bidSum;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Double getTrendAsk() {
        return trendAsk;
    }

    public void setTrendAsk(Double trendAsk) {
        this.trendAsk = trendAsk;
    }

    public Double getTrendBid() {
        return trendBid;
    }

    public void setTrendBid(Double trendBid) {
        this.trendBid = trendBid;
    }

    /**
     * DateFormat.parse reads from the start of the string and ignores trailing text. A null
     * argument throws NullPointerException inside the try, so it too leaves the date as it was.
     */
    public void setDate(String date) {
        try {
            setDate(format.parse(date));
        } catch (Exception e) {
            // an unparseable date leaves the current value unchanged
        }
    }

    /**
     * Guarded because formatting a null Date would throw; callers get null instead.
     */
    public String getDateStr() {
        if (date == null) return null;
        return format.format(date);
    }

    /**
     * Prints the raw Date through Date.toString, not the shared pattern.
     */
    @Override
    public String toString() {
        return "BankCurrencyItem{" +
                "ask=" + ask +
                ", bid=" + bid +
                ", currency='" + currency + '\'' +
                ", date=" + date +
                ", trendAsk=" + trendAsk +
                ", trendBid=" + trendBid +
                ", askCount=" + askCount +
                ", askSum=" + askSum +
                ", bidCount=" + bidCount +
                ", bidSum=" + bidSum +
                '}';
    }
}
