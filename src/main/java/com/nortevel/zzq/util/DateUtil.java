/*
 * Tells whether a time string lies strictly before the current moment.
 */
package com.nortevel.zzq.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static boolean isBeforeNow(String time, SimpleDateFormat simpleDateFormat) {
        if (null == simpleDateFormat) {
            // A null format falls back to second-precision date-time parsing, so callers can pass
            // null for the common layout.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        boolean isBefore = false;
        try {
            Date date = simpleDateFormat.parse(time);
            Date now = new Date();
            isBefore = date.before(now);
        } catch (ParseException e) {
            // 无法解析的时间视为不早于当前时间
        }
        return isBefore;
    }
}
