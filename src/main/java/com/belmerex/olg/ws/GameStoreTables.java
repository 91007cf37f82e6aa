/*
 * Picks the live or archive game-store table for a date. A date counts as archived when its year
 * lies at least two years before the current year. Null, zero-millisecond, BC and non-positive
 * years all stay in the live table.
 */
package com.belmerex.olg.ws;

import java.sql.Timestamp;
import java.time.Year;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class GameStoreTables
{
    public static final String LIVE_TABLE = "ws_gamestore";
    public static final String ARCHIVE_TABLE = "ws_gamestore_archive";

    private GameStoreTables()
    {
    }

    public static boolean isArchived(Date date)
    {
        if (null == date || 0 == date.getTime())
        {
            return false;
        }

        // Timestamps take their year from toLocalDateTime instead of a Calendar.
        if (date instanceof Timestamp)
        {
            return isArchived((Timestamp) date);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar reports BC years as positive YEAR values, so BC dates are kept out here.
        if (GregorianCalendar.AD != calendar.get(Calendar.ERA))
        {
            return false;
        }

        return isOldYear(calendar.get(Calendar.YEAR));
    }

    public static boolean isArchived(Timestamp ts)
    {
        if (null == ts || 0 == ts.getTime())
        {
            return false;
        }

        return isOldYear(ts.toLocalDateTime().getYear());
    }

    public static String tableFor(Date date)
    {
        return isArchived(date) ? ARCHIVE_TABLE : LIVE_TABLE;
    }

    private static boolean isOldYear(int year)
    {
        if (0 >= year)
        {
            return false;
        }

        // With current year Y, year Y-2 and earlier are archived, and Y-1 is not.
        return year <= Year.now().getValue() - 2;
    }
}
