package com.jalralin.baseutils.utils;

import java.util.Calendar;

/**
 * Date checks.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** True when the time falls on today's date in the default time zone. */
    public static boolean isToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
