package com.zenrinex.currencyrates.parser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Base of the feed parsers: fetches the URL over HTTP and hands the stream to the subclass.
 */
public abstract class OnlineParser {
    private URL url;

    public OnlineParser(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    /**
     * A failed request throws, for example FileNotFoundException on 404. The stream is closed
     * afterwards, whether or not parsing succeeded.
     */
    public void parse() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        InputStream inputStream = connection.getInputStream();
        try {
            parse(inputStream);
        } finally {
            inputStream.close();
            connection.disconnect();
        }
    }

    protected abstract void parse(InputStream inputStream) throws Exception;
}
