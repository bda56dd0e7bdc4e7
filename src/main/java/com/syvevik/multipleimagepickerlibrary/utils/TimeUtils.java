/*
 * Turns millisecond timestamps, or the last-modified time of a file path, into date text using
 * SimpleDateFormat patterns. The path overload checks that the file exists, reads its modification
 * time and hands it to the timestamp overload, which applies the fixed day pattern through the
 * general formatter.
 */
package com.syvevik.multipleimagepickerlibrary.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 根据毫秒级时间戳格式化时间
     *
     * @param timeMill 时间戳
     * @return 格式化的字符串
     */
    public static String formatPhotoDate(long timeMill) {
        // Four-digit year, two-digit month and two-digit day joined by hyphens.
        String dateFormat = "yyyy-MM-dd";
        return timeFormat(timeMill, dateFormat);
    }

    /**
     * 根据文件路径格式化时间
     *
     * @param path 文件路径
     * @return 格式化的字符串
     */
    public static String formatPhotoDate(String path) {
        File file = new File(path);
        // A missing file skips the file lookup and returns a fixed fallback string instead of
        // throwing.
        if (file.exists()) {
            // File.lastModified returns 0 when the time cannot be read, which formats as the start
            // of the epoch.
            long timeMill = file.lastModified();
            return formatPhotoDate(timeMill);
        }
        return "1970-01-01";
    }

    /**
     * 格式化时间
     *
     * @param timeMill 毫秒来单位的时间
     * @param _format  格式化字符串
     */
    public static String timeFormat(long timeMill, String _format) {
        // A new formatter is built on every call, so concurrent calls share no SimpleDateFormat
        // state; output uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat(_format, Locale.CHINA);
        String time = format.format(new Date(timeMill));
        return time;
    }
}
