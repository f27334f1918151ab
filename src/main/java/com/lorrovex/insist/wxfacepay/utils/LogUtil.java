/*
 * Static logging helper that sends each message to the Android console and to a per-day text file.
 * Each level pair (v, d, i, w, e) splits the message into chunks, writes each chunk with Log at
 * that level and passes it to writeToFile, which appends one formatted line under logPath. init
 * must run first to set logPath; until then writeToFile only reports the missing path and returns,
 * so output reaches the console alone. deleteLogFiles reuses getFileName to remove one earlier
 * day's file.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * description：自定义日志工具类
 */
public class LogUtil {
    private static final String TAG = "[shanhe]--";
    private static final char VERBOSE = 'V';
    private static final char DEBUG = 'D';
    private static final char INFO = 'I';
    private static final char WARN = 'W';
    private static final char ERROR = 'E';
    // 日志开关
    private static boolean isDebug = true;
    /**
     * Chunk size in characters for one Log call and one file line. The loops stop after 100
     * chunks, so text past 200,000 characters is never emitted.
     */
    private static int LOG_MAXLENGTH = 2000;
    /**
     * Timestamp for each file line, with hyphens in the time part. SimpleDateFormat holds mutable
     * state, and it is only used inside the synchronized writeToFile.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH-mm-ss.SSS", Locale.US);
    /**
     * Log directory; it is null until init runs, and writeToFile checks it before every write.
     */
    public static String logPath = null;
    /**
     * Rebuilt on every write, so output moves to a new file as soon as the date string changes.
     */
    public static String fileName;

    /**
     * Passes TAG as the tag, so the console tag ends up as TAG twice followed by the chunk index.
     */
    public static void v(String msg) {
        v(TAG, msg);
    }

    /**
     * Splits msg into 2000-character chunks numbered through a tag suffix. Example: 4500
     * characters give ranges 0-2000, 2000-4000 and 4000-4500 tagged 0, 1 and 2. A message of
     * exactly 2000 characters, or an empty one, gives one chunk tagged 0. A null msg throws at
     * length().
     */
    public static void v(String tagname, String msg) {
        if (isDebug) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                if (strLength > end) {
                    Log.v(TAG + tagname + i, msg.substring(start, end));
                    writeToFile(VERBOSE, tagname + i, msg.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.v(TAG + tagname + i, msg.substring(start, strLength));
                    writeToFile(VERBOSE, tagname + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * Same chunking as v, logged at debug level with D in the file.
     */
    public static void d(String tagname, String msg) {
        if (isDebug) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                if (strLength > end) {
                    Log.d(TAG + tagname + i, msg.substring(start, end));
                    writeToFile(DEBUG, tagname + i, msg.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.d(TAG + tagname + i, msg.substring(start, strLength));
                    writeToFile(DEBUG, tagname + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tagname, String msg) {
        if (isDebug) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                if (strLength > end) {
                    Log.i(TAG + tagname + i, msg.substring(start, end));
                    writeToFile(INFO, tagname + i, msg.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.i(TAG + tagname + i, msg.substring(start, strLength));
                    writeToFile(INFO, tagname + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    /**
     * Same chunking as v, logged at warn level with W in the file.
     */
    public static void w(String tagname, String msg) {
        if (isDebug) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                if (strLength > end) {
                    Log.w(TAG + tagname + i, msg.substring(start, end));
                    writeToFile(WARN, tagname + i, msg.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.w(TAG + tagname + i, msg.substring(start, strLength));
                    writeToFile(WARN, tagname + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * Same chunking as v, logged at error level with E in the file.
     */
    public static void e(String tagname, String msg) {
        if (isDebug) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                if (strLength > end) {
                    Log.e(TAG + tagname + i, msg.substring(start, end));
                    writeToFile(ERROR, tagname + i, msg.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.e(TAG + tagname + i, msg.substring(start, strLength));
                    writeToFile(ERROR, tagname + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

    /**
     * When storage is not mounted, getFilePath returns an empty string, so logPath becomes "/Logs"
     * at the filesystem root.
     */
    public static void init(Context mContext) {
        logPath = getFilePath(mContext) + "/Logs";
    }

    private static String getFilePath(Context mContext) {
        String filepath = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            filepath = Environment.getExternalStorageDirectory().toString()
                    + "/douguo/dgcy" + "/log";
        } else {
            filepath = "";
        }
        return filepath;
    }

    /**
     * Builds logPath/log_<device SN>_<date>.log. If logPath is still null, the path begins with
     * the text null.
     */
    public static String getFileName(String date) {
        String fileName = logPath + "/log_" + Global.getDeviceSN() + "_" + date
                + ".log";
        return fileName;
    }

    /**
     * Synchronized on the class so lines from concurrent callers do not interleave and dateFormat
     * and fileName are not used by two threads at once.
     */
    private static synchronized void writeToFile(char level, String tag, String msg) {
        if (logPath == null) {
            Log.e("", "logPath == null ，未初始化");
            return;
        }
        fileName = getFileName(DateUtils.getStringDateShort());
        // Line layout: timestamp, version with a v prefix, level letter, TAG plus tag in brackets,
        // then the chunk and a newline.
        String log = dateFormat.format(new Date()) + " "
                + "/v" + Global.getVersionName() + " "
                + level + " " + "【" + TAG + tag + "】" + " " + msg
                + "\n";
        File file = new File(logPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        BufferedWriter bw = null;
        try {
            // Opens the file in append mode and closes it on every call, and close flushes the
            // buffer. A failure is only printed, and that line is lost.
            FileOutputStream fos = new FileOutputStream(fileName, true);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(log);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Targets only the single file whose date DateUtils.getLastDay derives from today and days.
     * Files from other dates are left in place.
     */
    public static void deleteLogFiles(String days) {
        String today = DateUtils.getStringDateShort();
        String filename = DateUtils.getLastDay(today, days);
        String path = getFileName(filename);
        Log.e("LogUtils", "init: " + path);
        Global.deleteFileNames(path);//删除指定日期的日志文件
    }
}
