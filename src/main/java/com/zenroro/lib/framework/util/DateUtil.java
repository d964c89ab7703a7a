/*
 * Static helpers that format dates into fixed text patterns, parse such text back into
 * java.util.Date or java.sql.Date, and do calendar arithmetic on days, months and years. Each
 * formatter and Calendar is created inside the method that uses it, so calls share no state. Every
 * parser returns null for null input and turns a ParseException into a FrameException carrying the
 * date-format error code. The span methods swap their arguments so the earlier date comes first.
 * getMonthsBetween and getDaysBetween30 build on getEndDateByMonths, and getDaysBetween30 also
 * uses isSameDate and getDaysBetween.
 */
package com.zenroro.lib.framework.util;

import com.zenroro.lib.framework.common.FrameErrorCode;
import com.zenroro.lib.framework.exception.FrameException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
	/**
	 * Shared by timeToString, timeToStringEx1, timeToLocalStringEx1, stringToTime and
	 * stringToSqlTime, so text formatted by one of them parses back with the others.
	 */
	public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Seventeen digits in all: four for the year, two each for month, day, hour, minute and
	 * second, then three for milliseconds.
	 */
	public static final String TIME_PATTERN_M = "yyyyMMddHHmmssSSS";
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String DATE_NUMBER_PATTERN = "yyyyMMdd";
	/**
	 * Serves both as the DecimalFormat pattern that pads a day number to two digits and as the
	 * literal result stringToDay gives for a null day.
	 */
	public static final String DAY_PATTERN = "00";

	/**
	 * 获取当前日期
	 * 
	 * @return Date 当前日期
	 */
	public static Date getCurrentDate() {
		return new Date(System.currentTimeMillis());
	}

	/**
	 * Each of these current-time getters reads the clock separately, so values from back-to-back
	 * calls can differ by a few milliseconds.
	 */
	public static Time getCurrentTime() {
		return new Time(System.currentTimeMillis());
	}

	public static Timestamp getTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static String getTimeToMString(){
		// format receives a Long here, which DateFormat accepts as a Number of epoch milliseconds;
		// the digits are in the default time zone.
		SimpleDateFormat mdf = new SimpleDateFormat(TIME_PATTERN_M);
		return mdf.format(System.currentTimeMillis());
	}
	/**
	 * 把标准的日期转化成缺省格式(yyyy-MM-dd)的字符串
	 * 
	 * @param date
	 *            日期
	 * @return String 转换后的格式为: yyyy-MM-dd 的字符串
	 */
	public static String dateToString(java.util.Date date) {
		// A null date yields null here, whereas dateToStringEx1 yields an empty string for the
		// same input.
		if (date == null)
			return null;
		SimpleDateFormat formatter = null;
		// A new SimpleDateFormat is built on each call because instances keep mutable state and
		// are not meant to be shared across threads.
		formatter = new SimpleDateFormat(DATE_PATTERN);
		return formatter.format(date);
	}

	/**
	 * 把日期(java.util.Date)转化成简单格式(yyyy-MM-dd)的字符串
	 * 
	 * @param date
	 *            日期
	 * @return String 转换后的格式为: yyyy-MM-dd 的字符串，日期为空时返回空字符串
	 */
	public static String dateToStringEx1(java.util.Date date) {
		if (date == null)
			return "";
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(DATE_PATTERN);
		return formatter.format(date);
	}

	/**
	 * 把日期(java.util.Date)转化成缺省格式(yyyyMMdd)的字符串
	 * 
	 * @param date
	 *            日期
	 * @return String 转换后的格式为: yyyyMMdd 的字符串
	 */
	public static String dateToNumber(java.util.Date date) {
		if (date == null)
			return null;
		SimpleDateFormat formatter = null;
		// Always eight digits for four-digit years; getDay relies on the day of month sitting at
		// indexes 6 and 7.
		formatter = new SimpleDateFormat(DATE_NUMBER_PATTERN);
		return formatter.format(date);
	}

	/**
	 * 把标准的日期时间转化成缺省格式(yyyy-MM-dd HH:mm:ss)的字符串
	 * 
	 * @param time
	 *            日期时间
	 * @return String 转换后的格式为: yyyy-MM-dd HH:mm:ss 的字符串
	 */
	public static String timeToString(java.util.Date time) {
		if (time == null)
			return null;
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(TIME_PATTERN);
		return formatter.format(time);
	}

	/**
	 * 把日期时间(java.util.Date)转化成简单格式(yyyy-MM-dd HH:mm:ss)的字符串
	 * 
	 * @param time
	 *            日期时间
	 * @return String 转换后的格式为: yyyy-MM-dd HH:mm:ss 的字符串，时间为空时返回空字符串
	 */
	public static String timeToStringEx1(java.util.Date time) {
		if (time == null) {
			return "";
		}
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(TIME_PATTERN);
		return formatter.format(time);
	}
	/**
	 * 按中国区域设置把日期时间(java.util.Date)转化成简单格式(yyyy-MM-dd HH:mm:ss)的字符串
	 * 
	 * @param time
	 *            日期时间
	 * @return String 转换后的格式为: yyyy-MM-dd HH:mm:ss 的字符串，时间为空时返回空字符串
	 */
	public static String timeToLocalStringEx1(java.util.Date time) {
		if (time == null) {
			return "";
		}
		SimpleDateFormat formatter = null;
		// Only the locale differs from timeToStringEx1; the pattern has no month or weekday names,
		// and the time zone is still the default one.
		formatter = new SimpleDateFormat(TIME_PATTERN,Locale.CHINA);
		return formatter.format(time);
	}

	/**
	 * 把日期时间(java.util.Date)转化成缺省格式(yyyyMMddHHmmss)的字符串
	 * 
	 * @param time
	 *            日期时间
	 * @return String 转换后的格式为: yyyyMMddHHmmss 的字符串
	 */
	public static String timeToNumber(java.util.Date time) {
		if (time == null)
			return null;
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// Same fields as TIME_PATTERN_M without the milliseconds, giving fourteen digits.
		return formatter.format(time);
	}

	/**
	 * 把日期时间(java.util.Date)转化成格式(yyyy-MM-dd-HH.mm.ss.SSSSSS)的字符串，它的格式是为了数据库中的Timestamp类型产生
	 * 
	 * @param date
	 *            日期时间
	 * @return String 转换后的格式为: yyyy-MM-dd-HH.mm.ss.SSSSSS 的字符串
	 */
	public static String getTimeStampFormat(java.util.Date date) {
		if (date == null)
			return null;
		SimpleDateFormat formatter = null;
		// SSSSSS pads the millisecond count (0 to 999) to six digits, so 45 ms prints as 000045.
		formatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSSSSS");
		return formatter.format(date);
	}

	/**
	 * 取得某一日期中的日
	 * 
	 * @param date
	 *            输入日期
	 * @return 日期中的日，长度为 2
	 */
	public static String getDay(java.util.Date date) {
		if (date == null)
			return null;
		// Reuses the eight-digit form and takes indexes 6 and 7; stringToDay then parses them as
		// an int and pads them again, so "05" stays "05".
		String tmpDate = dateToNumber(date);
		String day = tmpDate.substring(6, 8);
		return stringToDay(day.trim());
	}

	/**
	 * 把时间(java.sql.Time)转化成缺省格式(HHmmss)的字符串
	 * 
	 * @param time
	 *            时间
	 * @return String 转换后的格式为: HHmmss 的字符串
	 */
	public static String timeToNumber(Time time) {
		// This overload is picked at compile time only when the argument's static type is
		// java.sql.Time; a Time passed as java.util.Date goes to the fourteen-digit version.
		if (time == null)
			return null;
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat("HHmmss");
		return formatter.format(time);
	}

	/**
	 * 把缺省格式字符串(yyyy-MM-dd)转换成标准的日期
	 * 
	 * @param string
	 *            日期字符串，格式yyyy-MM-dd
	 * @return Date 标准的日期
	 * @throws FrameException
	 *             当发生日期转换错误
	 */
	public static java.util.Date stringToDate(String string)
			throws FrameException {
		// Blank input returns null here, but numberToDate and stringToTime check only for null, so
		// an empty string there ends in a FrameException.
		if (string == null || string.trim().length() == 0)
			return null;
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(DATE_PATTERN);
		java.util.Date date;

		try {
			// The formatter is lenient by default, so out-of-range fields roll over instead of
			// failing, e.g. month 13 becomes January of the next year; text after a valid date is
			// ignored.
			date = formatter.parse(string);
		} catch (ParseException e) {
			throw new FrameException(FrameErrorCode.ERROR_CODE_DATE_FORMAT_ERR);
		}
		return date;
	}

	/**
	 * 把缺省格式数字字符串(yyyyMMdd)转换成标准的日期
	 * 
	 * @param string
	 *            日期字符串，格式yyyyMMdd
	 * @return java.util.Date 标准的日期
	 * @throws FrameException
	 *             当发生日期转换错误
	 */
	public static java.util.Date numberToDate(String string)
			throws FrameException {

		if (string == null)
			return null;
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(DATE_NUMBER_PATTERN);
		java.util.Date date;

		try {
			date = formatter.parse(string);
		} catch (ParseException e) {
			throw new FrameException(FrameErrorCode.ERROR_CODE_DATE_FORMAT_ERR);
		}
		return date;
	}

	/**
	 * 把缺省格式字符串(yyyy-MM-dd HH:mm:ss)转换成标准的日期时间
	 * 
	 * @param string
	 *            日期字符串，格式yyyy-MM-dd HH:mm:ss
	 * @return java.util.Date 标准的时间
	 * @throws FrameException
	 *             当发生日期转换错误
	 */
	public static java.util.Date stringToTime(String string)
			throws FrameException {
		if (string == null)
			return null;
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(TIME_PATTERN);
		java.util.Date date;

		try {
			date = formatter.parse(string);
		} catch (ParseException e) {
			throw new FrameException(FrameErrorCode.ERROR_CODE_DATE_FORMAT_ERR);
		}
		return date;
	}

	/**
	 * 把缺省格式数字字符串(yyyyMMdd)转换成sql date类型
	 * 
	 * @param string
	 *            日期字符串，格式yyyyMMdd
	 * @return java.sql.Date 标准日期
	 * @throws FrameException
	 *             当发生日期转换错误
	 */
	public static Date numberToSqlDate(String string) throws FrameException {
		if (string == null)
			return null;
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(DATE_NUMBER_PATTERN);
		Date ret;

		try {
			java.util.Date date = formatter.parse(string);
			// The pattern has no time fields, so the wrapped instant is midnight of that day in
			// the default time zone.
			ret = new Date(date.getTime());
		} catch (ParseException e) {
			throw new FrameException(FrameErrorCode.ERROR_CODE_DATE_FORMAT_ERR);
		}
		return ret;
	}

	/**
	 * 把缺省格式字符串(yyyy-MM-dd)转换成sql date类型
	 * 
	 * @param string
	 *            日期字符串，格式yyyy-MM-dd
	 * @return Date 标准的日期
	 * @throws FrameException
	 *             当发生日期转换错误
	 */
	public static Date stringToSqlDate(String string) throws FrameException {
		if (string == null || string.trim().length() == 0)
			return null;
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(DATE_PATTERN);
		Date date;

		try {
			java.util.Date date1 = formatter.parse(string);
			date = new Date(date1.getTime());
		} catch (ParseException e) {
			throw new FrameException(FrameErrorCode.ERROR_CODE_DATE_FORMAT_ERR);
		}
		return date;
	}

	/**
	 * Parses the full date-time pattern and wraps the result in java.sql.Date, whose getTime()
	 * still carries the hours, minutes and seconds parsed.
	 */
	public static Date stringToSqlTime(String string) throws FrameException {
		if (string == null)
			return null;
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(TIME_PATTERN);
		Date date1;

		try {
			java.util.Date date = formatter.parse(string);
			date1 = new Date(date.getTime());
		} catch (ParseException e) {
			throw new FrameException(FrameErrorCode.ERROR_CODE_DATE_FORMAT_ERR);
		}
		return date1;
	}

	/**
	 * 把字符串日期格式化为长度 2 的字符串
	 * 
	 * @param day
	 *            日期
	 * @return String 长度为 2 的日期字符串
	 */
	public static String stringToDay(String day) {
		// Null yields "00"; otherwise Integer.parseInt throws NumberFormatException on non-digits,
		// and wider values print in full, e.g. "7" gives "07" and "123" gives "123".
		String tmpDay;
		if (day == null) {
			tmpDay = DAY_PATTERN;
		} else {
			DecimalFormat formater = new DecimalFormat(DAY_PATTERN);
			tmpDay = formater.format(Integer.parseInt(day));
		}
		return tmpDay;
	}

	/**
	 * A negative nDays moves backwards, and a null date gives an empty string; the java.sql.Date
	 * wrapper only feeds dateToString, which prints yyyy-MM-dd.
	 */
	public static String getnDaysAfter(java.util.Date date,int nDays) {
		String str = "";
		if (date == null)
			return str;
		java.util.Calendar ca = java.util.Calendar.getInstance();
		ca.setTime(date);
		ca.add(ca.DATE, nDays);
		str = DateUtil.dateToString(new Date(ca.getTime().getTime()));
		return str;
	}

	/**
	 * 将java.util.Date 转化为数据库date类型
	 * 
	 * @param utilDate
	 *            时间
	 * @return Date 时间
	 * @throws FrameException
	 */
	public static Date trsUtilDateToSqlDate(java.util.Date utilDate)
			throws FrameException {
		if (utilDate == null)
			return null;
		// Both conversions keep the full millisecond value, so the time of day survives in either
		// direction.
		return new Date(utilDate.getTime());
	}

	/**
	 * 将数据库date类型转化为java.util.Date
	 * 
	 * @param sqldate
	 *            时间
	 * @return java.util.Date 时间
	 * @throws FrameException
	 */
	public static java.util.Date trsSqlDateToUtilDate(Date sqldate)
			throws FrameException {
		if (sqldate == null)
			return null;
		return new java.util.Date(sqldate.getTime());
	}

	/**
	 * 根据给入的开始日期和结束日期计算天数
	 * 
	 * @param startDate
	 *            起始日期
	 * @param endDate
	 *            结束日期
	 * @return int 返回的天数
	 */
	public static int getDaysBetween(java.util.Date startDate,
			java.util.Date endDate) {
		// Counts calendar days, not 24-hour periods, and both arguments must be non-null. From 30
		// Dec of a non-leap year to 2 Jan: 2 - 364 = -362, plus 365 for the year left gives 3.
		Calendar startTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();

		startTime.setTime(startDate);
		endTime.setTime(endDate);

		// Ordering the two calendars keeps the result non-negative whatever order the arguments
		// come in.
		if (startDate.after(endDate)) {
			Calendar swap = startTime;
			startTime = endTime;
			endTime = swap;
		}

		int days = endTime.get(Calendar.DAY_OF_YEAR)
				- startTime.get(Calendar.DAY_OF_YEAR);

		int y2 = endTime.get(Calendar.YEAR);

		// The year length is read before the add, so the days counted belong to the year being
		// left, 366 when it is a leap year.
		while (startTime.get(Calendar.YEAR) < y2) {
			days += startTime.getActualMaximum(Calendar.DAY_OF_YEAR);
			startTime.add(Calendar.YEAR, 1);
		}

		return days;

	}

	/**
	 * 根据给入的开始日期和结束日期计算月数，不足一月按一月计
	 * 
	 * @param startDate
	 *            起始日期
	 * @param endDate
	 *            结束日期
	 * @return int 返回的月数
	 */
	public static int getMonthsBetween(java.util.Date startDate,
			java.util.Date endDate) {
		Calendar startTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();

		startTime.setTime(startDate);
		endTime.setTime(endDate);

		if (startDate.after(endDate)) {
			Calendar swap = startTime;
			startTime = endTime;
			endTime = swap;
		}

		// Month difference from the month and year fields alone, ignoring day of month.
		int months = endTime.get(Calendar.MONTH)
				- startTime.get(Calendar.MONTH)
				+ (endTime.get(Calendar.YEAR) - startTime.get(Calendar.YEAR))
				* 12;

		// Rounds up a partial month: from 10 Jan to 15 Mar, 2 months lands on 10 Mar, before the
		// end, so 3 is returned; ending exactly on 10 Mar leaves 2.
		if (getEndDateByMonths(startTime.getTime(), months).compareTo(endTime.getTime()) < 0)
			months++;

		return months;
	}

	/**
	 * 根据给入的开始日期和结束日期计算月数
	 * 
	 * @param startDate
	 *            起始日期
	 * @param endDate
	 *            结束日期
	 * @return int 返回的月数
	 */
	public static int getActualMonths(java.util.Date startDate,
			java.util.Date endDate) {
		Calendar startTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();

		startTime.setTime(startDate);
		endTime.setTime(endDate);

		if (startDate.after(endDate)) {
			Calendar swap = startTime;
			startTime = endTime;
			endTime = swap;
		}

		// No rounding here, so days are ignored: 31 Jan to 1 Feb gives 1, and 1 Jan to 31 Jan
		// gives 0.
		int months = endTime.get(Calendar.MONTH)
				- startTime.get(Calendar.MONTH)
				+ (endTime.get(Calendar.YEAR) - startTime.get(Calendar.YEAR))
				* 12;

		return months;
	}

	/**
	 * 根据给入的开始日期和天数计算日期
	 * 
	 * @param startDate
	 *            起始日期
	 * @param days
	 *            天数
	 * @return endDate 返回的结束日期
	 */
	public static java.util.Date getEndDateByDays(java.util.Date startDate,
			int days) {

		Calendar startTime = Calendar.getInstance();
		startTime.setTime(startDate);
		// Adding to DAY_OF_YEAR rolls over into other years; a negative days value moves
		// backwards.
		startTime.add(Calendar.DAY_OF_YEAR, days);
		return startTime.getTime();
	}

	/**
	 * 根据给入的开始日期和月数计算日期
	 * 
	 * @param startDate
	 *            起始日期
	 * @param month
	 *            月数
	 * @return endDate 返回的结束日期
	 */
	public static java.util.Date getEndDateByMonths(java.util.Date startDate,
			int month) {

		Calendar startTime = Calendar.getInstance();
		startTime.setTime(startDate);
		// Month addition clamps to the last valid day, so 31 Jan plus one month gives the last day
		// of February; the month-span methods here depend on this.
		startTime.add(Calendar.MONTH, month);
		return startTime.getTime();
	}

	/**
	 * 根据给入的终止日期和天数计算起始日期
	 * 
	 * @param endDate
	 *            终止日期
	 * @param days
	 *            天数
	 * @return startDate 返回的开始日期
	 */
	public static java.util.Date getStartDateByDays(java.util.Date endDate,
			int days) {

		Calendar endTime = Calendar.getInstance();
		endTime.setTime(endDate);
		// Negating reuses add, so a negative days value moves forward instead.
		endTime.add(Calendar.DAY_OF_YEAR, 0 - days);
		return endTime.getTime();
	}

	/**
	 * 根据给入的终止日期和月数计算起始日期
	 * 
	 * @param endDate
	 *            终止日期
	 * @param month
	 *            月数
	 * @return startDate 返回的开始日期
	 */
	public static java.util.Date getStartDateByMonths(java.util.Date endDate,
			int month) {

		Calendar endTime = Calendar.getInstance();
		endTime.setTime(endDate);
		endTime.add(Calendar.MONTH, 0 - month);
		return endTime.getTime();
	}

	/**
	 * 检查两个日期的天数是否相同
	 * 
	 * @param startDate
	 *            起始日期
	 * @param endDate
	 *            结束日期
	 * @return boolean true 相同 false 不相同
	 */
	public static boolean isSameDate(java.util.Date startDate,
			java.util.Date endDate) {
		Calendar startTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();

		startTime.setTime(startDate);
		endTime.setTime(endDate);
		if (startDate.after(endDate)) {
			Calendar swap = startTime;
			startTime = endTime;
			endTime = swap;
		}

		// Only day of month is compared: true when equal, or when the later date is the last day
		// of its month and the earlier day is larger, so 31 Jan and 28 Feb of a non-leap year
		// match, as getEndDateByMonths clamps.
		if ((startTime.get(Calendar.DATE) == endTime.get(Calendar.DATE))
				|| (startTime.get(Calendar.DATE) > endTime.get(Calendar.DATE) && endTime
						.get(Calendar.DATE) == endTime
						.getActualMaximum(Calendar.DAY_OF_MONTH))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查日期的天数是否与指定日相同
	 * 
	 * @param date
	 *            日期
	 * @param dd
	 *            相同日
	 * @return boolean true 相同 false 不相同
	 */
	public static boolean isSameDate(java.util.Date date, String dd) {
		Calendar time = Calendar.getInstance();
		time.setTime(date);
		// dd must be digits or parseInt throws; a date on the last day of its month matches any
		// larger dd, e.g. 30 Apr matches "31".
		int realDay = Integer.parseInt(dd);
		if ((time.get(Calendar.DATE) == realDay)
				|| (time.get(Calendar.DATE) < realDay && time
						.get(Calendar.DATE) == time
						.getActualMaximum(Calendar.DAY_OF_MONTH))) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSameMonth(java.util.Date startDate,
			java.util.Date endDate) {

		// A null on either side gives false rather than a NullPointerException.
		if (startDate == null || endDate == null) {
			return false;
		}
		Calendar startTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();

		startTime.setTime(startDate);
		endTime.setTime(endDate);

		return ((startTime.get(Calendar.YEAR) == endTime.get(Calendar.YEAR)) && (startTime
				.get(Calendar.MONTH) == endTime.get(Calendar.MONTH)));
	}

	/**
	 * 返回当前周星期一起始日期
	 * 
	 * @return 起始日期
	 */
	public static java.util.Date getFirstDateofWeek(java.util.Date today) {
		Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(today);
		// DAY_OF_WEEK is set within the week of the default locale, so in a Sunday-first locale a
		// Sunday input gives the following Monday; the time of day is kept.
		cal.set(Calendar.DAY_OF_WEEK, cal.MONDAY);
		return cal.getTime();
	}

	/**
	 * 返回该月起始日期
	 * 
	 * @return 起始日期
	 */
	public static java.util.Date getFirstDate(java.util.Date today) {
		Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(today);
		// Only the date field changes; the input's time of day carries over, as in getLastDate and
		// getFirstDateofYear.
		cal.set(Calendar.DATE, 1);
		return cal.getTime();
	}

	/**
	 * 返回该月结束日期
	 * 
	 * @return 结束日期
	 */
	public static java.util.Date getLastDate(java.util.Date today) {
		Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(today);
		// getActualMaximum reads the real length of the input's month, such as 29 for February in
		// a leap year.
		int maxDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DATE,maxDate);
		return cal.getTime();
	}

	/**
	 * 返回该年起始日期
	 * 
	 * @return 起始日期
	 */
	public static java.util.Date getFirstDateofYear(java.util.Date today) {
		Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(today);
		cal.set(Calendar.DAY_OF_YEAR, 1);
		return cal.getTime();
	}

	/**
	 * 日期是否合法
	 * 
	 * @param strDate
	 *            日期字符串，格式yyyyMMdd
	 * @return boolean
	 */
	public static boolean verifyDate(String strDate) {
		// Byte length in the platform charset must be exactly eight, so multi-byte characters fail
		// this check; a null strDate throws NullPointerException here.
		if (strDate.getBytes().length != DATE_NUMBER_PATTERN.getBytes().length) {
			return false;
		}
		// Eight zeros are rejected outright because the lenient parser would otherwise accept
		// them.
		if (strDate.equals("00000000")) {
			return false;
		}
		try {
			// Parsing is lenient, so digit strings with out-of-range month or day roll over and
			// pass; only unparseable text returns false.
			DateUtil.numberToDate(strDate);
			return true;
		} catch (Exception e1) {
			return false;
		}

	}

	/**
	 * Whole months count as 30 days and the leftover calendar days are added. 10 Jan to 15 Mar: 2
	 * months lands on 10 Mar, so 60 + 5 = 65; 20 Jan to 15 Mar in a non-leap year overshoots to 20
	 * Mar, drops to 1 month, giving 30 + 23 = 53.
	 */
	public static int getDaysBetween30(java.util.Date startDate,
			java.util.Date endDate) {
		Calendar startTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();

		startTime.setTime(startDate);
		endTime.setTime(endDate);

		if (startDate.after(endDate)) {
			Calendar swap = startTime;
			startTime = endTime;
			endTime = swap;
		}

		int months = endTime.get(Calendar.MONTH)
				- startTime.get(Calendar.MONTH)
				+ (endTime.get(Calendar.YEAR) - startTime.get(Calendar.YEAR))
				* 12;

		java.util.Date dt = getEndDateByMonths(startTime.getTime(), months);
		// The month count drops by one only when the landing date is past the end and isSameDate
		// does not treat them as the same day of month.
		if (dt.compareTo(endTime.getTime()) > 0 && !isSameDate(dt, endTime.getTime()))
			months--;

		int days = 30 * months;

		dt = getEndDateByMonths(startTime.getTime(), months);

		days += getDaysBetween(dt, endTime.getTime());

		return days;
	}

	/**
	 * Adds one calendar day and keeps the time of day; a null txdate throws NullPointerException
	 * in setTime.
	 */
	public static java.util.Date getNextbsdy(java.util.Date txdate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(txdate);
		cal.add(Calendar.DATE, 1);
		return cal.getTime();
	}

	/**
	 * Gives the same result as getnDaysAfter(date, 7), including the empty string for null.
	 */
	public static String get7DaysAfter(java.util.Date date) {
		String str = "";
		if (date == null)
			return str;
		java.util.Calendar ca = java.util.Calendar.getInstance();
		ca.setTime(date);
		ca.add(ca.DATE, 7);
		str = DateUtil.dateToString(new Date(ca.getTime().getTime()));
		return str;
	}

	public static boolean isOverTime(java.util.Date firstTime, java.util.Date endTime,
							   long nTimeMillis) {
		boolean bRtn = false;
		if (firstTime == null || endTime == null) {
			return bRtn;
		}
		java.util.Calendar ca = java.util.Calendar.getInstance();
		ca.setTime(firstTime);
		long firstly = ca.getTimeInMillis();
		ca.setTime(endTime);
		long endly = ca.getTimeInMillis();
		// True only for a gap strictly greater than nTimeMillis; an equal gap, or endTime before
		// firstTime with a non-negative limit, gives false.
		bRtn = (endly - firstly) > nTimeMillis;
		return bRtn;
	}

}
