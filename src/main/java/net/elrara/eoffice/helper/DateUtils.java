/*
 * Converts dates between Gregorian strings, Date objects and Persian-calendar strings, and picks
 * the behaviour from a locale code where only "fa" and "en_US" are handled. Gregorian text goes
 * through the shared SimpleDateFormat fields, and Persian text goes through PersianDateConverter.
 * Failed Persian conversions give null or an empty string instead of an exception. An unknown
 * locale gives an empty string, except in getLastDayOfMonth, which then returns "30", and a null
 * locale throws in the switch.
 */
package net.elrara.eoffice.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import net.elrara.eoffice.settings.PersianDateConverter;

public class DateUtils {

    /**
     * Locale.ENGLISH keeps ASCII digits in the output whatever the device locale is. The patterns
     * carry no zone, so they use the default time zone.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

    public static Integer parseIntOrZero(String text) {
        // Null or non-numeric text such as "12a" makes parseInt throw NumberFormatException, which
        // yields 0.
        Integer value = 0;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            value = 0;
        }
        return value;
    }

    public static String normalizeDate(String date, String locale) {

        if (Validators.isBlank(date)) {
            return "";
        }

        String normalDate = "";

        // A "fa" date must have the dateTimeFormat shape, e.g. "2024-03-15T10:00:00", and comes
        // back as a Persian date string. "en_US" input is returned untouched, and a parse failure
        // gives "".
        switch (locale) {
            case "fa":
                try {
                    Date dateG = dateTimeFormat.parse(date);
                    // formatDate returns null here if the Persian conversion fails, so
                    // normalizeDate can return null as well.
                    normalDate = formatDate(dateG, locale);
                } catch (ParseException ex) {
                    normalDate = "";
                }
                break;
            case "en_US":
                normalDate = date;
                break;
        }
        return normalDate;
    }

    public static String formatDate(Date selDate, String locale) {

        if (selDate == null) {
            return "";
        }
        String date = "";
        switch (locale) {
            case "fa":
                // stays null when the conversion fails
                date = null;
                try {
                    date = PersianDateConverter.toPersianDate(selDate);
                } catch (Exception ex) {
                }
                break;
            case "en_US":
                // Gives "yyyy-MM-dd" with no time part.
                date = dateFormat.format(selDate);
        }
        return date;
    }

    public static String getDateSeparator(String locale) {
        String dateSeparator = "";
        switch (locale) {
            case "fa":
                dateSeparator = "/";
                break;
            case "en_US":
                dateSeparator = "-";
                break;
        }
        return dateSeparator;
    }

    /**
     * Returns null for blank input or a failed Persian parse, but "" for an unknown locale.
     */
    public static String toGregorianDate(String date, String locale) {
        String normalDate = null;
        if (!Validators.isBlank(date)) {
            switch (locale) {
                case "fa":
                    try {
                        Date d = PersianDateConverter.fromPersianDate(date);
                        // The result has the full dateTimeFormat shape, which is what
                        // normalizeDate parses back.
                        normalDate = dateTimeFormat.format(d);
                    } catch (Exception ex) {
                    }
                    break;
                case "en_US":
                    // Only swaps the separators, so "2024/03/15" becomes "2024-03-15". The text is
                    // not checked.
                    normalDate = date.replace("/", "-");
                    break;
                default:
                    normalDate = "";
            }
        }
        return normalDate;
    }

    public static String getYear(Date selDate, String locale) {

        if (selDate == null) {
            return "";
        }

        String year = "";
        switch (locale) {
            case "fa":
                try {
                    // Takes the first four characters of the Persian string as the year. An
                    // exception leaves year as "".
                    year = PersianDateConverter.toPersianDate(selDate).substring(0, 4);
                } catch (Exception e) {
                }
                break;
            case "en_US":
                // dateTimeFormat starts with yyyy, so the first four characters are the Gregorian
                // year.
                year = dateTimeFormat.format(selDate).substring(0, 4);
                break;
        }

        return year;
    }

    /**
     * yearMonth needs a four-digit year at positions 0-3 and the month from position 5 on, e.g.
     * "1402/12" or "2024-02". A shorter or non-numeric value throws. In both locales the result
     * appends "/day" to yearMonth.
     */
    public static String getLastDayOfMonth(String yearMonth, String locale) {
        String day = "30";

        int month = Integer.parseInt(yearMonth.substring(5));
        int year = Integer.parseInt(yearMonth.substring(0, 4));

        switch (locale) {
            case "fa":
                // Persian months 1 to 6 have 31 days, months 7 to 11 have 30, and month 12 has 30
                // only in a leap year. So "1402/12" gives "1402/12/29" when isLeapYear(1402) is
                // false.
                if (month == 12) {
                    day = yearMonth + (PersianDateConverter.isLeapYear(year) ? "/30" : "/29");
                } else if (month < 7) {
                    day = yearMonth + "/31";
                } else {
                    day = yearMonth + "/30";
                }
                break;
            case "en_US":
                if (month == 2) {
                    // For example, "2024-02" gives "2024-02/29" because 2024 is a Gregorian leap
                    // year.
                    day = yearMonth + (new GregorianCalendar().isLeapYear(year) ? "/29" : "/28");
                } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
                    day = yearMonth + "/31";
                } else {
                    day = yearMonth + "/30";
                }
                break;
        }

        return day;
    }

    /**
     * Cuts the formatted date at its last separator to keep the year and month, so 2024-03-15 in
     * "en_US" gives "2024-03".
     */
    public static String trimToYearMonth(Date selDate, String locale) {

        if (selDate == null) {
            return "";
        }

        String date = "";
        String sep = getDateSeparator(locale);
        switch (locale) {
            case "fa":
                // stays null when the conversion fails
                date = null;
                try {
                    String aDate = PersianDateConverter.toPersianDate(selDate);
                    // If the Persian string has no "/", substring(0, -1) throws and the catch
                    // leaves date as null.
                    date = aDate.substring(0, aDate.lastIndexOf(sep));
                } catch (Exception ex) {
                }
                break;
            case "en_US":
                date = dateFormat.format(selDate).substring(0,
                        dateFormat.format(selDate).lastIndexOf(sep));
        }
        return date;
    }
}
