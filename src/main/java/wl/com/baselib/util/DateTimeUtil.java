/*
 * Static helpers that read the current time through Calendar or Date and format or parse it with
 * SimpleDateFormat patterns in the device's default time zone; getGMTDate is the one exception and
 * uses GMT. Methods that take seconds multiply by 1000 before building a Date. Every call creates
 * its own formatter, so no formatter state is shared between calls.
 */
package wl.com.baselib.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtil {

	public DateTimeUtil() {

	}


	/**
	 * 判断给定时间是否在今天之内 是则返回true 反之为false
	 */
	public static boolean isToday(Date sDate) {
		boolean b = false;

		Date time = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = dateFormat.format(time);
		// The first 10 characters are the yyyy-MM-dd part, which is used to build today's first
		// and last second.
		String strtoday = date.substring(0, 10);
		String todaybegin = strtoday + " 00:00:00";
		String todayend = strtoday + " 23:59:59";
		Date begin = null;
		Date end = null;
		try {
			begin = dateFormat.parse(todaybegin);
			end = dateFormat.parse(todayend);
		} catch (ParseException e) {
			android.util.Log.e("DateTimeUtil", String.valueOf(e.getMessage()));
		}
		// 以上为计算今天的起止时间

		// 以下为判断时间是否在今天的起止时间内
		if (!sDate.before(begin) && sDate.getTime() < end.getTime() + 1000) {
			b = true;
		}
		return b;
	}

	public static String getCurrentDate() {
		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = simpleDateFormat.format(calendar.getTime());
		return dateString;
	}

	public static int getCurrentDay() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static int getCurrentMonth() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so January is 0 and is returned as 1.
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * @return 当前系统时间 格式 例如 22:00:00
	 */
	public static String getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		String dateString = simpleDateFormat.format(calendar.getTime());
		return dateString;

	}

	public static int getCurrentYear() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		return year;
	}

	/**
	 * @param seconds ：时间戳（秒）
	 * @return ： yyyy-MM-dd 格式的日期 例如 2013-12-12
	 */
	public static String getDateInterValFromNow(long seconds) {
		return getIntervalFromNow(seconds, "yyyy-MM-dd");

	}

	/**
	 * @param interval ：距离今天的天数
	 * @return ： yyyy-MM-dd 今天加上给定天数 得到的日期 返回格式 例如 2013-12-12
	 */
	public static String getDateInterValFromNowByDay(int interval) {

		Date dd = new Date();
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dd);
		// A negative interval goes back in time. The calendar rolls over months and years, so
		// adding 1 on a month's last day gives the next month's first day.
		gc.add(Calendar.DATE, interval);
		dd = gc.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(dd);
	}

	/**
	 * @return 今天0点时的时间戳
	 */
	public static long getDayBeginTimestamp() {
		GregorianCalendar now = new GregorianCalendar();
		// The three-field constructor leaves hours, minutes, seconds and milliseconds at zero, so
		// the result is local midnight in milliseconds.
		return new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();

	}


	/**
	 * 将日期格式化成GMT格式的字符串
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getGMTDate(Date date) {
		// Locale.US keeps the day and month abbreviations in English whatever the device language
		// is. The GMT suffix is then appended as plain text.
		SimpleDateFormat f = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(date) + " GMT";
	}


	/**
	 * @param seconds : 时间戳（秒）
	 * @return 按给定格式格式化后的时间
	 */
	public static String getIntervalFromNow(long seconds, String formatString) {
		Calendar cal = Calendar.getInstance();
		// The value is treated as an absolute epoch time in seconds, not as an offset from now: 60
		// becomes 60000 ms.
		cal.setTimeInMillis(seconds * 1000);
		Date dd = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		return sdf.format(dd);
	}

	/**
	 * @return 当前系统时间 GMT格式
	 */
	public static String getNowGMTDate() {
		return getGMTDate(new Date());
	}

	public static String parseTime(String format, String date) {
		String formatDateString = null;
		try {

			DateFormat df = new SimpleDateFormat(format);
			Date d1 = df.parse(date);
			// Parsing and re-formatting with the same pattern normalises the text. With HH:mm, 9:5
			// returns 09:05, and the lenient parser turns 25:00 into 01:00. Input that cannot be
			// parsed returns null.
			formatDateString = df.format(d1).trim();

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formatDateString;
	}

	/**
	 * 将时间戳（秒）转为字符串
	 *
	 * @param cc_time 时间戳（秒）
	 * @param format 格式，为空时使用 yyyy-MM-dd HH:mm:ss
	 */
	public static String timeStampToTimeString(long cc_time, String format) {
		String re_StrTime = null;

		// 这个是你要转成后的时间的格式
		if (TextUtils.isEmpty(format)) {
			// Both null and empty formats fall back to this pattern, because TextUtils.isEmpty
			// checks for either.
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		re_StrTime = sdf.format(new Date(cc_time * 1000L));
		return re_StrTime;
	}

}
