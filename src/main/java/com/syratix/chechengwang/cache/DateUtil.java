package com.syratix.chechengwang.cache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts compared with the present.
 */
public class DateUtil {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Seconds from now until the given date text, negative for a past date: a date an hour ahead
     * gives 3600. A missing or unreadable date gives 0.
     */
    public static int diffFromNow(String dateText) {
        Date date = parse(dateText);
        if (date == null) {
            return 0;
        }
        long seconds = (date.getTime() - System.currentTimeMillis()) / 1000;
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, seconds));
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
