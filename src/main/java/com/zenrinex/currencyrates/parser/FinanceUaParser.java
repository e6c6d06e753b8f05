/*
 * Reads an XML feed with a pull parser into lists of organizations, organization types, regions,
 * cities, currency codes and per-organization rates, plus the feed's source date. parse runs one
 * loop over the events. On each recognised container start tag it hands the same parser to a
 * sub-method, which consumes events up to that container's end tag. Control then returns to the
 * top loop, which advances and continues. Every sub-method appends to the instance lists, and
 * nothing clears them. A second parse on the same instance therefore adds to the first results.
 */
package com.zenrinex.currencyrates.parser;

import android.util.Xml;

import com.zenrinex.currencyrates.model.City;
import com.zenrinex.currencyrates.model.Currency;
import com.zenrinex.currencyrates.model.CurrencyRate;
import com.zenrinex.currencyrates.model.Organization;
import com.zenrinex.currencyrates.model.OrganizationType;
import com.zenrinex.currencyrates.model.Region;
import com.zenrinex.framework.utils.CRLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FinanceUaParser extends OnlineParser {
    private static final String TAG_CURRENCIES = "currencies";
    private static final String TAG_LINK = "link";
    private static final String TAG_ORGANIZATION = "organization";
    private static final String TAG_REGION = "region";
    private static final String TAG_CITY = "city";
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_PHONE = "phone";
    private static final String TAG_TITLE = "title";
    private static final String TAG_SOURCE = "source";
    private static final String TAG_ORGANIZATION_TYPE = "org_type";
    private static final String TAG_CITIES = "cities";
    private static final String TAG_REGIONS = "regions";
    private static final String TAG_ORGANIZATIONS = "organizations";
    private static final String TAG_ORGANIZATION_TYPES = "org_types";

    /**
     * Filled only by the parse methods below and exposed as is by the getters.
     */
    private List<Organization> organizationList = new ArrayList<>();
    private List<OrganizationType> organizationTypeList = new ArrayList<>();
    private List<City> cityList = new ArrayList<>();
    private List<Currency> currencyList = new ArrayList<>();
    private List<CurrencyRate> currencyRateList = new ArrayList<>();
    private List<Region> regionList = new ArrayList<>();
    /**
     * Taken from the source tag's date attribute; stays null if that tag is absent or its date
     * fails to parse.
     */
    private Date date;

    public FinanceUaParser(String url) throws MalformedURLException {
        super(url);
    }

    /**
     * Ends a loop at the first end tag with the given name. The match is by name only, not by
     * nesting depth, so an inner element with the same name would stop the loop early. The
     * END_DOCUMENT check ends the loop at end of input when the expected end tag never arrives.
     */
    private boolean shouldTerminateForTag(String tagName, XmlPullParser parser) throws XmlPullParserException {
        if (parser.getEventType() == XmlPullParser.END_TAG
                && parser.getName().equals(tagName)) {
            return true;
        }
        if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
            return true;
        }

        return false;
    }

    @Override
    protected void parse(InputStream inputStream) throws Exception {
        // Namespace processing is off, so getName returns tag names exactly as written. A null
        // encoding lets the parser work the encoding out from the input.
        XmlPullParser parser = Xml.newPullParser();

        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);

        // The first check sees START_DOCUMENT; the loop stops at the closing source tag or at end
        // of input.
        while (!shouldTerminateForTag(TAG_SOURCE, parser)) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String name = parser.getName();
                    // Logs only the start tags reached at this level; tags consumed inside a
                    // sub-method are not logged here.
                    CRLog.d(name);
                    // Start tags not listed here are ignored, and the loop just steps past them.
                    switch (name) {
                        case TAG_SOURCE:
                            date = parseDate(parser.getAttributeValue(null, "date"));
                            break;
                        case TAG_ORGANIZATIONS:
                            parseOrganizations(parser);
                            break;
                        // A currencies element inside an organization never reaches this case,
                        // because parseOrganization consumes it first. Only a top-level currencies
                        // list is read as currency codes.
                        case TAG_CURRENCIES:
                            parseCurrencyCodes(parser);
                            break;
                        case TAG_REGIONS:
                            parseRegions(parser);
                            break;
                        case TAG_CITIES:
                            parseCities(parser);
                            break;
                        case TAG_ORGANIZATION_TYPES:
                            parseOrganizationTypes(parser);
                            break;

                    }
                    break;

            }
            parser.next();
        }
    }

    /**
     * Builds a new formatter on each call. Any failure is logged and returns null instead of
     * propagating, including a missing attribute that arrives as null.
     */
    private static Date parseDate(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (Exception e) {
            CRLog.e("Can't parse date with specified format");
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Only organization start tags are acted on. Each parseOrganization call returns with the
     * parser on that organization's end tag, and next() moves past it.
     */
    private void parseOrganizations(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (!shouldTerminateForTag(TAG_ORGANIZATIONS, parser)) {
            final String name = parser.getName();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (name.equals(TAG_ORGANIZATION)) {
                        parseOrganization(parser);
                    }
                    break;
            }
            parser.next();
        }
    }

    /**
     * Expects to be entered on the organization start tag, so the first iteration reads the
     * element's own id attributes. Later child tags fill the other fields. Each start tag name is
     * first mapped to a ParseOrg value, then acted on.
     */
    private void parseOrganization(XmlPullParser parser) throws XmlPullParserException, IOException {
        Organization organization = new Organization();

        while (!shouldTerminateForTag(TAG_ORGANIZATION, parser)) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    // Reset for each start tag; names with no mapping stay UNKNOWN and match no
                    // action below.
                    ParseOrg parseOrg = ParseOrg.UNKNOWN;
                    switch (parser.getName()) {
                        case TAG_ORGANIZATION:
                            parseOrg = ParseOrg.ORGANIZATION;
                            break;
                        case TAG_TITLE:
                            parseOrg = ParseOrg.TITLE;
                            break;
                        case TAG_CITY:
                            parseOrg = ParseOrg.CITY;
                            break;
                        case TAG_REGION:
                            parseOrg = ParseOrg.REGION;
                            break;
                        case TAG_ADDRESS:
                            parseOrg = ParseOrg.ADDRESS;
                            break;
                        case TAG_LINK:
                            parseOrg = ParseOrg.LINK;
                            break;
                        case TAG_CURRENCIES:
                            parseOrg = ParseOrg.CURRENCIES;
                            break;
                        case TAG_PHONE:
                            parseOrg = ParseOrg.PHONE;
                            break;
                    }
                    switch (parseOrg) {
                        case ORGANIZATION:
                            organization.setId(parser.getAttributeValue(null, "id"));
                            // oldid and org_type must be present and numeric. Otherwise
                            // Long.valueOf throws NumberFormatException, and it propagates out of
                            // parse.
                            organization.setOldId(Long.valueOf(parser.getAttributeValue(null, "oldid")));
                            organization.setOrganizationTypeId(Long.valueOf(parser.getAttributeValue(null, TAG_ORGANIZATION_TYPE)));
                            break;
                        case CITY:
                            organization.setCityId(parser.getAttributeValue(null, "id"));
                            break;
                        case REGION:
                            organization.setRegionId(parser.getAttributeValue(null, "id"));
                            break;
                        case TITLE:
                            organization.setName(parser.getAttributeValue(null, "value"));
                            break;
                        case ADDRESS:
                            organization.setAddress(parser.getAttributeValue(null, "value"));
                            break;
                        case LINK:
                            organization.setHyperLink(parser.getAttributeValue(null, "href"));
                            break;
                        case PHONE:
                            organization.setPhone(parser.getAttributeValue(null, "value"));
                            break;
                        case CURRENCIES:
                            // Relies on the organization id having been set from the element's own
                            // start tag, which precedes its children. Rates found here are tied to
                            // that id.
                            parseCurrencies(parser, organization.getId());
                            break;
                    }

                    break;
            }
            parser.next();
        }
        // Added once the closing tag or end of input is reached, so a truncated feed still yields
        // a partly filled organization.
        organizationList.add(organization);
    }

    /**
     * Each c start tag becomes one CurrencyRate for orgId. For example, c with id="USD" ar="27.5"
     * br="27.1" gives ask 27.5 and bid 27.1. A missing ar or br attribute reaches Double.valueOf
     * as null and throws.
     */
    void parseCurrencies(XmlPullParser parser, String orgId) throws XmlPullParserException, IOException {
        while (!shouldTerminateForTag(TAG_CURRENCIES, parser)) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String name = parser.getName();
                    if (name.equals("c")) {
                        CurrencyRate rate = new CurrencyRate();
                        rate.setOrganizationId(orgId);
                        rate.setCurrencyId(parser.getAttributeValue(null, "id"));
                        rate.setAsk(Double.valueOf(parser.getAttributeValue(null, "ar")));
                        rate.setBid(Double.valueOf(parser.getAttributeValue(null, "br")));
                        currencyRateList.add(rate);
                    }
                    break;
            }
            parser.next();
        }
    }

    /**
     * Each org_type tag yields one type. The id must be numeric for Long.valueOf, while a missing
     * title is simply stored as null.
     */
    private void parseOrganizationTypes(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (!shouldTerminateForTag(TAG_ORGANIZATION_TYPES, parser)) {
            final String name = parser.getName();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (name.equals(TAG_ORGANIZATION_TYPE)) {
                        OrganizationType organizationType = new OrganizationType();
                        String title = parser.getAttributeValue(null, "title");
                        organizationType.setId(Long.valueOf(parser.getAttributeValue(null, "id")));
                        organizationType.setTitle(title);
                        organizationTypeList.add(organizationType);
                    }
                    break;
            }
            parser.next();
        }
    }

    /**
     * A city tag missing id or title gets null for that value, since getAttributeValue returns
     * null for absent attributes.
     */
    private void parseCities(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (!shouldTerminateForTag(TAG_CITIES, parser)) {
            final String name = parser.getName();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (name.equals(TAG_CITY)) {
                        City city = new City();
                        String id = parser.getAttributeValue(null, "id");
                        String title = parser.getAttributeValue(null, "title");
                        city.setId(id);
                        city.setName(title);
                        cityList.add(city);
                    }
                    break;
            }
            parser.next();
        }
    }

    /**
     * Same handling as cities: one Region per region tag, with absent attributes stored as null.
     */
    private void parseRegions(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (!shouldTerminateForTag(TAG_REGIONS, parser)) {
            final String name = parser.getName();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (name.equals(TAG_REGION)) {
                        Region region = new Region();
                        String id = parser.getAttributeValue(null, "id");
                        String title = parser.getAttributeValue(null, "title");
                        region.setId(id);
                        region.setName(title);
                        regionList.add(region);
                    }
                    break;
            }
            parser.next();
        }
    }

    /**
     * Uses the same c tag as parseCurrencies, but reads id and title into a Currency. Which method
     * handles a c tag depends only on whether its currencies element sits inside an organization.
     */
    private void parseCurrencyCodes(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (!shouldTerminateForTag(TAG_CURRENCIES, parser)) {
            final String name = parser.getName();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (name.equals("c")){
                        Currency currency = new Currency();
                        String id = parser.getAttributeValue(null, "id");
                        String title = parser.getAttributeValue(null, "title");
                        currency.setId(id);
                        currency.setName(title);
                        currencyList.add(currency);

                    }
                    break;
            }
            parser.next();
        }
    }

    /**
     * The getters return the live lists, so changes made by callers are seen by this parser and by
     * later parses.
     */
    public List<Organization> getOrganizationList() {
        return organizationList;
    }

    public List<OrganizationType> getOrganizationTypeList() {
        return organizationTypeList;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public List<Currency> getCurrencyList() {
        return currencyList;
    }

    public List<CurrencyRate> getCurrencyRateList() {
        return currencyRateList;
    }

    public List<Region> getRegionList() {
        return regionList;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Names the organization child tags parseOrganization acts on; UNKNOWN covers every other tag.
     */
    private enum ParseOrg{
        ORGANIZATION, CITY, REGION, TITLE, ADDRESS, LINK, PHONE, CURRENCIES, UNKNOWN
    }
}
