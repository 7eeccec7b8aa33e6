/*
 * Works out a distribution channel by trying three sources in order: HumeSDK, then TurboHelper,
 * then channel data read from the installed APK file. resolveChannel caches the cleaned result in
 * channel. Each reader records the value it accepted, before its suffix is stripped, in
 * rawChannel, and getChannel returns that value. Both caches live on the shared singleton, so the
 * first resolution decides all later calls. A suffix such as "_12" is removed from channel but
 * kept in rawChannel.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bytedance.applog.convert.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;

import java.io.File;

import app.apk.meta.channel.ApkChannelUtil;
import app.util.AppLogger;
import app.core.singleton.SingletonBase;

/**
 * 读取渠道信息
 */
public class ChannelReader extends SingletonBase {

    public String channel = null;
    public String rawChannel = null;

    public static ChannelReader getShared() {
        return (ChannelReader) SingletonBase.getInstance(ChannelReader.class);
    }

    /**
     * 获取APK路径
     *
     * @param context 传入的上下文
     * @return xxx.apk
     */
    public static String getApkPath(Context context) {
        // Returns null when the application info is missing or the lookup throws.
        String sourceDir = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            sourceDir = appInfo.sourceDir;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sourceDir;
    }

    /**
     * 从穿山甲 SDK获取渠道号
     *
     * @return 渠道号
     */
    public final String readSdkChannel(Context context) {
        String sdkChannel = "";
        if (context != null) {
            try {
                sdkChannel = HumeSDK.getChannel(context);
                if (TextUtils.isEmpty(sdkChannel)) {
                    return "";
                }

                if (sdkChannel.length() <= 0) {
                    return sdkChannel;
                }

                // A value over 30 characters returns a marker without recording rawChannel.
                // Because the marker is non-empty, it also stops the fallback in resolveChannel.
                if (sdkChannel.length() > 30) {
                    return "error_csj";
                }

                // The raw value is stored before stripping. For "abc_12", getChannel later returns
                // "abc_12" while this method returns "abc".
                rawChannel = sdkChannel;

                //去掉形如 xxx_数字 的后缀
                if (sdkChannel.contains("_")) {
                    // Only a two-part split with a numeric second part is stripped. "a_b_1" has
                    // three parts and is kept. "abc_" splits to one part because String.split
                    // drops trailing empty strings, so it is kept too.
                    String split[] = sdkChannel.split("_");
                    if (split.length == 2) {
                        try {
                            // The parse serves only as a numeric test. A suffix too large for an
                            // int, such as "abc_99999999999", throws, so the value is kept
                            // unstripped.
                            Integer.parseInt(split[1]);
                            sdkChannel = sdkChannel.split("_")[0];
                        } catch (Exception ignored) {

                        }
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return sdkChannel;
    }

    /**
     * 从apk中获取渠道号
     *
     * @param context 传入的上下文
     * @return 渠道号
     */
    public final String readApkChannel(Context context) {
        String channel = "";
        String sourceDir = getApkPath(context);
        if (sourceDir != null) {
            channel = (readChannelFile(new File(sourceDir)));
        }
        return channel;
    }

    /**
     * 从apk文件中获取渠道号
     *
     * @param apkFile 传入的apk文件
     * @return 渠道号
     */
    public final String readChannelFile(File apkFile) {
        String channel = "";
        try {
            channel = ApkChannelUtil.readPrimaryChannel(apkFile);
            if (channel == null) {
                // The fallback is read only when the primary source returns null. An empty primary
                // result is not replaced.
                channel = ApkChannelUtil.readFallbackChannel(apkFile);
            }

            if(TextUtils.isEmpty(channel)){
                return "";
            }

            // The limit here is 10 or more characters, tighter than the 30 used by the SDK
            // readers. Such a value yields an empty string and leaves rawChannel untouched.
            if (channel.length() >= 10){
               return "";
            }

            rawChannel = channel;

            if (channel.contains("_")){
                String split[] = channel.split("_");
                if(split.length == 2) {
                    try {
                        Integer.parseInt(split[1]);
                        // This returns the prefix at once. A non-numeric suffix falls through and
                        // returns the whole value.
                        return channel.split("_")[0];
                    } catch (Throwable e) {
                       e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return channel;
    }

    /**
     * 从快手 SDK获取渠道号
     *
     * @return 渠道号
     */
    public final String readKuaishouChannel(Context context) {
        String sdkChannel = "";
        if (context != null) {
            try {
                sdkChannel = TurboHelper.getChannel(context);
                if (TextUtils.isEmpty(sdkChannel)) {
                    return "";
                }

                if (sdkChannel.length() <= 0) {
                    return sdkChannel;
                }

                // A value over 30 characters returns a marker without recording rawChannel.
                if (sdkChannel.length() > 30) {
                    return "error_kuaishou";
                }

                rawChannel = sdkChannel;

                //去掉形如 xxx_数字 的后缀
                if (sdkChannel.contains("_")) {
                    String split[] = sdkChannel.split("_");
                    if (split.length == 2) {
                        try {
                            Integer.parseInt(split[1]);
                            sdkChannel = sdkChannel.split("_")[0];
                        } catch (Throwable ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return sdkChannel;
    }


    /**
     * 获取系统SDK渠道号
     *
     * @param context 传入的上下文
     * @return 渠道号
     */
    public String getChannel(Context context) {
        // Resolution runs only while rawChannel is null. Afterwards a null or empty result is
        // stored as "", so later calls skip resolution. rawChannel comes from whichever reader
        // last accepted a value, not necessarily the source resolveChannel ended on.
        if (rawChannel == null) {
            resolveChannel(context);
            if (TextUtils.isEmpty(rawChannel)){
                rawChannel = "";
            }
        }
        return rawChannel;
    }

    /**
     * 获取系统SDK渠道号
     *
     * @param context 传入的上下文
     * @return 渠道号
     */
    public String resolveChannel(Context context) {
        // Once channel is set, even to "", the readers are not consulted again.
        if (channel == null) {
            channel = readSdkChannel(context);
            AppLogger.logDebug("", "csj_channel: " + channel);
            if (TextUtils.isEmpty(channel)){
                // Each fallback runs only when the previous source gave an empty result. A
                // non-empty marker such as "error_csj" ends the chain.
                channel = readKuaishouChannel(context);
            }

            AppLogger.logDebug("", "kuaishou_channel: " + channel);
            if (TextUtils.isEmpty(channel)){
                channel = readApkChannel(context);
            }

            AppLogger.logDebug("", "gdt_channel: " + channel);
            // The literal text "null" counts as no channel.
            if(!TextUtils.isEmpty(channel)&&"null".equals(channel)){
                channel = "";
            }
            if (TextUtils.isEmpty(channel)){
                channel = "";
            }
        }

        AppLogger.logDebug("", "channel: " + channel);
        return channel;
    }
}
