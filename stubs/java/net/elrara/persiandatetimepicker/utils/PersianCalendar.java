// Stand-in for the maker's Persian date picker library (net.elrara.persiandatetimepicker, not
// served): today's date in the Persian calendar, worked out by the app's PersianDateConverter.
package net.elrara.persiandatetimepicker.utils;

import java.util.Date;

import net.elrara.eoffice.settings.PersianDateConverter;

public class PersianCalendar {

    private final int year;
    private final int month;
    private final int day;

    public PersianCalendar() {
        int[] today = PersianDateConverter.toPersian(new Date());
        year = today[0];
        month = today[1] - 1;
        day = today[2];
    }

    public int getYear() {
        return year;
    }

    /**
     * Counted from 0, as the picker's months are.
     */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
