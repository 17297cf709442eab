/*
 * Formats server timestamps, either as their date part or as a coarse Chinese "time ago" phrase
 * measured against the device clock.
 */
package com.alsanix.chexinbang.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * The date part (the first 10 characters, "yyyy-MM-dd") of a server time. A shorter time is
     * kept whole and a missing one gives "".
     */
    public static String day(String sj) {
        return sj == null ? "" : sj.substring(0, Math.min(10, sj.length()));
    }

    public static String timeUtil(String sj){
        String result="";
        if (TextUtils.isEmpty(sj)){
            return result;
        }
        // Only strings longer than 19 characters are parsed. Anything of 19 characters or fewer
        // returns an empty string.
        if (!(sj.length()>19)){
            return result;
        }
        SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("yyyy-MM-dd HH:mm:ss");
        try {
            // The first 19 characters are read in the device's default time zone, after a "T"
            // date-time separator is turned into a space.
            Date date = formatter.parse(sj.substring(0,19).replace("T"," "));
            // Each step divides down to a coarser unit and stops at the first value under its
            // limit. For example, 7,500 seconds becomes 125 minutes, then 2 hours, giving "2小时前".
            // Months count as 30 days and a year as 12 of those months. A future time gives a
            // negative value and so returns "刚刚".
            long l = (System.currentTimeMillis() - date.getTime())/1000; //秒前
            if (l<60){
                return "刚刚";
            }
            l = l/60; //分钟前
            if (l<60){
                return String.format("%d分钟前",l);
            }
            l = l/60; //小时前
            if (l<24){
                return String.format("%d小时前",l);
            }
            l = l/24; //天前
            if (l<30){
                return String.format("%d天前",l);
            }
            l = l/30; //月前
            if (l<12){
                return String.format("%d个月前",l);
            }
            l = l/12; //年前
            return String.format("%d年前",l);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A time that fails to parse ends here with the empty result.
        return result;
    }
}
