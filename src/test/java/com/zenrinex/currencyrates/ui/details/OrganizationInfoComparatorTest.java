/*
 * Checks that OrganizationInfoComparator orders OrganizationInfo entries by organization name, ask
 * or bid, according to the field code it is built with. Each case sorts the same entries and joins
 * the resulting names into one string, so a single assertion checks the whole order.
 */
package com.zenrinex.currencyrates.ui.details;

import static org.junit.Assert.assertEquals;

import com.zenrinex.currencyrates.data.OrganizationInfo;
import com.zenrinex.currencyrates.model.CurrencyRate;
import com.zenrinex.currencyrates.model.Organization;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OrganizationInfoComparatorTest {

    /**
     * Builds an entry that carries only what these cases compare: the organization name and the
     * ask and bid of its rate.
     */
    private static OrganizationInfo info(String name, double ask, double bid) {
        Organization organization = new Organization();
        organization.setName(name);
        CurrencyRate rate = new CurrencyRate();
        rate.setAsk(ask);
        rate.setBid(bid);
        OrganizationInfo info = new OrganizationInfo();
        info.setOrganization(organization);
        info.setRate(rate);
        return info;
    }

    private static String sorted(int field, OrganizationInfo... infos) {
        List<OrganizationInfo> list = new ArrayList<>(Arrays.asList(infos));
        Collections.sort(list, new OrganizationInfoComparator(field));
        StringBuilder names = new StringBuilder();
        for (OrganizationInfo info : list)
            names.append(info.getOrganization().getName()).append(';');
        return names.toString();
    }

    @Test
    public void sortsByNameAskOrBid() {
        OrganizationInfo beta = info("Beta", 27.4, 27.0);
        OrganizationInfo alpha = info("Alpha", 28.0, 26.5);
        OrganizationInfo unnamed = info(null, 27.9, 27.2);
        assertEquals("null;Alpha;Beta;", sorted(OrganizationInfoComparator.FIELD_NAME, beta, alpha, unnamed));
        // Sell order follows the ask upward: 27.4, 27.9, 28.0.
        assertEquals("Beta;null;Alpha;", sorted(OrganizationInfoComparator.FIELD_SELL, beta, alpha, unnamed));
        // Buy order follows the bid upward: 26.5, 27.0, 27.2.
        assertEquals("Alpha;Beta;null;", sorted(OrganizationInfoComparator.FIELD_BUY, beta, alpha, unnamed));
        // Field code 0 still reorders the pair, putting Alpha ahead of Beta.
        assertEquals("Alpha;Beta;", sorted(0, beta, alpha));
    }
}
