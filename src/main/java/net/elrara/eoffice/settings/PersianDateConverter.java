package net.elrara.eoffice.settings;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts between the Gregorian and the Persian (Solar Hijri) calendar. Leap years follow the
 * 33-year arithmetic cycle (eight leap years in each 33), which agrees with the official calendar
 * for Gregorian 1900 to 2100. Months 1 to 6 have 31 days, 7 to 11 have 30 and 12 has 29, or 30 in
 * a leap year. The int arrays hold {year, month (1-12), day}.
 */
public class PersianDateConverter {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    // Persian day count 0 (1/1/1) as days since 1970-01-01, fixed by 1403/01/01 = 2024-03-20.
    private static final long EPOCH = gregorianToEpochDay(2024, 3, 20) - persianToDayCount(1403, 1, 1);

    /**
     * Gives the date's local calendar day as yyyy/MM/dd in the Persian calendar.
     */
    public static String toPersianDate(Date date) {
        int[] persian = toPersian(date);
        return String.format(Locale.US, "%04d/%02d/%02d", persian[0], persian[1], persian[2]);
    }

    /**
     * Reads year, month and day separated by "/" or "-" and gives that day's local midnight.
     * Throws IllegalArgumentException (or NumberFormatException) for text that is no such date.
     */
    public static Date fromPersianDate(String text) {
        String[] parts = text.trim().split("[/-]");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Not a Persian date: " + text);
        }
        int year = Integer.parseInt(parts[0].trim());
        int month = Integer.parseInt(parts[1].trim());
        int day = Integer.parseInt(parts[2].trim());
        if (month < 1 || month > 12 || day < 1 || day > getMonthLength(year, month)) {
            throw new IllegalArgumentException("Not a Persian date: " + text);
        }
        int[] gregorian = toGregorian(year, month, day);
        Calendar calendar = new GregorianCalendar();
        calendar.clear();
        calendar.set(gregorian[0], gregorian[1] - 1, gregorian[2]);
        return calendar.getTime();
    }

    public static int[] toPersian(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return toPersian(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static int[] toPersian(int year, int month, int day) {
        long days = gregorianToEpochDay(year, month, day) - EPOCH;
        int persianYear = (int) (33 * days / 12053) + 1;
        while (persianToDayCount(persianYear + 1, 1, 1) <= days) {
            persianYear++;
        }
        while (persianToDayCount(persianYear, 1, 1) > days) {
            persianYear--;
        }
        int dayOfYear = (int) (days - persianToDayCount(persianYear, 1, 1));
        int persianMonth = dayOfYear < 186 ? dayOfYear / 31 + 1 : (dayOfYear - 186) / 30 + 7;
        return new int[]{persianYear, persianMonth, dayOfYear - daysBeforeMonth(persianMonth) + 1};
    }

    public static int[] toGregorian(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(UTC);
        calendar.setTimeInMillis((persianToDayCount(year, month, day) + EPOCH) * DAY_MILLIS);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public static boolean isLeapYear(int year) {
        return (8 * year + 29) % 33 < 8;
    }

    public static int getMonthLength(int year, int month) {
        if (month <= 6) {
            return 31;
        }
        if (month <= 11) {
            return 30;
        }
        return isLeapYear(year) ? 30 : 29;
    }

    private static int daysBeforeMonth(int month) {
        return month <= 7 ? 31 * (month - 1) : 30 * (month - 1) + 6;
    }

    // Days from 1/1/1 to the date (years from 1 on); (8 * n + 29) / 33 counts the leap years 1 to n.
    private static long persianToDayCount(int year, int month, int day) {
        return 365L * (year - 1) + (8 * (year - 1) + 29) / 33
                + daysBeforeMonth(month) + day - 1;
    }

    private static long gregorianToEpochDay(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(UTC);
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis() / DAY_MILLIS;
    }
}
