/*
 * Converts between epoch milliseconds and display strings with SimpleDateFormat in the device's
 * default time zone, and builds relative "time ago" labels. Each method creates its own formatter,
 * so no formatter is shared between calls.
 */
package com.allerel.cn.financial.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTransformation {

    public static String getTimeFromMillisecond(Long time){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(time);
        String strTime = format.format(date);
        return strTime;
    }

    public static String getDateTimeFromMillisecond(Long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        String strTime = format.format(date);
        return strTime;
    }

    public static String getDateYTimeFromMillisecond(Long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        String strTime = format.format(date);
        return strTime;
    }

    public static String getDateTimeYear(Long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Date date = new Date(time);
        String strTime = format.format(date);
        return strTime;
    }

    /**
     * 毫秒时间戳转成年月日时分
     */
    public static String getDateTimeYearMonthHourMinite(Long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(time);
        String strTime = format.format(date);
        return strTime;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and returns epoch milliseconds; any failure, including a null
     * string, returns -1.
     */
    public static Long timeStrToSecond(String timeStr){
        try {
            SimpleDateFormat formatter   =   new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
            Date date=formatter.parse(timeStr);
            return date.getTime();
        }catch (Exception e){
            e.printStackTrace();
            return -1L;
        }
    }

    public static String getSpaceTime(Long time){
        Calendar calendar = Calendar.getInstance();
        Long currentTime = calendar.getTimeInMillis();

        // Counts whole seconds since time, truncated toward zero. For example, 90 s gives 90/60 =
        // 1 and "1分钟之前", while 7200 s fails the minute test (120) and gives "2小时之前". Three days or
        // more, or a time more than a second in the future, falls through to the full date-time
        // string.
        Long spaceSecond = (currentTime - time)/1000;
        if(spaceSecond >= 0 && spaceSecond < 60){
            return "片刻之前";
        }else if(spaceSecond/60 > 0 && spaceSecond/60 < 60 ){
            return spaceSecond/60 + "分钟之前";
        }else if(spaceSecond/3600 > 0 && spaceSecond/3600 < 24 ){
            return spaceSecond/3600 + "小时之前";
        }else if(spaceSecond/86400 > 0 && spaceSecond/86400 < 3 ){
            return spaceSecond/86400 + "天之前";
        }else{
            return getDateTimeFromMillisecond(time);
        }
    }

    public static String getYearMonthDayTimeFromMillisecond(Long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        String strTime = format.format(date);
        return strTime;
    }

    //获取当前日期
    public static String getCurrentTime() {
        SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd");
        // The result is the current year and month in the "yyyy年MM月" form.
        sformat = new SimpleDateFormat("yyyy年MM月");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str=sformat.format(curDate);
        return str;
    }

    //计算两个时间相差多少天
    public static String getTwoDay(String sj1, String sj2) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        String s = "";
        try {
            Date date = myFormatter.parse(sj1);
            Date mydate = myFormatter.parse(sj2);
            // Gives sj1 minus sj2 in whole days, truncated toward zero: sj1 a week after sj2 gives
            // "7", the reverse gives "-7", and unparsable input returns the empty string.
            day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            return s;
        }
        s = day+"";
        return s;
    }
}
