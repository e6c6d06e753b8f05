/*
 * Reads a JSON response into a list of BankCurrencyItem records. It accepts either a top-level
 * array of item objects, or a top-level object whose keys are currencies and whose values are item
 * objects. In the keyed form, the key becomes the item's currency unless the inner object has its
 * own currency field. The list is replaced on every parse.
 */
package com.zenrinex.currencyrates.parser;

import android.util.JsonReader;
import android.util.JsonToken;

import com.zenrinex.currencyrates.model.BankCurrencyItem;
import com.zenrinex.framework.utils.CRLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class MinfinParser extends OnlineParser {
    /**
     * Null until parse runs; each run starts a fresh list.
     */
    private List<BankCurrencyItem> crossBankList;

    public MinfinParser(String url) throws MalformedURLException {
        super(url);
    }

    @Override
    protected void parse(InputStream inputStream) throws Exception {
        // InputStreamReader without a charset decodes with the platform default.
        JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        try {
            crossBankList = new ArrayList<>();
            // Any top-level value other than an array goes to parseObject, where beginObject
            // throws if it is not an object.
            if (jsonReader.peek() == JsonToken.BEGIN_ARRAY){
                parseArray(jsonReader);
            } else {
                parseObject(jsonReader);
            }
        } finally {
            // Closing the reader also closes the wrapped input stream, even when parsing fails.
            jsonReader.close();
        }
    }

    /**
     * For example, {"USD": {"ask": 27.5, "bid": 27.1}} gives one item with currency "USD", ask
     * 27.5 and bid 27.1.
     */
    private void parseObject(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()){
            String currency = jsonReader.nextName();
            BankCurrencyItem item = new BankCurrencyItem();
            // Set before the inner object is read, so a currency field inside that object
            // overwrites the key.
            item.setCurrency(currency);
            parseItemObject(jsonReader, item);
            crossBankList.add(item);
            CRLog.d(item.toString());
        }
        jsonReader.endObject();
    }

    /**
     * Array entries have no key, so their currency comes only from an inner currency field and
     * stays null without one.
     */
    private void parseArray(JsonReader jsonReader) throws Exception {
        jsonReader.beginArray();
        while (jsonReader.hasNext()){
            BankCurrencyItem item = new BankCurrencyItem();
            parseItemObject(jsonReader, item);
            crossBankList.add(item);
        }
        jsonReader.endArray();
    }

    /**
     * Reads one JSON object into {@code item}; unknown fields are skipped.
     */
    private void parseItemObject(JsonReader jsonReader, BankCurrencyItem item) throws Exception {
        // A JSON null for any handled field throws IllegalStateException rather than leaving the
        // field null.
        jsonReader.beginObject();
        while (jsonReader.hasNext()){
            String name = jsonReader.nextName();
            switch (name) {
                case "ask":
                    item.setAsk(jsonReader.nextDouble());
                    break;
                case "bid":
                    item.setBid(jsonReader.nextDouble());
                    break;
                case "trendAsk":
                    item.setTrendAsk(jsonReader.nextDouble());
                    break;
                case "trendBid":
                    item.setTrendBid(jsonReader.nextDouble());
                    break;
                case "currency":
                    item.setCurrency(jsonReader.nextString());
                    break;
                case "date":
                    // Goes through the string overload, so a date in another pattern is dropped
                    // and the date stays null.
                    item.setDate(jsonReader.nextString());
                    break;
                case "askCount":
                    // nextInt throws NumberFormatException for a number that is not a whole int,
                    // such as 3.5; nextDouble also accepts numeric strings.
                    item.setAskCount(jsonReader.nextInt());
                    break;
                case "askSum":
                    item.setAskSum(jsonReader.nextDouble());
                    break;
                case "bidCount":
                    item.setBidCount(jsonReader.nextInt());
                    break;
                case "bidSum":
                    item.setBidSum(jsonReader.nextDouble());
                    break;


                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
    }

    /**
     * Null if parse has not run yet.
     */
    public List<BankCurrencyItem> getCrossBankList() {
        return crossBankList;
    }
}
