/*
 * Reads a yyyyMMdd birth date from characters 6 to 13 of an ID string and answers age questions
 * against the device clock. Each method uses substring, so the string needs at least 10 or 14
 * characters or the call throws.
 */
package com.allerel.cn.financial.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IdCardUtil {

    //按出生年份判断是否成年，未成年返回1
    public static String chengNian(String idCard){
        // Uses the year alone: someone born in year Y gets "1" through year Y+18 and "0" from
        // Y+19, whatever the month and day.
        String chkidcard = idCard.toString().substring(6, 10);
        Calendar date = Calendar.getInstance();
        String fcm = "0";
        if (Integer.parseInt(chkidcard) + 18 >= date.get(Calendar.YEAR)){
            fcm = "1";
        }

        return fcm;
    }

    public static boolean isBirthDateNotFuture(String idCard) {

        String chkidcard = idCard.toString().substring(6, 14);
        SimpleDateFormat pattern = new SimpleDateFormat("yyyyMMdd");
        boolean isBirthDate = false;
          try {
              long millionSeconds = pattern.parse(chkidcard).getTime();//毫秒
              Date curDate = new Date(System.currentTimeMillis());//获取当前时间
              String str=pattern.format(curDate);
              // Formatting and then reparsing today drops the time of day, so a birth date equal
              // to today counts as not in the future; a parse failure leaves false.
              long daysDate = pattern.parse(str).getTime();//毫秒
              isBirthDate = (daysDate - millionSeconds) >= 0;
          } catch (ParseException e) {
              e.printStackTrace();
          }

          return isBirthDate;
    }

    public static boolean isAdult(String idCard) {

        String chkidcard = idCard.toString().substring(6, 14);
        SimpleDateFormat pattern = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str=pattern.format(curDate);
        ILog.i("log","=================="+str);
        boolean isAdult = false;
        // Compares year+18 with the current year, then the month, then the day; for someone born
        // on day 10 of month 05, day 10 of month 05 eighteen years later is true through the <=
        // check, and day 09 is false.
        if (Integer.parseInt(chkidcard.substring(0,4)) + 18 <Integer.parseInt(str.substring(0,4))) {
        	isAdult = true;	
         }else if(Integer.parseInt(chkidcard.substring(0,4)) + 18 ==Integer.parseInt(str.substring(0,4))){
        	if(Integer.parseInt(chkidcard.substring(4,6))<Integer.parseInt(str.substring(4,6))) {
                isAdult = true;
            }else if(Integer.parseInt(chkidcard.substring(4,6))==Integer.parseInt(str.substring(4,6))) {
            	if(Integer.parseInt(chkidcard.substring(6,8))<=Integer.parseInt(str.substring(6,8))) {
            		 isAdult = true;
            	}
            }
         }
        return isAdult;
    }
}
