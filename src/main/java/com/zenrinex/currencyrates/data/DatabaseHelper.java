/*
 * Keeps the app's SQLite copy of rate data: uid/name reference tables for cities, regions,
 * currencies and organization types, an organization table, per-organization rates, and a separate
 * table of bank items tagged with a field type. Writers empty tables with clearFinanceTables or
 * clearMinfinTables and refill them through the bulkInsert methods, each of which runs one
 * transaction around a single compiled statement. Readers rebuild model objects from cursors;
 * rates() and getSummary() connect rates to organizations, cities, regions and types by uid
 * lookups and read the selected cities and currencies from Preferences. Any change of schema
 * version drops every table and clears the stored refresh dates.
 */
package com.zenrinex.currencyrates.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.model.BankCurrencyItem;
import com.zenrinex.currencyrates.model.City;
import com.zenrinex.currencyrates.model.CommonEntity;
import com.zenrinex.currencyrates.model.Currency;
import com.zenrinex.currencyrates.model.CurrencyRate;
import com.zenrinex.currencyrates.model.Organization;
import com.zenrinex.currencyrates.model.OrganizationType;
import com.zenrinex.currencyrates.model.Region;
import com.zenrinex.framework.utils.CRLog;
import com.zenrinex.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used to build Preferences in resetDatabase, filteredCurrencyList and rates.
     */
    private Context context;
    private static final String DB_NAME = "currency_rates";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which discards all
     * stored rows.
     */
    private static final int DB_VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Tables link through the uid columns, not _id: rate_currency_id holds a currency_uid,
        // rate_org_id an organization_uid, and organization_city_id and organization_region_id
        // hold a city_uid and a region_uid. org_type_uid is INTEGER while the other uids are TEXT.
        String[] createSql = {
                "CREATE TABLE cr_city (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_uid TEXT NOT NULL UNIQUE, city_name TEXT);",
                "CREATE TABLE cr_region (_id INTEGER PRIMARY KEY AUTOINCREMENT, region_uid TEXT NOT NULL UNIQUE, region_name TEXT);",
                "CREATE TABLE cr_currency (_id INTEGER PRIMARY KEY AUTOINCREMENT, currency_uid TEXT NOT NULL UNIQUE, currency_name TEXT);",
                "CREATE TABLE cr_org_type (_id INTEGER PRIMARY KEY AUTOINCREMENT, org_type_uid INTEGER NOT NULL UNIQUE, org_type_name TEXT);",
                "CREATE TABLE cr_organization (_id INTEGER PRIMARY KEY AUTOINCREMENT, organization_uid TEXT NOT NULL UNIQUE, organization_old_id INTEGER, organization_type_id INTEGER, organization_name TEXT, organization_region_id TEXT, organization_city_id TEXT, organization_phone TEXT, organization_address TEXT, organization_link TEXT);",
                "CREATE TABLE cr_rate (_id INTEGER PRIMARY KEY AUTOINCREMENT, rate_currency_id TEXT NOT NULL, rate_org_id TEXT NOT NULL, rate_ask REAL, rate_bid REAL);",
                "CREATE TABLE cr_minfin (_id INTEGER PRIMARY KEY AUTOINCREMENT, mf_currency TEXT NOT NULL, mf_ask REAL, mf_bid REAL, mf_date TEXT, mf_trendAsk REAL, mf_trendBid REAL, mf_askCount INTEGER, mf_bidCount INTEGER, mf_askSum REAL, mf_bidSum REAL, mf_fieldType INTEGER);"
        };

        // Runs on first open and again from resetDatabase once the old tables are dropped.
        for (String sql : createSql) {
            sqLiteDatabase.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Both version numbers are ignored, so every upgrade ends with an empty schema and all
        // stored rows are lost.
        resetDatabase(sqLiteDatabase);
    }

    /**
     * Deletes the rows but keeps the tables; all the deletions commit together as one transaction.
     */
    private void clearTables(String[] tables) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        for (String table : tables) {
            database.execSQL(String.format("DELETE FROM %s", table));
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Clear the table with minfin bank items
     */
    public void clearMinfinTables() {
        clearTables(new String[]{"cr_minfin"});
    }

    /**
     * Clear tables with rates, organizations and reference data (everything except minfin bank items)
     */
    public void clearFinanceTables() {
        clearTables(new String[]{ "cr_rate", "cr_organization", "cr_city", "cr_region", "cr_currency", "cr_org_type"});
    }

    /**
     * Drops all seven tables, clears the two stored dates in Preferences so they no longer
     * describe data that is gone, and recreates the schema. It works on the database passed in by
     * onUpgrade, because calling getWritableDatabase from inside an open in progress would fail as
     * a recursive call.
     */
    private boolean resetDatabase(SQLiteDatabase sqLiteDatabase) {
        final String dropSql = "DROP TABLE IF EXISTS %s";
        String[] tables = new String[]{
                "cr_rate", "cr_organization", "cr_city", "cr_region", "cr_currency", "cr_org_type", "cr_minfin"
        };

        for (String table : tables) {
            sqLiteDatabase.execSQL(String.format(dropSql, table));
        }

        Preferences preferences = new Preferences(context);
        preferences.setActualRatesDate(null);
        preferences.setLastRefreshDate(null);

        onCreate(sqLiteDatabase);
        return true;
    }

    /**
     * Shared insert for the three uid/name reference tables. Items arrive as a raw List and are
     * cast to CommonEntity, so any element of another type throws ClassCastException partway
     * through and the whole batch rolls back. Table and column names are formatted into the SQL,
     * and only the values are bound.
     */
    private boolean bulkInsertCommonEntities(List items, String tableName, String idFieldName, String nameFieldName) {
        SQLiteDatabase db = getWritableDatabase();

        // For cities this gives INSERT INTO cr_city(city_uid, city_name) VALUES (?, ?);
        String sql = String.format("INSERT INTO %s(%s, %s) VALUES (?, ?);", tableName, idFieldName, nameFieldName);
        // Compiled once and rebound for each item, so the SQL is parsed only once per batch.
        SQLiteStatement statement = db.compileStatement(sql);

        db.beginTransaction();
        try {
            for (Object o : items) {
                CommonEntity entity = (CommonEntity)o;

                // bindString rejects null, so every entity needs a non-null id and name, or the
                // batch throws and is rolled back.
                statement.clearBindings();
                statement.bindString(1, entity.getId());
                statement.bindString(2, entity.getName());
                statement.execute();
            }

            // Reached only when every insert succeeded. A duplicate uid breaks the UNIQUE
            // constraint, execute throws, and endTransaction then rolls back the whole batch
            // instead of committing part of it, which is why tables are cleared before they are
            // refilled.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closed in finally, so the compiled statement is released even when an insert throws.
            statement.close();
        }

        CRLog.d("Inserted " + items.size() + " items");
        // true is returned on every normal exit; a failure shows up as an exception, never as
        // false. The other bulkInsert methods behave the same way.
        return true;
    }

    /**
     * Insert list of cities
     * @param items list of cities
     * @return operation result. true = success
     */
    public boolean bulkInsertCities(List<City> items) {
        CRLog.d("Inserting cities");
        return bulkInsertCommonEntities(items, "cr_city", "city_uid", "city_name");
    }

    /**
     * Insert list of regions
     * @param items list of regions
     * @return operation result. true = success
     */
    public boolean bulkInsertRegions(List<Region> items) {
        CRLog.d("Inserting regions");
        return bulkInsertCommonEntities(items, "cr_region", "region_uid", "region_name");
    }

    /**
     * Insert list of currencies
     * @param items list of currencies
     * @return operation result. true = success
     */
    public boolean bulkInsertCurrencies(List<Currency> items) {
        CRLog.d("Inserting currencies");
        return bulkInsertCommonEntities(items, "cr_currency", "currency_uid", "currency_name");
    }

    /**
     * Insert list of organizations
     * @param items list of organizations
     * @return operation result. true = success
     */
    public boolean bulkInsertOrganizations(List<Organization> items) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement statement = database.compileStatement("INSERT INTO cr_organization(organization_uid, organization_old_id, organization_type_id, organization_name, organization_region_id, organization_city_id, organization_phone, organization_address, organization_link) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);");

        database.beginTransaction();
        try {
            for (Organization organization : items) {
                statement.clearBindings();
                statement.bindString(1, organization.getId());
                // Old id and type id are bound as longs; organization_type_id is later matched
                // against org_type_uid in getTypeName.
                statement.bindLong(2, organization.getOldId());
                statement.bindLong(3, organization.getOrganizationTypeId());
                // Optional text fields pass through StringUtils.notNull before binding. The uid,
                // region id and city id are bound directly, so bindString's null check makes them
                // required.
                statement.bindString(4, StringUtils.notNull(organization.getName()));
                statement.bindString(5, organization.getRegionId());
                statement.bindString(6, organization.getCityId());
                statement.bindString(7, StringUtils.notNull(organization.getPhone()));
                statement.bindString(8, StringUtils.notNull(organization.getAddress()));
                statement.bindString(9, StringUtils.notNull(organization.getHyperLink()));
                statement.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }
        return true;
    }

    /**
     * Insert list of organization types
     * @param items list of organization types
     * @return operation result. true = success
     */
    public boolean bulkInsertOrganizationTypes(List<OrganizationType> items) {
        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement statement = database.compileStatement("INSERT INTO cr_org_type(org_type_uid, org_type_name) VALUES (?, ?);");

        database.beginTransaction();
        try {
            for (OrganizationType organizationType : items) {
                statement.clearBindings();
                // The type id is bound as a number, matching the INTEGER org_type_uid column.
                statement.bindLong(1, organizationType.getId());
                statement.bindString(2, organizationType.getTitle());
                statement.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }
        return true;
    }

    /**
     * Insert list of currency rates
     * @param items list of currency rates
     * @return operation result. true = success
     */
    public boolean bulkInsertCurrencyRates(List<CurrencyRate> items) {
        SQLiteDatabase database = getWritableDatabase();
        // cr_rate has no unique key, so a repeated currency/organization pair is stored as a
        // second row and counts twice in the min, max and avg aggregates.
        SQLiteStatement statement = database.compileStatement("INSERT INTO cr_rate(rate_currency_id, rate_org_id, rate_ask, rate_bid) VALUES (?, ?, ?, ?);");

        database.beginTransaction();
        try {
            for (CurrencyRate rate : items) {

                statement.clearBindings();
                statement.bindString(1, rate.getCurrencyId());
                statement.bindString(2, rate.getOrganizationId());
                statement.bindDouble(3, rate.getAsk());
                statement.bindDouble(4, rate.getBid());
                statement.execute();

            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }

        CRLog.d("Rates total = " + items.size());

        return true;
    }

    /**
     * Insert list of banks items
     * @param items list of banks items
     * @param fieldType field type
     */
    public void bulkInsertBankCurrencyItems(List<BankCurrencyItem> items, int fieldType) {
        // fieldType is an int joined into the SQL as a numeric literal, so every row from one call
        // carries the same type, which getBankItems later filters on. The other ten columns are
        // bound for each item.
        String sql = "INSERT INTO cr_minfin(mf_currency, mf_ask, mf_bid, mf_date, mf_trendAsk, mf_trendBid, mf_askCount, " +
                "mf_bidCount, mf_askSum, mf_bidSum, mf_fieldType) VALUES (?, ?, ?, ?, ?," +
                "?, ?, ?, ?, ?, " + fieldType + ");";

        SQLiteDatabase database = getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(sql);

        database.beginTransaction();
        try {
            for (BankCurrencyItem item : items) {

                statement.clearBindings();
                // currency is bound with bindString and must be non-null; from the date onward the
                // OrNull helpers turn missing values into SQL NULL, and getBankItems skips those
                // columns when it reads them back.
                statement.bindString(1, item.getCurrency());
                statement.bindDouble(2, item.getAsk());
                statement.bindDouble(3, item.getBid());
                bindStringOrNull(statement, 4, item.getDateStr());
                bindDoubleOrNull(statement, 5, item.getTrendAsk());
                bindDoubleOrNull(statement, 6, item.getTrendBid());
                bindLongOrNull(statement, 7, item.getAskCount());
                bindLongOrNull(statement, 8, item.getBidCount());
                bindDoubleOrNull(statement, 9, item.getAskSum());
                bindDoubleOrNull(statement, 10, item.getBidSum());
                statement.execute();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }

        CRLog.d("Minfin bulkinsert done");
    }


    /**
     * extraWhere is passed as a raw selection with no bound arguments, so it must already be valid
     * SQL with its literals quoted; null returns every currency. DISTINCT applies to the uid/name
     * pair.
     */
    public List<Currency> currencyList(String extraWhere) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(true, "cr_currency",
                                 new String[] {"currency_uid", "currency_name"},
                                 extraWhere,
                                 null,
                                 null,
                                 null,
                                 null,
                                 null);
        if (cursor == null)
            return null;

        List<Currency> currencies = new ArrayList<>(cursor.getCount() + 1);
        // When moveToFirst is false there are no rows and the list stays empty; otherwise the loop
        // steps with moveToNext once per row.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(0);
                String name = cursor.getString(1);

                Currency currency = new Currency();
                currency.setId(id);
                currency.setName(name);

                currencies.add(currency);

                cursor.moveToNext();
            }
        }

        cursor.close();

        return currencies;
    }

    /**
     * Get list of a bank items
     * @param fieldType field type
     * @return list of a bank items
     */
    public List<BankCurrencyItem> getBankItems(int fieldType) {
        SQLiteDatabase database = getReadableDatabase();

        // GROUP BY mf_currency with no aggregate returns one row per distinct currency among rows
        // of this field type, ordered by currency, with every column selected.
        Cursor cursor = database.query("cr_minfin", null, "mf_fieldType = ?", new String[] {String.valueOf(fieldType)}, "mf_currency", null, "mf_currency");

        if (cursor == null)
            return null;

        List<BankCurrencyItem> items = new ArrayList<BankCurrencyItem>(cursor.getCount());
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                BankCurrencyItem item = new BankCurrencyItem();
                // Columns are matched by name, so their order in the table doesn't matter; _id and
                // mf_fieldType match no case and are ignored.
                String[] names = cursor.getColumnNames();
                for (String name : names) {
                    int index = cursor.getColumnIndex(name);

                    // NULL columns are skipped, so the item's field keeps whatever value
                    // BankCurrencyItem starts with.
                    if (cursor.isNull(index))
                        continue;

                    switch (cursor.getColumnName(index)) {
                        case "mf_currency":
                            item.setCurrency(cursor.getString(index));
                            break;
                        case "mf_ask":
                            item.setAsk(cursor.getDouble(index));
                            break;
                        case "mf_bid":
                            item.setBid(cursor.getDouble(index));
                            break;
                        case "mf_date":
                            item.setDate(cursor.getString(index));
                            break;
                        case "mf_trendAsk":
                            item.setTrendAsk(cursor.getDouble(index));
                            break;
                        case "mf_trendBid":
                            item.setTrendBid(cursor.getDouble(index));
                            break;
                        case "mf_askCount":
                            item.setAskCount(cursor.getInt(index));
                            break;
                        case "mf_bidCount":
                            item.setBidCount(cursor.getInt(index));
                            break;
                        case "mf_askSum":
                            item.setAskSum(cursor.getDouble(index));
                            break;
                        case "mf_bidSum":
                            item.setBidSum(cursor.getDouble(index));
                            break;
                    }
                }

                items.add(item);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return items;
    }

    /**
     * Get a Currency entity by id
     * @param currencyId currency id
     * @return a Currency entity
     */
    public Currency getCurrency(String currencyId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(true, "cr_currency",
                new String[]{"currency_uid", "currency_name"},
                "currency_uid = ?",
                new String[]{ currencyId },
                null, null, null, null);
        if (cursor == null)
            return null;

        Currency currency = null;
        // Returns the first matching row, or null for an unknown uid; getSummary relies on that
        // null to stop early.
        if (cursor.moveToFirst()) {
            String id = cursor.getString(0);
            String name = cursor.getString(1);

            currency = new Currency();
            currency.setId(id);
            currency.setName(name);
        }

        cursor.close();

        return currency;
    }

    public List<Currency> currencyList() {
        return currencyList(null);
    }

    /**
     * Get list of currencies, filtered to the currencies selected in preferences
     * @return list of selected currencies
     */
    public List<Currency> filteredCurrencyList() {
        Preferences preferences = new Preferences(context);

        Set<String> filtered = preferences.getSelectedCurrencies();
        String strFiltered = null;

        // A null or empty selection leaves the filter null, which makes currencyList return every
        // currency.
        if (filtered != null && filtered.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("currency_uid IN (");
            // Example: a selection of {a, b'c} builds currency_uid IN ('a','b''c'), with the
            // values in the set's iteration order.
            for (String val : filtered) {
                // strFiltered is null only before the first value, so it serves as the comma flag
                // until it is overwritten with the finished clause.
                if (strFiltered != null)
                    sb.append(',');
                // quotes are doubled so the value stays a single SQL literal
                sb.append('\'').append(val == null ? null : val.replace("'", "''")).append('\'');
                strFiltered = val;
            }
            sb.append(")");
            strFiltered = sb.toString();
        }

        return currencyList(strFiltered);
    }

    /**
     * Get list of cities in the database
     * @return list of cities
     */
    public List<City> cityList() {
        // Unfiltered: the selected cities are applied only in rates().
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(true, "cr_city",
                new String[] {"city_uid", "city_name"},
                null,
                null,
                null,
                null,
                null,
                null);
        if (cursor == null)
            return null;

        List<City> cities = new ArrayList<>(cursor.getCount() + 1);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(0);
                String name = cursor.getString(1);

                City city = new City();
                city.setId(id);
                city.setName(name);

                cities.add(city);

                cursor.moveToNext();
            }
        }

        cursor.close();

        return cities;
    }

    /**
     * Get selected aggregated rate for a currency
     * @param currencyId currency id
     * @param rateType 1 = minimum, 2 = maximum, otherwise average
     * @param field 1 = ask, otherwise bid
     * @return aggregated rate
     */
    public Double currencySummary(String currencyId, int rateType, int field) {
        SQLiteDatabase db = getReadableDatabase();

        // Example: rateType 2 with field 1 selects max(rate_ask). Any rateType other than 1 or 2,
        // such as the 3 that getSummary passes, selects avg.
        String fieldStr = (field == 1) ? "rate_ask" : "rate_bid";
        String rateTypeStr = "avg";
        if (rateType == 1) {
            rateTypeStr = "min";
        }
        else if (rateType == 2) {
            rateTypeStr = "max";
        }

        // Aggregates over every organization's rate for the currency, ignoring the selected
        // cities. An aggregate without GROUP BY always yields one row, so a currency with no rates
        // shows up as a NULL value in that row, which gives NaN.
        Cursor cursor = db.query("cr_rate", new String[]{String.format("%s(%s)", rateTypeStr, fieldStr)}, "rate_currency_id = ?", new String[] {currencyId}, null, null, null);
        // A null cursor gives NaN, the same result as a currency with no rates.
        if (cursor == null)
            return Double.NaN;

        Double result = Double.NaN;
        if (cursor.moveToFirst()) {
            result = cursor.isNull(0) ? Double.NaN : cursor.getDouble(0);
        }
        else
            result = 0.0;

        cursor.close();
        return result;
    }

    /**
     * Get list of rates and related entities for selected currency
     * @param currencyId currency id
     * @return list of rates
     */
    public List<OrganizationInfo> rates(String currencyId) {
        SQLiteDatabase db = getReadableDatabase();

        // If the currency has no rates, this returns an empty list.
        Cursor cursor = db.query("cr_rate", new String[] {"rate_org_id", "rate_ask", "rate_bid"}, "rate_currency_id = ?", new String[] {currencyId}, null, null, null);
        if (cursor == null)
            return null;

        List<OrganizationInfo> rates = new ArrayList<>(cursor.getCount());

        if (cursor.moveToFirst()) {
            // Preferences are read once per call, and only when at least one rate row exists.
            Preferences preferences = new Preferences(context);
            Set<String> selectedCities = preferences.getSelectedCities();

            for (int i = 0; i < cursor.getCount(); i++) {
                OrganizationInfo info = new OrganizationInfo();

                String orgId = cursor.getString(0);

                CurrencyRate rate = new CurrencyRate();
                rate.setCurrencyId(currencyId);
                rate.setOrganizationId(orgId);
                rate.setAsk(cursor.getDouble(1));
                rate.setBid(cursor.getDouble(2));

                info.setRate(rate);

                // Each rate row triggers four more single-row lookups (its organization, then that
                // organization's city, region and type name), so the number of queries grows with
                // the number of rates. The lookups run before the city filter, so rows that get
                // dropped still cost their queries.
                Organization organization = getOrganization(info.getRate().getOrganizationId());
                info.setOrganization(organization);
                // City and region names are looked up by the uids stored on the organization.
                info.setCity(getCity(organization.getCityId()));
                info.setRegion(getRegion(organization.getRegionId()));
                info.setType(getTypeName(organization.getOrganizationTypeId()));

                boolean added = true;
                // A null or empty city selection keeps every rate; otherwise only organizations
                // whose city uid is selected stay. Example: with {k} selected and rates from
                // organizations in cities k and m, only the k rate is returned.
                if (selectedCities != null && selectedCities.size() > 0) {
                    added = selectedCities.contains(info.getOrganization().getCityId());
                }

                if (added)
                    rates.add(info);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return rates;
    }

    /**
     * Get organization entity
     * @param organizationId organization id
     * @return organization entity
     */
    public Organization getOrganization(String organizationId) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query("cr_organization",
                new String[] {"organization_uid",
                              "organization_old_id",
                              "organization_type_id",
                              "organization_name",
                              "organization_region_id",
                              "organization_city_id",
                              "organization_address",
                              "organization_phone",
                              "organization_link"},
                              "organization_uid = ?", new String[] {organizationId}, null, null, null);
        if (cursor == null)
            return null;

        Organization organization = null;

        if (cursor.moveToFirst()) {
            organization = new Organization();

            // The id comes from the argument rather than column 0, which holds the same value
            // because of the WHERE clause.
            organization.setId(organizationId);
            organization.setOldId(cursor.getLong(1));
            organization.setOrganizationTypeId(cursor.getLong(2));
            organization.setName(cursor.getString(3));
            organization.setRegionId(cursor.getString(4));
            organization.setCityId(cursor.getString(5));
            // Column 6 is the address and column 7 the phone, following the projection above,
            // which orders them differently from the insert.
            organization.setAddress(cursor.getString(6));
            organization.setPhone(cursor.getString(7));
            organization.setHyperLink(cursor.getString(8));
        }

        cursor.close();

        return organization;
    }

    /**
     * Returns a single column from the first row whose idField equals id, or null when none
     * matches; the table and column names are formatted in and the id is bound.
     */
    private String valueOfCommonEntity(String tableName, String idField, String id, String valueField) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(true, tableName, new String[] {valueField}, String.format("%s = ?", idField), new String[] { id }, null, null, null, null);
        if (cursor == null)
            return null;
        String value = null;
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();

        return value;
    }

    private String getTypeName(long organizationTypeId) {
        // The long is passed as text. Because org_type_uid has INTEGER affinity, SQLite converts
        // the text to a number for the comparison, so "5" matches 5.
        return valueOfCommonEntity("cr_org_type", "org_type_uid", String.valueOf(organizationTypeId), "org_type_name");
    }

    /**
     * Get city name by id
     * @param cityId city id
     * @return city name
     */
    public String getCity(String cityId) {
        return valueOfCommonEntity("cr_city", "city_uid", cityId, "city_name");
    }

    /**
     * Get region name by id
     * @param regionId region id
     * @return region name
     */
    public String getRegion(String regionId) {
        return valueOfCommonEntity("cr_region", "region_uid", regionId, "region_name");
    }

    /**
     * A summary information (min/max/average rates, currency id/name) for a currency
     * @param currencyId currency id
     * @return summary info
     */
    public CurrencySummary getSummary(String currencyId) {
        Currency currency = getCurrency(currencyId);

        // An unknown currency returns null before any aggregate query runs.
        if (currency == null)
            return null;

        CurrencySummary summary = new CurrencySummary(currency);
        // Six aggregate queries in all: sell uses field 1 (rate_ask), buy uses field 2 (rate_bid),
        // and rateType 3 falls through to avg.
        summary.setMinSell(currencySummary(currency.getId(), 1, 1));
        summary.setMaxSell(currencySummary(currency.getId(), 2, 1));
        summary.setAverageSell(currencySummary(currency.getId(), 3, 1));
        summary.setMinBuy(currencySummary(currency.getId(), 1, 2));
        summary.setMaxBuy(currencySummary(currency.getId(), 2, 2));
        summary.setAverageBuy(currencySummary(currency.getId(), 3, 2));

        return summary;
    }

    /**
     * These helpers map a null wrapper to SQL NULL instead of unboxing it, which would throw
     * NullPointerException.
     */
    private void bindDoubleOrNull(SQLiteStatement stmt, int index, Double value) {
        if (value == null)
            stmt.bindNull(index);
        else
            stmt.bindDouble(index, value);
    }

    /**
     * The Integer is widened to long for bindLong.
     */
    private void bindLongOrNull(SQLiteStatement stmt, int index, Integer value) {
        if (value == null)
            stmt.bindNull(index);
        else
            stmt.bindLong(index, value);
    }

    private void bindStringOrNull(SQLiteStatement stmt, int index, String value) {
        if (value == null)
            stmt.bindNull(index);
        else
            stmt.bindString(index, value);
    }
}
