/*
 * Static helpers for an Android app. They format and parse dates with a few fixed patterns, turn
 * elapsed time and large counts into short Chinese display text, and capture views or web pages as
 * bitmaps. They also load, stack, rotate, downsample and save images, and read device values such
 * as pixel density, status bar height and a non-loopback IP address. Every date helper takes its
 * SimpleDateFormat from one static cache keyed by pattern, so helpers that use the same pattern
 * share one formatter object. Most parse failures are logged and become a null or fallback result,
 * while the URL, asset and file image loaders let I/O exceptions reach the caller.
 */
package com.zenroro.abc01.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.media.ExifInterface;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;

import com.ixnelio.framework.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    private static final String TAG = "Utils";

    // 按格式缓存 SimpleDateFormat
    private static Map<String, SimpleDateFormat> formatMap = new HashMap<>();

    /**
     * Looks up the formatter for this exact pattern string and creates and stores one on first
     * use. Later calls with the same pattern get the same object, which formats and parses in the
     * default locale and time zone.
     */
    private static SimpleDateFormat getFormat(String format) {
        SimpleDateFormat sdf = formatMap.get(format);
        if(sdf == null) {
            sdf = new SimpleDateFormat(format);
            formatMap.put(format, sdf);
        }
        return sdf;
    }

    /**
     * 得到简单的用以显示的日期格式：15-12-10 08:23
     *
     * @param date
     * @return
     */
    public static String getSimpleDate(Date date) {
        // The date must not be null here; unlike the helpers below, this one has no guard before
        // formatting.
        String date_format = "yy-MM-dd HH:mm";
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
    }

    /**
     * 得到简单的用以显示的日期格式：20151010
     *
     * @param date
     * @return
     */
    public static String getSimpleDateStr(Date date) {
        // A null date gives null rather than a formatted string; the yyyy-MM-dd and yyyy.MM.dd
        // variants below behave the same way.
        if (date == null) {
            return null;
        }
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
    }

    /**
     * 得到简单的用以显示的日期格式：2015-10-10
     *
     * @param date
     * @return
     */
    public static String getSimpleDateStr2(Date date) {
        if (date == null) {
            return null;
        }
        String date_format = "yyyy-MM-dd";
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
    }

    /**
     * 得到简单的用以显示的日期格式：2015.10.10
     */
    public static String getSimpleDateStr3(Date date) {
        if (date == null) {
            return null;
        }
        String date_format = "yyyy.MM.dd";
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
    }

    /**
     * 得到详细的日期格式：20151010190000
     *
     * @param date
     * @return
     */
    public static String getDateStr(Date date) {
        if (date == null) {
            return null;
        }
        String date_format = "yyyyMMddHHmmss";
        SimpleDateFormat format = getFormat(date_format);
        return format.format(date);
    }

    /**
     * 将【2015-12-03 12:42:30】的字符串转换成Date
     *
     * @param time
     * @return
     */
    public static Date getDateByString(String time) {
        // Null input or text that does not match the pattern gives null, and a parse error is only
        // logged. DateFormat.parse reads from the start of the string, so trailing text after the
        // seconds is ignored.
        Date date = null;
        if (time != null) {
            String date_format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat format = getFormat(date_format);

            try {
                date = format.parse(time);
            } catch (ParseException e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
        return date;
    }

    /**
     * 把20160616182016字符串转为Date
     */
    public static Date getDateByString2(String time) {
        Date date = null;
        if (time != null) {
            String date_format = "yyyyMMddHHmmss";
            SimpleDateFormat format = getFormat(date_format);
            try {
                date = format.parse(time);
            } catch (ParseException e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
        return date;
    }

    /**
     * 把2016-08-01字符串转为Date
     */
    public static Date getDateByString3(String time) {
        Date date = null;
        if (time != null) {
            String date_format = "yyyy-MM-dd";
            SimpleDateFormat format = getFormat(date_format);
            try {
                date = format.parse(time);
            } catch (ParseException e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
        return date;
    }

    /**
     * 根据传入的简单的日期字符串（20151020），生成日期对象
     *
     * @param date
     * @return
     */
    public static Date getDate(String date) {
        Date dateTime = null;
        if (date != null) {
            String date_format = "yyyyMMdd";
            SimpleDateFormat format = getFormat(date_format);

            try {
                dateTime = format.parse(date);
            } catch (ParseException e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
        return dateTime;
    }

    /**
     * The text must use the yyyy-MM-dd HH:mm:ss pattern; null or unparseable text reaches the Date
     * overload as null and gives null.
     */
    public static String getShortTime(String time) {
        String shortstring = null;
        Date date = getDateByString(time);
        shortstring = getShortTime(date);
        return shortstring;
    }

    public static String getShortTime(Date date) {
        String shortstring = null;
        // The age is measured against the current clock at call time, so the same date yields
        // different text on later calls.
        long now = Calendar.getInstance().getTimeInMillis();
        if (date != null) {
            // The checks run from the largest unit down, and each uses a strict greater-than with
            // truncating division. For example, 90000 s gives 90000/86400 = 1, so "1天前"; 45 s
            // gives "45秒前"; exactly 60 s is not over 60, so "60秒前". A year is counted as 31536000
            // s (365 days). A future date makes the difference negative, so it falls through to
            // "刚刚".
            long deltime = (now - date.getTime()) / 1000;  // 相差秒数
            if (deltime > 31536000) {
                shortstring = (int) (deltime / 31536000) + "年前";
            } else if (deltime > 86400) {  // 一天
                shortstring = (int) (deltime / 86400) + "天前";
            } else if (deltime > 3600) {   // 一小时
                shortstring = (int) (deltime / 3600) + "小时前";
            } else if (deltime > 60) {     // 一分钟
                shortstring = (int) (deltime / 60) + "分钟前";
            } else if (deltime > 10) {    // 大于10秒
                shortstring = deltime + "秒前";
            } else {
                shortstring = "刚刚";
            }
        }
        return shortstring;
    }

    /**
     * The input is parsed as yyyy-MM-dd and gives text like "8月1日 星期一" for 2016-08-01, with month
     * and day not zero-padded.
     */
    public static String getMDStr(String date) {
        String date_format = "yyyy-MM-dd";
        SimpleDateFormat format = getFormat(date_format);

        Date dateD;
        try {
            dateD = format.parse(date);
        } catch (ParseException e) {
            return date_format;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateD);
        int month = cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so August comes back as 7 and needs one added for display.
        month++;
        int day_in_week = cal.get(Calendar.DAY_OF_WEEK);
        String day = getDay(day_in_week);
        return month + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日 星期" + day;
    }

    /**
     * 从20161227中取出周几
     *
     * @param date
     * @return
     */
    public static String getWeekByStr(String date) {
        // Only the weekday is kept, for example 20161227 gives "周二".
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);

        Date dateD;
        try {
            dateD = format.parse(date);
        } catch (ParseException e) {
            return date_format;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateD);
        int day_in_week = cal.get(Calendar.DAY_OF_WEEK);
        String day = getDay(day_in_week);
        return "周" + day;
    }

    /**
     * Turns a yyyyMMddHHmmss string into a zero-padded month and day, for example 20160616182016
     * gives "06月16日". A parse failure is logged and gives null.
     */
    public static String getMDStr2(String date) {
        String date_format = "yyyyMMddHHmmss";
        SimpleDateFormat format = getFormat(date_format);

        String result = null;
        try {
            Date dateD = format.parse(date);
            date_format = "MM月dd日";
            // The output formatter is built on each call and is not placed in the shared cache.
            SimpleDateFormat outFormat = new SimpleDateFormat(date_format);

            result = outFormat.format(dateD);
        } catch (ParseException e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value (SUNDAY is 1 through SATURDAY is 7) to the Chinese numeral
     * that callers append after 星期 or 周. Any other value gives an empty string.
     */
    private static String getDay(int day_in_week) {
        String weekdays = "";
        switch (day_in_week) {
            case Calendar.SUNDAY:
                weekdays = "日";
                break;
            case Calendar.MONDAY:
                weekdays = "一";
                break;
            case Calendar.TUESDAY:
                weekdays = "二";
                break;
            case Calendar.WEDNESDAY:
                weekdays = "三";
                break;
            case Calendar.THURSDAY:
                weekdays = "四";
                break;
            case Calendar.FRIDAY:
                weekdays = "五";
                break;
            case Calendar.SATURDAY:
                weekdays = "六";
                break;
        }
        return weekdays;
    }

    /**
     * Builds year.month.day plus the weekday without zero padding, for example 20160801 gives
     * "2016.8.1 星期一".
     */
    public static String getWeekDateStr(String date) {
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);

        Date dateD;
        try {
            dateD = format.parse(date);
        } catch (ParseException e) {
            return date_format;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateD);
        int month = cal.get(Calendar.MONTH);
        month++;
        int day_in_week = cal.get(Calendar.DAY_OF_WEEK);
        String day = getDay(day_in_week);
        return cal.get(Calendar.YEAR) + "." + month + "." + cal.get(Calendar.DAY_OF_MONTH) + " 星期" + day;
    }

    /**
     * 传入yyyyMMdd的日期，获取前一天的日期yyyyMMdd
     *
     * @param date
     * @return
     */
    public static String getYesterday(String date) {
        // The parsed date is midnight at the start of that day, and one day is subtracted in
        // milliseconds before reformatting as yyyyMMdd. For example, 20160301 gives 20160229. A
        // parse failure is logged and gives null.
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);

        String dateStr = null;
        try {
            Date dateD = format.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateD);
            // 24*60*60*1000 = 86,400,000 is computed in int arithmetic; it fits well inside the
            // int range before being widened to long.
            long oneDay = 24 * 60 * 60 * 1000;
            long preDay = cal.getTimeInMillis() - oneDay;
            cal.setTimeInMillis(preDay);
            dateStr = getSimpleDateStr(cal.getTime());
        } catch (ParseException e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        return dateStr;
    }

    /**
     * Mirrors getYesterday but adds one day, so 20161231 gives 20170101; unparseable input gives
     * null.
     */
    public static String getTomorrow(String date) {
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);

        String dateStr = null;
        try {
            Date dateD = format.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateD);
            long oneDay = 24 * 60 * 60 * 1000;
            long tomDay = cal.getTimeInMillis() + oneDay;
            cal.setTimeInMillis(tomDay);
            dateStr = getSimpleDateStr(cal.getTime());
        } catch (ParseException e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        return dateStr;
    }

    /**
     * 从View组件中获得图片
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bmp1 = null;
        if (view != null) {
            // Copies a width × height region from the top-left of the drawing cache, which stays
            // enabled on the view afterwards. Any exception is logged and gives null, such as from
            // a null cache or a zero-sized view.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            try {
                Bitmap bitmap = view.getDrawingCache();
                int width = view.getWidth();
                int height = view.getHeight();
                bmp1 = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            } catch (Exception ex) {
                Logger.e(TAG, ex.getMessage(), ex);
            }
        }
        return bmp1;
    }

    /**
     * 从View组件中获得图片，高度超过4000时返回null
     */
    public static Bitmap loadBitmapFromViewShort(View v) {
        // A null view, a view that has not been laid out (zero width or height) or one taller than
        // 4000 px gives null. Otherwise the view is drawn into a new bitmap of its own size.
        if (v == null) {
            return null;
        }

        Bitmap screenshot;

        int height = v.getHeight();
        int width = v.getWidth();

        if (width <= 0 || height <= 0) {
            screenshot = null;
        } else {
            if (height > 4000) {
                return null;
            }
            // ARGB_4444 uses 2 bytes per pixel instead of 4, so a 1080 × 3000 capture takes about
            // 6.5 MB instead of about 13 MB.
            if (height > 2000) { //设定高度超过2000后采用，防止内存溢出
                screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } else {
                screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas c = new Canvas(screenshot);
            // Shifting by the negative scroll offset moves the content the view is scrolled to
            // onto the bitmap origin.
            c.translate(-v.getScrollX(), -v.getScrollY());
            v.draw(c);
        }

        return screenshot;
    }

    /**
     * 把webView截屏成图片
     *
     * @param webView
     * @return
     */
    public static Bitmap getWebViewBitmap(WebView webView) {
        // capturePicture records the whole page content, not just the visible part. An empty page
        // or one taller than 10000 px gives null, and pages over 5000 px use the 2-byte-per-pixel
        // config.
        Picture pic1 = webView.capturePicture();
        int width = pic1.getWidth();
        int height = pic1.getHeight();
        Bitmap bmp2 = null;
        if (width > 0 && height > 0 && height <= 10000) {
            if (height > 5000) {
                bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } else {
                bmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bmp2);
            pic1.draw(canvas);
        }
        return bmp2;
    }

    /**
     * 根据图片网络路径，获取图片
     *
     * @param urls
     * @return
     */
    public static Bitmap getImageByUrls(String urls) throws IOException {
        // Null or empty text gives null without any network access. Text that is not a valid URL
        // throws MalformedURLException, which is an IOException.
        Bitmap image = null;
        if (urls != null && !"".equals(urls)) {
            URL url;
            url = new URL(urls);
            image = getImageByURL(url);
        }
        return image;
    }

    /**
     * 根据图片网络路径，获取图片
     *
     * @param url
     * @return
     */
    public static Bitmap getImageByURL(URL url) throws IOException {
        // Blocks while the whole response is read and decoded. BitmapFactory.decodeStream gives
        // null when the data is not a decodable image. The stream is closed in finally even when
        // reading throws, and a failure while closing is only logged.
        Bitmap bitmap = null;
        InputStream is = null;
        if (url != null && !"".equals(url)) {
            try {
                URLConnection conn = url.openConnection();
                conn.connect();
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.e(TAG, "Close InputStream Error!", e);
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 根据路径，获取Asset下的图片
     *
     * @param context
     * @param address
     * @return
     */
    public static Bitmap getImageFromAsset(Context context, String address) throws Exception {
        // The address is a path relative to the app's assets folder. A missing asset throws from
        // open, and that exception propagates to the caller.
        Bitmap bitmap = null;
        InputStream is = null;
        if (context != null && address != null && !"".equals(address)) {
            try {
                is = context.getResources().getAssets().open(address);
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.e(TAG, "Close InputStream Error!", e);
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 判断当前传入时间是否大于未来时间
     *
     * @param date
     * @return true：未来时间
     * false：过去时间、当前时间
     */
    public static boolean isFutureDay(String date) {
        // The parsed date is midnight at the start of that day, so today's date compares as not
        // after now and gives false; only tomorrow or later gives true. Unparseable input is
        // logged and gives false.
        String date_format = "yyyyMMdd";
        SimpleDateFormat format = getFormat(date_format);
        Date today = new Date();
        try {
            Date dateD = format.parse(date);
            if (today.before(dateD)) {
                return true;
            }
        } catch (ParseException e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context mContext, float dpValue) {
        // Scales dp by the display density and rounds to the nearest pixel, for example 10 dp at
        // density 2.75 gives 27.5, which rounds to 28.
        float fPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, mContext.getResources().getDisplayMetrics());
        return Math.round(fPx);
    }

    /**
     * 去除字符串小数点之后的零
     *
     * @param s
     * @return
     */
    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed. Because the pattern is
        // anchored at the end, every trailing zero goes, then a bare trailing dot: "12.500" gives
        // "12.5", "3.000" gives "3", and "100" stays as is.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 对大于一亿或一万的做简化处理
     *
     * @param number
     * @return
     */
    public static String getFormatNumber(int number) {
        // Each limit is exclusive and the quotient is truncated. For example, 123456 gives "12万",
        // 2500000 gives "2百万", and exactly 10000 stays "10000". Zero and negative numbers are
        // printed unchanged.
        if (number > 100000000) { // 一亿
            return (number / 100000000) + "亿";
        } else if (number > 1000000) { // 一百万
            return (number / 1000000) + "百万";
        } else if (number > 10000) { //一万
            return (number / 10000) + "万";
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * 从View组件中获得图片
     *
     * @function：loadBitmapFromView
     */
    public static Bitmap loadBitmapFromView(View v) {
        // Same drawing path as loadBitmapFromViewShort, but with a null cutoff above 8000 px and
        // the 2-byte-per-pixel config above 4000 px.
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        int height = v.getHeight();
        int width = v.getWidth();
        if (width <= 0
                || height <= 0) {
            screenshot = null;
        } else {
            if (height > 8000) {
                return null;
            }
            if (height > 4000) { //设定高度超过4000后采用，防止内存溢出
                screenshot = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_4444);
            } else {
                screenshot = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
            }
            Canvas c = new Canvas(screenshot);
            c.translate(-v.getScrollX(), -v.getScrollY());
            v.draw(c);
        }
        return screenshot;
    }

    /**
     * 把三张图片合为一张
     *
     * @param headerBmp
     * @param middleBmp
     * @param bottomBmp
     * @return
     */
    public static Bitmap combineThreeImages(Bitmap headerBmp, Bitmap middleBmp,
                                            Bitmap bottomBmp) {
        // headerBmp and middleBmp must be non-null. The result takes the header's width, and wider
        // images are clipped. For example, heights of 100, 300 and 80 give a 530 px canvas with
        // the bottom image at y = 400, leaving the last 50 rows white. Without a bottom image the
        // canvas is exactly 400 px high.
        Bitmap cs = null;
        int height = headerBmp.getHeight() + middleBmp.getHeight();
        if (bottomBmp != null) {
            cs = Bitmap.createBitmap(headerBmp.getWidth(), bottomBmp.getHeight() + height + 50,
                    Bitmap.Config.ARGB_8888);
        } else {
            cs = Bitmap.createBitmap(headerBmp.getWidth(), height,
                    Bitmap.Config.ARGB_8888);
        }
        Canvas comboImage = new Canvas(cs);
        comboImage.drawColor(Color.WHITE);
        comboImage.drawBitmap(headerBmp, 0f, 0f, null);
        comboImage.drawBitmap(middleBmp, 0f, headerBmp.getHeight(), null);
        if (bottomBmp != null) {
            comboImage.drawBitmap(bottomBmp, 0f, height, null);
        }
        return cs;
    }

    /**
     * 把图片以JPEG格式保存到 savepath + filename
     */
    public static String saveImage(String savepath, String filename, Bitmap bmp) {
        // A null bitmap gives null before anything on disk is touched. Missing folders are created
        // first.
        String path = null;
        if (bmp == null) {
            return null;
        }
        OutputStream stream = null;
        try {
            File folder = new File(savepath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // savepath is concatenated as is, so it must end with a separator, e.g. "dir/" +
            // "a.jpg". A write that throws or fails returns null.
            path = savepath + filename;
            File file = new File(path);
            stream = new FileOutputStream(file);
            if (bmp != null) {
                // JPEG quality 100 is used; a compress call that reports failure turns the result
                // into null even though the file was created.
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                    path = null;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            path = null;
        } finally {
            if (stream != null) {
                try {
                    // Closing always runs, and errors while closing do not change the returned
                    // path.
                    stream.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return path;
    }

    /**
     * 将图片按照某个角度进行旋转
     *
     * @param bm       需要旋转的图片
     * @param imgpath  图片文件的完整路径
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap bm, final String imgpath) {

        // Reads the EXIF orientation from the file at imgpath, which should be the file bm was
        // decoded from. Only the three pure rotations are handled; mirrored, normal or undefined
        // orientations return bm itself.
        Bitmap returnBm = null;

        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imgpath);
        } catch (IOException e) {
            // An unreadable file leaves exif null, so degree stays 0 and no rotation happens.
            e.printStackTrace();
        }
        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }

        // Setup matrix for image manipulation
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);

            // A 90° or 270° turn swaps the dimensions, so a 4000 × 3000 bitmap becomes 3000 ×
            // 4000; filtering smooths the resampled pixels.
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        } else {
            returnBm = bm;
        }

        return returnBm;
    }


    /**
     * 获取本机ip地址
     */
    public static String getLocalIpAddress() {

        // Walks interfaces and their addresses in enumeration order and returns the first
        // non-loopback one as text, which may be an IPv4 or an IPv6 address. It gives null when
        // none exists or listing fails.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.e("IpAddress", ex.toString());
        }

        return null;
    }

    /**
     * Numbers run from 1 for Monday to 7 for Sunday, unlike Calendar.DAY_OF_WEEK where 1 is
     * Sunday; any other value gives null.
     */
    public static String getWeekday(int day) {
        String weekday = null;
        switch (day) {
            case 1:
                weekday = "星期一";
                break;
            case 2:
                weekday = "星期二";
                break;
            case 3:
                weekday = "星期三";
                break;
            case 4:
                weekday = "星期四";
                break;
            case 5:
                weekday = "星期五";
                break;
            case 6:
                weekday = "星期六";
                break;
            case 7:
                weekday = "星期日";
                break;
        }

        return weekday;
    }

    /**
     * 图片文件尺寸修正
     *
     * @param path
     * @return
     * @throws IOException
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        // The first pass only reads the image size, so no pixels are allocated and the returned
        // bitmap is null.
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        // Finds the smallest i at which both dimensions shifted right by i are at most 1000, then
        // decodes with inSampleSize 2^i. For 4000 × 3000, i = 2 gives 1000 × 750 and inSampleSize
        // 4. If the size read fails, outWidth and outHeight stay -1, so i = 0 is chosen at once.
        while (true) {
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                return bitmap;
            }
            i += 1;
        }

    }

    /**
     * 状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {

        // Reads the resource id of the internal status_bar_height dimension by reflection and
        // converts it to pixels for this context. Any failure prints a stack trace and gives 0.
        int statusBarHeight = 0;

        try {

            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");

            // The field is static, so the instance passed to Field.get is ignored; it is created
            // only to satisfy that call.
            Object object = dimenClass.newInstance();

            int height = Integer.parseInt(dimenClass.getField("status_bar_height").get(object).toString());

            statusBarHeight = context.getResources().getDimensionPixelSize(height);

        }

        catch (Exception e1) {

            e1.printStackTrace();

        }

        return statusBarHeight;

    }

}
