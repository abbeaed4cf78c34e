/*
 * Converts a date string to milliseconds since the epoch, returned as a double, or -1 when it
 * cannot be parsed. With a second argument, that pattern is applied strictly with US locale
 * symbols. Without one, the default locale's date-time format is tried first, then the medium date
 * format of each available locale in turn, and the first that parses wins.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateParseFunction extends NumericFunction {
    public DateParseFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        Date parse;
        parser.expect(40);
        String str = parser.getString();
        if (parser.peek() == 44) {
            parser.expect(44);
            String format = parser.getString();
            parser.expect(41);
            // Locale.US keeps month and day names in English whatever the device locale is.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them into the next year.
            dateFormat.setLenient(false);
            try {
                parse = dateFormat.parse(str);
            } catch (Exception e) {
                return -1.0;
            }
        } else {
            parser.expect(41);
            // The cast assumes getDateTimeInstance returns a SimpleDateFormat.
            SimpleDateFormat dateInstance = (SimpleDateFormat) DateFormat.getDateTimeInstance();
            dateInstance.setLenient(false);
            try {
                return dateInstance.parse(str).getTime();
            } catch (Exception e) {
                // Fall back to the medium date format of every available locale
                Locale[] availableLocales = DateFormat.getAvailableLocales();
                if (availableLocales == null) {
                    return -1.0;
                }
                // Locales are tried in the order getAvailableLocales lists them, so text valid in
                // several locales takes the meaning of the first that accepts it.
                for (Locale locale2 : availableLocales) {
                    DateFormat dateInstance2 = DateFormat.getDateInstance(2, locale2);
                    dateInstance2.setLenient(false);
                    try {
                        return dateInstance2.parse(str).getTime();
                    } catch (Exception ignored) {
                    }
                }
                return -1.0;
            }
        }
        // Only the pattern branch reaches this line; the other branch returns inside its own try.
        return parse.getTime();
    }
}
