/*
 * String helpers for showing numbers and joining lists. formatPrice picks its decimal count from
 * the value's magnitude, so small rates keep their leading significant digit, and caps it at
 * maxDecimals. The join helpers place a separator between list items.
 */
package com.zenrinex.framework.utils;

import java.util.List;
import java.util.Locale;

public class StringUtils {

    public static String formatPrice(Double price, int maxDecimals){
        if (price == null)
            return "-";
        if (Double.isNaN(price))
            return "-";
        // Starts at 2 decimals and adds one for each multiplication by ten needed to reach at
        // least 1. For 0.005 that takes three steps (0.05, 0.5, 5), giving 5 decimals; the default
        // cap of 6 leaves it, so it prints 0.00500. Exactly zero uses 1 decimal and prints 0.0.
        int decimals = 2;
        double absValue = Math.abs(price);
        if (absValue == 0.0){
            decimals = 1;
        } else {
            while (absValue < 1) {
                absValue *= 10.0;
                decimals++;
            }
        }
        // A maxDecimals of 0 or less turns the cap off; formatPriceShort caps at 4, so 0.005
        // prints as 0.0050.
        if (maxDecimals > 0)
            decimals = Math.min(maxDecimals, decimals);
        // The %% escape yields a literal percent sign, so 5 decimals builds the pattern %.5f;
        // Locale.ENGLISH makes the decimal separator a dot.
        String format = String.format(Locale.ENGLISH, "%%.%df", decimals);
        String result = String.format(Locale.ENGLISH, format, price);
        return result;
    }

    public static String formatPrice(Double price){
        return formatPrice(price, 6);
    }

    public static String formatPriceShort(Double price){
        return formatPrice(price, 4);
    }

    public static String stringWithComponents(List<String> components) {
        return stringWithComponents(components, " ");
    }

    /**
     * A null separator joins with nothing, a null list returns null, and an empty list returns an
     * empty string; null items are appended as the text null.
     */
    public static String stringWithComponents(List<String> components, String separator) {
        if (separator == null)
            separator = "";
        if (components == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<components.size(); i++){
            if (i>0)
                sb.append(separator);
            sb.append(components.get(i));
        }
        return sb.toString();
    }

    public static String notNull(String value){
        return (value == null) ? "" : value;
    }

}
