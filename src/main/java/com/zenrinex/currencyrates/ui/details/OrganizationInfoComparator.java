/*
 * Orders OrganizationInfo items by one of three fields chosen by the int constants: name, ask
 * (FIELD_SELL) or bid (FIELD_BUY). Any value other than FIELD_BUY or FIELD_SELL sorts by name, and
 * setField can change the field between sorts.
 */
package com.zenrinex.currencyrates.ui.details;

import com.zenrinex.currencyrates.data.OrganizationInfo;

import java.util.Comparator;

public class OrganizationInfoComparator implements Comparator<OrganizationInfo> {

    public final static int FIELD_NAME = 1;
    public final static int FIELD_SELL = 2;
    public final static int FIELD_BUY = 3;

    private int field;


    public OrganizationInfoComparator(int fieldToCompare) {
        field = fieldToCompare;
    }

    /**
     * Null names sort before any non-null name, and two nulls compare equal. Otherwise
     * String.compareTo applies, which is case-sensitive and compares by UTF-16 code units.
     */
    private int compareByName(OrganizationInfo info1, OrganizationInfo info2) {
        String member1 = info1.getOrganization().getName();
        String member2 = info2.getOrganization().getName();
        int result = 0;

        if (member1 == null) {
            result = (member2 == null) ? 0 : -1;
        }
        else if (member2 == null) {
            result = 1;
        }
        else {
            result = member1.compareTo(member2);
        }
        return result;
    }

    /**
     * Double.compare sorts in ascending order, so an ask of 27.4 comes before 27.6.
     */
    private int compareBySell(OrganizationInfo info1, OrganizationInfo info2) {
        Double member1 = info1.getRate().getAsk();
        Double member2 = info2.getRate().getAsk();
        return Double.compare(member1, member2);
    }

    private int compareByBuy(OrganizationInfo info1, OrganizationInfo info2) {
        Double member1 = info1.getRate().getBid();
        Double member2 = info2.getRate().getBid();
        return Double.compare(member1, member2);
    }

    @Override
    public int compare(OrganizationInfo info1, OrganizationInfo info2) {
        int result = 0;


        if (FIELD_BUY == field) {
            result = compareByBuy(info1, info2);
        }
        else if (FIELD_SELL == field) {
            result = compareBySell(info1, info2);
        }
        else {
            result = compareByName(info1, info2);
        }



        return result;
    }

    public int getField() {
        return this.field;
    }

    public void setField(int f) {
        this.field = f;
    }
}
