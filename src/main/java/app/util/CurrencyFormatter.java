/*
 * Formats a price as currency text using the device's default locale. The five codes in the set
 * get no minimum fraction digits, and every other code gets at least two.
 */
package app.util;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CurrencyFormatter {
    private static final Set<String> zeroDecimalCurrencies = new HashSet<>();
    static {
        zeroDecimalCurrencies.add("CLP");
        zeroDecimalCurrencies.add("JPY");
        zeroDecimalCurrencies.add("PYG");
        zeroDecimalCurrencies.add("KRW");
        zeroDecimalCurrencies.add("VND");
    }

    /**
     * Formats the price in the given currency; returns null for a null or empty currency code.
     */
    public static String formatCurrency(float price, String currencyCode) {
        if (TextUtils.isEmpty(currencyCode)) {
            return null;
        }

        // Pattern and symbol placement follow the default locale. Currency.getInstance throws
        // IllegalArgumentException for an unknown code, and that exception reaches the caller.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode.toUpperCase(Locale.ROOT)));
        if (zeroDecimalCurrencies.contains(currencyCode.toUpperCase())) {
            format.setMinimumFractionDigits(0);
        } else {
            format.setMinimumFractionDigits(2);
        }

        return format.format(price);
    }
}
