/*
 * Checks the app's date helper in both calendars. Persian ("fa") dates are formatted as yyyy/MM/dd
 * and converted back to Gregorian ISO strings at midnight. en_US dates stay Gregorian and come
 * back without a time part, keeping the input's padding.
 */
package net.elrara.eoffice;

import net.elrara.eoffice.helper.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {

    @Test
    public void persianDatesConvertBothWays() {
        assertEquals("1357/11/22", DateUtils.formatDate(day(1979, 2, 11), "fa"));
        assertEquals("1403/12/30", DateUtils.formatDate(day(2025, 3, 20), "fa"));
        assertEquals("1404/01/01", DateUtils.formatDate(day(2025, 3, 21), "fa"));
        assertEquals("1405/09/25", DateUtils.formatDate(day(2026, 12, 16), "fa"));

        assertEquals("1979-02-11T00:00:00", DateUtils.toGregorianDate("1357/11/22", "fa"));
        assertEquals("2025-03-20T00:00:00", DateUtils.toGregorianDate("1403-12-30", "fa"));
        assertEquals("2024-03-20T00:00:00", DateUtils.toGregorianDate("1403/1/1", "fa"));
        // 1404 is no leap year, so its Esfand has no 30th.
        assertNull(DateUtils.toGregorianDate("1404/12/30", "fa"));
    }

    @Test
    public void monthKeysAndTheDatesSentForThem() {
        assertEquals("1405/09", DateUtils.trimToYearMonth(day(2026, 12, 16), "fa"));
        assertEquals("2026-12", DateUtils.trimToYearMonth(day(2026, 12, 16), "en_US"));
        // A month key plus "/1" gives the first day of that month; in en_US the result keeps the
        // key's shape, so "2026-12/1" becomes "2026-12-1".
        assertEquals("2026-12-1", DateUtils.toGregorianDate("2026-12" + "/1", "en_US"));
        // The same rule in Persian: 1405/09/1 is converted to 2026-11-22 at midnight.
        assertEquals("2026-11-22T00:00:00", DateUtils.toGregorianDate("1405/09" + "/1", "fa"));
    }

    @Test
    public void monthsEndOnTheirLastDayInBothCalendars() {
        // Persian months 1 to 6 end on day 31, months 7 to 11 on day 30, and month 12 on 29 or 30
        // by leap year; the month keeps the key's padding, as "1405/7/30" shows.
        assertEquals("1405/06/31", DateUtils.getLastDayOfMonth("1405/06", "fa"));
        assertEquals("1405/7/30", DateUtils.getLastDayOfMonth("1405/7", "fa"));
        assertEquals("1404/12/29", DateUtils.getLastDayOfMonth("1404/12", "fa"));
        assertEquals("1403/12/30", DateUtils.getLastDayOfMonth("1403/12", "fa"));
        assertEquals("2026-09-22T00:00:00", DateUtils.toGregorianDate(DateUtils.getLastDayOfMonth("1405/06", "fa"), "fa"));
        assertEquals("2025-03-20T00:00:00", DateUtils.toGregorianDate(DateUtils.getLastDayOfMonth("1403/12", "fa"), "fa"));

        assertEquals("2026-12-31", DateUtils.toGregorianDate(DateUtils.getLastDayOfMonth("2026-12", "en_US"), "en_US"));
        assertEquals("2026-9-30", DateUtils.toGregorianDate(DateUtils.getLastDayOfMonth("2026-9", "en_US"), "en_US"));
        assertEquals("2023-02-28", DateUtils.toGregorianDate(DateUtils.getLastDayOfMonth("2023-02", "en_US"), "en_US"));
        assertEquals("2024-2-29", DateUtils.toGregorianDate(DateUtils.getLastDayOfMonth("2024-2", "en_US"), "en_US"));
    }

    /**
     * The month is one-based here and lowered for the Calendar constructor; the time is noon,
     * while the fa conversions back return midnight.
     */
    private static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day, 12, 0).getTime();
    }
}
