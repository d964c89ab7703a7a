/*
 * Date helpers built on SimpleDateFormat. parse and format share one cached formatter per pattern
 * string, while getFormatDate and getSimpleDate build fresh formatters on each call. getShortTime
 * turns the time elapsed since a date into a Chinese "ago" label, and getDay maps a day-of-week
 * number to its Chinese character.
 */
package com.ixnelio.framework.kit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateKit {
    /** yyyyMMdd */
    public static final String YMD = "yyyyMMdd";
    public static final String YMD_DASH = "yyyy-MM-dd";
    public static final String YMD_SLASH = "yyyy/MM/dd";
    /** yyyyMMddHHmmss */
    public static final String YMDHMS = "yyyyMMddHHmmss";

	public static final String TAG = DateKit.class.getSimpleName();

	/**
	 * Keyed by the exact pattern string and shared by all callers. Every entry uses Locale.CHINA.
	 */
	private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

	private static SimpleDateFormat getFormat(String format) {
		// A null pattern falls back to YMD, so parse(s, null) reads yyyyMMdd.
		if (format == null) {
            format = YMD;
        }
		SimpleDateFormat sdf = formatMap.get(format);
		if (sdf == null) {
			sdf = new SimpleDateFormat(format, Locale.CHINA);
			formatMap.put(format, sdf);
		}
		return sdf;
	}

	public static Date parse(String source, String pattern) {
		if (source == null) {
            return null;
        }
		// Stays null when parsing fails, because the ParseException is swallowed below.
		Date date = null;
		try {
			date = getFormat(pattern).parse(source);
		} catch (ParseException ignore) {
		}
		return date;
	}

	public static String format(Date date, String pattern) {
		if (date == null) {
            return null;
        }
		return getFormat(pattern).format(date);
	}

    /**
     * Expects Calendar.DAY_OF_WEEK numbering, 1 for Sunday through 7 for Saturday. Any other value
     * gives an empty result.
     */
    public static String getDay(int day_in_week) {
        String weekdays = "";
        switch (day_in_week) {
            case 1:weekdays = "日";break;
            case 2:weekdays = "一";break;
            case 3:weekdays = "二";break;
            case 4:weekdays = "三";break;
            case 5:weekdays = "四";break;
            case 6:weekdays = "五";break;
            case 7:weekdays = "六";break;
        }
        return weekdays;
    }

    public static String getFormatDate(String date) throws ParseException {
        if(date != null){
            // Drops everything from the last dot, so a fractional-seconds suffix such as ".0" is
            // removed before parsing. Text that still does not match yyyy-MM-dd HH:mm:ss throws
            // ParseException to the caller.
            int index = date.lastIndexOf(".");
            if(index != -1){
                date = date.substring(0, index);
            }
            String date_format1 = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat format1= new SimpleDateFormat(date_format1);
            String date_format2 = "yyyy年MM月dd日 HH时mm分";
            SimpleDateFormat format2 = new SimpleDateFormat(date_format2);
            date = format2.format(format1.parse(date));
        }
        return date;
    }

    public static String getShortTime(Date date) {
        // A null date returns null.
        String shortstring = null;
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        if(date != null){
            // Elapsed seconds. A date 5400 s ago passes the 3600 test and gives 5400/3600 = 1, so
            // "1小时前". A future date gives a negative value and falls through to "1秒前".
            long deltime =(now - date.getTime())/1000;
            // A year is counted as 365 days.
            if(deltime > 86400*365){
                shortstring = (int)(deltime/(86400*365))+"年前";
            }else if(deltime > 86400){
                shortstring = (int)(deltime/(86400))+"天前";
            }else if(deltime > 3600){
                shortstring = (int)(deltime/(3600))+"小时前";
            }else if(deltime > 60){
                shortstring = (int)(deltime/(60))+"分钟前";
            }else if(deltime > 1){
                shortstring = deltime+"秒前";
            }else{
                shortstring = "1秒前";
            }
        }
        return shortstring;
    }

    public static String getSimpleDate(Date date) {
        // Not cached. It uses a two-digit year and the default locale.
        String date_format = "yy-MM-dd HH:mm:ss";
        SimpleDateFormat format= new SimpleDateFormat(date_format);
        return format.format(date);
    }


    public static String getDateString(String format, Date date) {
        // Uses the same cache as format, but takes the pattern first and does not check for a null
        // date.
        SimpleDateFormat sdf = getFormat(format);
        if (sdf != null) {
            return sdf.format(date);
        }
        return null;
    }
}
