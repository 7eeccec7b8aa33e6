/*
 * Static logger that builds a prefixed message, cuts it into chunks of at most 4000 characters and
 * sends each chunk to AdListener at the matching level and, once init has created it, to a
 * DnsLogger file. Its flags are read once from properties through PropertyReader in static
 * initializers, and they run in declaration order, so logEnabled sees isDevMode, isDebugBuild and
 * allowFileLog already set. The log methods do not check logEnabled themselves; callers such as
 * the interceptor check it before logging. Until init runs with a context, appName is empty and
 * fileLogger is null, so only console output happens. Verbose and debug reach the console only on
 * a debug build, while info, warn and error always do.
 */
package com.vivo.httpdns.log;

import logproxy.bridge.AdListener;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.util.PropertyReader;

import java.io.File;

/**
 * 统一日志管理类 - 支持文件日志和控制台日志
 * 
 */
public final class HttpDnsLogger {
    
    /** 日志级别常量 */
    private static final int LEVEL_VERBOSE = 2;
    /**
     * These values equal android.util.Log's priority constants; dispatch switches on them and
     * silently ignores any other value.
     */
    private static final int LEVEL_DEBUG = 3;
    private static final int LEVEL_INFO = 4;
    private static final int LEVEL_WARN = 5;
    private static final int LEVEL_ERROR = 6;
    

    /**
     * True when the property value equals a fixed string; it gates verbose and debug console
     * output and feeds logEnabled.
     */
    private static final boolean isDebugBuild = Base64DecryptUtils.decrypt(new byte[]{}, 241).equals(
            PropertyReader.getStringPropertyOrDefault(HexDecryptUtils.decrypt(new byte[]{}, 120), Base64DecryptUtils.decrypt(new byte[]{}, 85)));
    /**
     * Set only by init with a non-null context, so isDebuggable returns false before that.
     */
    private static boolean debuggable = false;

    private static final boolean allowFileLog = PropertyReader.getBooleanProperty(
            Base64DecryptUtils.decrypt(new byte[]{}, 184), false);

    /**
     * The default of -1 means unset; init clamps any value into the 5 to 100 MB range.
     */
    private static final int maxLogSizeMb = PropertyReader.getIntProperty(
            Base64DecryptUtils.decrypt(new byte[]{}, 40), -1);
    
  
    private static final boolean prefixEnabled = PropertyReader.getBooleanProperty(
            Base64DecryptUtils.decrypt(new byte[]{}, 74), true);

    private static final boolean threadInfoEnabled = PropertyReader.getBooleanProperty(
            Base64DecryptUtils.decrypt(new byte[]{}, 232), true);

    private static final boolean appNameEnabled = PropertyReader.getBooleanProperty(
            HexDecryptUtils.decrypt(new byte[]{}, 161), true);

    public static final boolean isDevMode = PropertyReader.getStringPropertyOrDefault(
            Base64DecryptUtils.decrypt(new byte[]{}, 114), Base64DecryptUtils.decrypt(new byte[]{}, 148)).equals(Base64DecryptUtils.decrypt(new byte[]{}, 212));

    /**
     * Fixed at class load, so changing a property at runtime has no effect on it.
     */
    public static final boolean logEnabled = isDevMode && (isDebugBuild || allowFileLog);

    public static final boolean isTestEnv = PropertyReader.getStringPropertyOrDefault(
            HexDecryptUtils.decrypt(new byte[]{}, 151), HexDecryptUtils.decrypt(new byte[]{}, 156)).equals(HexDecryptUtils.decrypt(new byte[]{}, 152));

    private static String appName = "";

    /**
     * Created at most once under the class lock, but read without the lock in dispatch and flush.
     */
    private static DnsLogger fileLogger = null;

