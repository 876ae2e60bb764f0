/*
 * Formats text for display by turning ASCII digits into Persian digits and grouping a price's
 * thousands with commas.
 */
package com.talneren.vidbox.utils;

import java.util.Locale;

public class PersianDigitConverter {

    public String PerisanNumber(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // For example, '7' becomes U+06F0 + 7, which is U+06F7; every other character passes
            // through unchanged.
            out.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + c - '0') : c);
        }
        return out.toString();
    }

    // "15000" -> "15,000"; "" (a plan not on sale) stays ""
    public String PriceNumber(String price) {
        if (price.isEmpty()) {
            return "";
        }
        // Any non-digit input, such as "15,000" or a blank, makes Long.parseLong throw a
        // NumberFormatException.
        return String.format(Locale.US, "%,d", Long.parseLong(price));
    }
}
