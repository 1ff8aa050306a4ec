/*
 * Static helpers that turn epoch values into chat display strings, parse one fixed date-time
 * pattern back to milliseconds, render second counts as rough elapsed-time labels, and test
 * whether a date lies in a closed range. No method keeps state, and every formatter is built per
 * call, so the default locale and time zone apply. getSpaceThisTime is the only method that calls
 * another: it falls back to getDateTimeFromMillisecond once the gap reaches three days.
 */
package com.selmera.huicy.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */

public class TimeUtil {


    /**
     * 获得聊天数据最前面的时间
     * <p>
     * 今天的显示 今天，昨天的显示 昨天，今年不是今天和昨天的显示 MM-dd，不是今年的显示 yyyy-MM-dd
     *
     * @param milliseconds
     */
    public static String getDateFromMillisecond(Long milliseconds) {
        Date date = null;
        try {
            date = new Date(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // msgCalendar still holds the current moment here; its fields seed the three reference
        // points below, and only afterwards is it moved to the message time.
        Calendar msgCalendar = Calendar.getInstance();

        Calendar todayCalendar = Calendar.getInstance();

        todayCalendar.set(Calendar.YEAR, msgCalendar.get(Calendar.YEAR));
        todayCalendar.set(Calendar.MONTH, msgCalendar.get(Calendar.MONTH));
        todayCalendar.set(Calendar.DAY_OF_MONTH, msgCalendar.get(Calendar.DAY_OF_MONTH));

        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);

        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.set(Calendar.YEAR, msgCalendar.get(Calendar.YEAR));
        yesterdayCalendar.set(Calendar.MONTH, msgCalendar.get(Calendar.MONTH));
        // Calendar is lenient by default, so on the first day of a month day 0 rolls back to the
        // last day of the previous month.
        yesterdayCalendar.set(Calendar.DAY_OF_MONTH, (msgCalendar.get(Calendar.DAY_OF_MONTH) - 1));

        yesterdayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayCalendar.set(Calendar.MINUTE, 0);
        yesterdayCalendar.set(Calendar.SECOND, 0);

        // 已今年的1月1日 0时0分0秒为标准
        Calendar yearCalendar = Calendar.getInstance();
        yearCalendar.set(Calendar.YEAR, msgCalendar.get(Calendar.YEAR));
        yearCalendar.set(Calendar.MONTH, 0);
        yearCalendar.set(Calendar.DAY_OF_MONTH, 1);
        yearCalendar.set(Calendar.HOUR_OF_DAY, 0);
        yearCalendar.set(Calendar.MINUTE, 0);
        yearCalendar.set(Calendar.SECOND, 0);

        msgCalendar.setTime(date);

        // Checks run from oldest to newest: before 1 January of this year gives a full date, after
        // today's midnight gives 今天, strictly between yesterday's and today's midnight gives 昨天,
        // and anything else this year gives MM-dd, e.g. a message three days old.
        if (msgCalendar.before(yearCalendar)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        } else {
            if (msgCalendar.after(todayCalendar)) {
                return "今天";
            } else if (msgCalendar.before(todayCalendar) && msgCalendar.after(yesterdayCalendar)) {
                return "昨天";
            } else {
                return new SimpleDateFormat("MM-dd").format(date);
            }
        }
    }

    /**
     * 获得聊天时间
     * <p>
     * HH:mm
     *
     * @param milliseconds
     */
    public static String getTimeFromMillisecond(Long milliseconds) {
        Date date = new Date(milliseconds);
        return new SimpleDateFormat("HH:mm").format(date);
    }


    /**
     * 从毫秒获取时间
     *
     * @param milliseconds
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTimeFromMillisecond(Long milliseconds) {
        Date date = new Date(milliseconds);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Only the yyyy-MM-dd HH:mm:ss pattern is accepted; any parse failure, including a null
     * string, is caught and reported as -1.
     */
    public static Long timeStrToMillis(String timeStr) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return formatter.parse(timeStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
    }

    /**
     * time is a count of seconds, shown in the largest unit below the next threshold, e.g. 59
     * gives 59秒, 3599 gives 59分钟, 7200 gives 2小时 and 90000 gives 1天; negative input falls to the
     * last branch, e.g. -30 gives 0天.
     */
    public static String getSpaceTime(Long time) {
        if (time >= 0 && time < 60) {
            return time + "秒";
        } else if (time / 60 > 0 && time / 60 < 60) {
            return time / 60 + "分钟";
        } else if (time / 3600 > 0 && time / 3600 < 24) {
            return time / 3600 + "小时";
        } else {
            return time / (3600 * 24) + "天";
        }

    }

    public static String getSpaceThisTime(Long time) {
        // time is a Unix timestamp in seconds, so the current milliseconds are divided by 1000
        // first; a future timestamp makes the gap negative.
        Long spaceTime = (Calendar.getInstance().getTimeInMillis() / 1000) - time;
        if (spaceTime >= 0 && spaceTime < 60) {
            return spaceTime + "秒前";
        } else if (spaceTime / 60 > 0 && spaceTime / 60 < 60) {
            return spaceTime / 60 + "分钟前";
        } else if (spaceTime / 3600 > 0 && spaceTime / 3600 < 24) {
            return spaceTime / 3600 + "小时前";
        } else if (spaceTime / (3600 * 24) > 0 && spaceTime / (3600 * 24) < 3) {
            // Only one or two whole days print as 天前, e.g. 172800 gives 2天前; 259200 reaches 3 and,
            // like negative gaps, shows the full time after multiplying back to milliseconds.
            return spaceTime / (3600 * 24) + "天前";
        } else {
            return getDateTimeFromMillisecond(time * 1000);
        }

    }


    /**
     * 判断当前时间是否在[startTime, endTime]区间，注意时间格式要一致
     *
     * @param nowTime   当前时间
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        // Exact matches at either end return true here because the after/before checks below are
        // strict and would exclude the endpoints.
        if (nowTime.getTime() == startTime.getTime()
                || nowTime.getTime() == endTime.getTime()) {
            return true;
        }

        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        Calendar begin = Calendar.getInstance();
        begin.setTime(startTime);

        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }
}