    /**
     * 初始化日志系统
     * @param context Android 上下文（可为 null）
     * @param enableFileLog 是否启用文件日志（即使常量未配置）
     */
    public static void init(@NonNull Context context, boolean enableFileLog) {
        // Although the parameter is marked @NonNull, a null context is handled: debuggable and
        // appName keep their old values and no file logger is created.
        if (context != null) {
            // 读取应用是否可调试
            debuggable = readDebugFlag(context);

            Context appContext = context.getApplicationContext();
            String packageName = appContext.getPackageName();
            int lastDotIndex = packageName.lastIndexOf(Base64DecryptUtils.decrypt(new byte[]{}, 131));
            // The app name is the text after the last separator; if the separator sits at index 7
            // of a 12-character name, appName is the last 4 characters. When the separator is
            // missing or sits at index 0, the whole package name is kept.
            appName = lastDotIndex > 0 ? packageName.substring(lastDotIndex + 1) : packageName;

            // From here on the application context is used, so the log directory comes from it
            // rather than from a possibly short-lived caller context.
            context = appContext;
        }

        // The caller's enableFileLog can turn on file logging even when the property leaves it
        // off.
        if (allowFileLog || enableFileLog) {
            if (context != null) {
                synchronized (HttpDnsLogger.class) {
                    // Once the file logger exists, later init calls change neither it nor its size
                    // limit.
                    if (fileLogger == null) {
                        // 日志目录位于应用的外部文件目录下
                        File logDir = context.getExternalFilesDir(HexDecryptUtils.decrypt(new byte[]{}, 109));
                        if (logDir == null) {
                            // Leaves fileLogger null, so a later init call can try again.
                            return;
                        }
                        if (!logDir.exists()) {
                            if (!logDir.mkdirs()) {
                                return;
                            }
                        }
                        fileLogger = new DnsLogger(new File(logDir, Base64DecryptUtils.decrypt(new byte[]{}, 157)), appName);
                        // The limit is clamped to the range 5 to 100: -1 becomes 5, which gives
                        // 5242880 bytes, and 250 becomes 100, which gives 104857600 bytes; the
                        // long literal keeps the multiplication in long arithmetic.
                        int maxSizeMb = (maxLogSizeMb >= 5 ? maxLogSizeMb : 5);
                        maxSizeMb = (maxSizeMb > 100 ? 100 : maxSizeMb);
                        fileLogger.setMaxFileSize(maxSizeMb * 1024 * 1024L);
                    }
                }
            }
        }
    }

    /**
     * 强制刷新文件日志到磁盘
     */
    public static boolean flush() {
        // Returns false when init has not created a file logger, so callers can tell that nothing
        // was flushed.
        if (fileLogger != null) {
            fileLogger.flush();
            return true;
        }
        return false;
    }


