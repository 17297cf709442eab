/*
 * Turns an epoch-millisecond timestamp into a Chinese relative label, or into an absolute
 * date-time string once it is a month old.
 */
package com.oblerio.yugecse.util.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    public static String diffWidthCurrent(long timeMillis) {
        long diffVal = System.currentTimeMillis() - timeMillis;
        // Bands are tested smallest first, and a future timestamp gives a negative difference that
        // lands here. For example, 5,400,000 ms fails the minute band and yields 1小时前.
        if (diffVal < 1000 * 60)
            return "刚刚";
        else if (diffVal < 1000 * 60 * 60)
            return (int) (diffVal / (1000 * 60)) + "分钟前";
        else if (diffVal < 1000 * 60 * 60 * 24)
            return (int) (diffVal / (1000 * 60 * 60)) + "小时前";
        else if (diffVal < 1000L * 60 * 60 * 24 * 30)
            return (int) (diffVal / (1000 * 60 * 60 * 24)) + "天前";
        else
            return format(long2date(timeMillis),"yyyy-MM-dd HH:mm:ss");
    }

    public static Date long2date(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.getTime();
    }

    public static String format(Date date,String formator) {
        SimpleDateFormat sdf = new SimpleDateFormat(formator);
        String result = sdf.format(date);
        return result;
    }
}
