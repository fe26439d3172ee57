/*
 * Stores the login time in shared preferences as "yyyy-MM-dd HH:mm:ss" text, and later compares
 * that time plus a number of days against the current time.
 */
package com.garvodor.myhome.utils;

import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class LoginTimeUtil {

    public static boolean isExpired(int expiredDays){

        if(!StringUtils.isEmpty(SharedPreferencesUtil.getData("login_time",""))){

            Date today = new Date(System.currentTimeMillis());

            // The stored login time is shifted forward by expiredDays. With expiredDays 7, a login
            // stored eight days ago gives a date one day in the past, so the method returns false.
            // A login stored six days ago returns true.
            Date loginDate = DateUtils.datePlus(DateUtils.createDate(SharedPreferencesUtil.getData("login_time", ""), "yyyy-MM-dd HH:mm:ss"), TimeUnit.DAYS, expiredDays);

            if(loginDate.before(today)){

                return false;

            }else {

                return true;

            }

        }

        return false;

    }

    public static void saveLoginTime(){

        SharedPreferencesUtil.putData("login_time",DateUtils.dateToString(new Date(System.currentTimeMillis()),"yyyy-MM-dd HH:mm:ss"));

    }

}
