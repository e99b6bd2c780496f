/*
 * Checks user input: blank strings, date strings against a regular expression chosen by locale,
 * and URLs against Android's WEB_URL pattern.
 */
package net.elrara.eoffice.helper;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

public class Validators {

    public static boolean isBlank(String text) {
        // Text that is only whitespace does not count as blank.
        return TextUtils.isEmpty(text) || text == null;
    }

    public static boolean isInvalidDate(String date, String locale) {

        Pattern pat = null;

        switch (locale) {
            case "fa":
                // A Persian date needs a year from 1200 to 1499, '/' or '-' as separators, a month
                // from 1 to 12 and a day from 1 to 31, each with an optional leading zero.
                pat = Pattern.compile("(?:1[234]\\d{2})(\\/|\\-)(?:0?[1-9]|1[0-2])(\\/|\\-)(?:0?[1-9]|[12][0-9]|3[01])$");
                break;
            case "en_US":
                // Gregorian years run from 1900 to 2099 and only '-' is accepted, so "2024/01/05"
                // is invalid.
                pat = Pattern.compile("((19|20)\\d\\d)-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])");
                break;
        }

        return !pat.matcher(date).matches();
    }

    public static boolean isInvalidUrl(String url) {
        Pattern pat = Patterns.WEB_URL;
        // A scheme is added before matching, so the input is expected without one.
        url = "http://" + url;
        return !pat.matcher(url).matches();
    }
}