    /**
     * 读取应用的 debuggable 标志
     * @param context Android 上下文
     * @return 是否为调试模式
     */
    private static boolean readDebugFlag(Context context) {
        boolean debugFlag = false;
        // Any failure while reading the flags falls back to false instead of reaching the caller.
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // 通过 ApplicationInfo 的 flags 判断是否为 debuggable
            debugFlag = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            if (logEnabled) {
                info(Base64DecryptUtils.decrypt(new byte[]{}, 212), HexDecryptUtils.decrypt(new byte[]{}, 211), e);
            }
        }
        if (logEnabled) {
            info(HexDecryptUtils.decrypt(new byte[]{}, 127), HexDecryptUtils.decrypt(new byte[]{}, 204) + debugFlag);
        }
        return debugFlag;
    }

    /**
     * 构建日志消息前缀（包含应用名、线程信息等）
     */
    private static String buildMessage(String tag, String message) {
        // Parts are appended in a fixed order: tag, app name, thread id and name, then the
        // message; each part is present only when its property flag is on.
        StringBuilder sb = new StringBuilder();

        if (prefixEnabled) {
            sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 50)).append(tag).append(HexDecryptUtils.decrypt(new byte[]{}, 217));
        }

        if (appNameEnabled) {
            sb.append(HexDecryptUtils.decrypt(new byte[]{}, 27)).append(appName).append(HexDecryptUtils.decrypt(new byte[]{}, 149));
        }

        if (threadInfoEnabled) {
            sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 223)).append(Thread.currentThread().getId()).append(HexDecryptUtils.decrypt(new byte[]{}, 212)).append(Thread.currentThread().getName()).append(Base64DecryptUtils.decrypt(new byte[]{}, 20));
        }

        sb.append(message);
        return sb.toString();
    }

    /**
     * 分段输出日志消息
     * 
     * @param level 日志级别
     * @param tag 日志标签
     * @param message 日志消息
     * @param tr 异常信息
     */
    private static void logChunked(int level, String tag, String message, Throwable tr) {
        String formattedMessage = buildMessage(tag, message);
        // With prefixes on, the caller's tag moves into the message text and every line uses one
        // fixed tag.
        String logTag = prefixEnabled ? HexDecryptUtils.decrypt(new byte[]{}, 201) : tag;
        
        final int CHUNK_SIZE = 4000; // 每段最大字符数
        int start = 0;
        
        // A 9000-character message is sent as three chunks, 0–4000, 4000–8000 and 8000–9000, each
        // with the same throwable. An empty message sends nothing, not even the throwable.
        while (start < formattedMessage.length()) {
            int end = Math.min(start + CHUNK_SIZE, formattedMessage.length());
            String chunk = formattedMessage.substring(start, end);
            dispatch(level, logTag, chunk, tr);
            start = end;
        }
    }
    
    /**
     * 分发日志消息到控制台和文件
     * 
     * @param level 日志级别
     * @param tag 日志标签
     * @param chunk 日志消息片段
     * @param tr 异常信息
     */
    private static void dispatch(int level, String tag, String chunk, Throwable tr) {
        try {
            switch (level) {
                case LEVEL_VERBOSE:
                    // Verbose output goes to the console only on a debug build, but to the file
                    // whenever the file logger exists.
                    if (isDebugBuild) {
                        if (tr == null) {
                           AdListener.verbose(tag, chunk);
                        } else {
                            AdListener.verbose(tag, chunk, tr);
                        }
                    }
                    if (fileLogger != null) {
                        fileLogger.verbose(tag, chunk, tr);
                    }
                    break;
                case LEVEL_DEBUG:
                    if (isDebugBuild) {
                        if (tr == null) {
                           AdListener.debug(tag, chunk);
                        } else {
                            AdListener.debug(tag, chunk, tr);
                        }
                    }
                    if (fileLogger != null) {
                        fileLogger.debug(tag, chunk, tr);
                    }
                    break;
                case LEVEL_INFO:
                    // Info, warn and error have no debug-build check and always go to the console.
                    if (tr == null) {
                       AdListener.info(tag, chunk);
                    } else {
                        AdListener.info(tag, chunk, tr);
                    }
                    if (fileLogger != null) {
                        fileLogger.info(tag, chunk, tr);
                    }
                    break;
                case LEVEL_WARN:
                    if (tr == null) {
                       AdListener.warn(tag, chunk);
                    } else {
                        AdListener.warn(tag, chunk, tr);
                    }
                    if (fileLogger != null) {
                        fileLogger.warn(tag, chunk, tr);
                    }
                    break;
                case LEVEL_ERROR:
                    if (tr == null) {
                        AdListener.error(tag, chunk);
                    } else {
                        AdListener.error(tag, chunk, tr);
                    }
                    if (fileLogger != null) {
                        fileLogger.error(tag, chunk, tr);
                    }
                    break;
                default:
                    // 忽略未知级别
                    break;
            }
        } catch (Exception ex) { // 捕获所有异常
            // Any exception from either output is caught here, so logging never throws to the
            // caller. If the console call throws, the file write for that chunk is skipped.
            Log.e(Base64DecryptUtils.decrypt(new byte[]{}, 166), HexDecryptUtils.decrypt(new byte[]{}, 249) + ex);
        }
    }
    
    /**
     * 检查是否为调试模式（基于应用的 debuggable 标志）
     * 
     * @return 是否为调试模式
     */
    public static boolean isDebuggable() {
        // This reflects the app's debuggable flag as read by init, which is separate from
        // isDebugBuild.
        return debuggable;
    }
    
    /**
     * Each public overload forwards to logChunked with its fixed level; the forms without a
     * throwable pass null, so the plain AdListener call is used.
     */
    public static void verbose(String tag, String ms) {
        logChunked(LEVEL_VERBOSE, tag, ms, null);
    }

    public static void verbose(String tag, String ms, Throwable tr) {
        logChunked(LEVEL_VERBOSE, tag, ms, tr);
    }

    public static void debug(String tag, String ms) {
        logChunked(LEVEL_DEBUG, tag, ms, null);
    }

    public static void debug(String tag, String ms, Throwable tr) {
        logChunked(LEVEL_DEBUG, tag, ms, tr);
    }

    public static void info(String tag, String ms) {
        logChunked(LEVEL_INFO, tag, ms, null);
    }

    public static void info(String tag, String ms, Throwable tr) {
        logChunked(LEVEL_INFO, tag, ms, tr);
    }

    public static void warn(String tag, String ms) {
        logChunked(LEVEL_WARN, tag, ms, null);
    }

    public static void warn(String tag, String ms, Throwable tr) {
        logChunked(LEVEL_WARN, tag, ms, tr);
    }

    public static void error(String tag, String ms) {
        logChunked(LEVEL_ERROR, tag, ms, null);
    }
    public static void error(String tag, String ms, Throwable tr) {
        logChunked(LEVEL_ERROR, tag, ms, tr);
    }

}
