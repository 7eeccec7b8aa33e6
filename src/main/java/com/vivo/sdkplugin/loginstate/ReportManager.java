/*
 * Process-wide singleton that stores report entries by openId and links package names to the
 * openId registered for each. init must run before register, because register reads the stored
 * Context. register records entries only when the package name matches the app's own package.
 * findReportByPackage follows package to openId to entry, while unregister removes only the
 * package link and leaves the entries in reportsByOpenId.
 */
package com.vivo.sdkplugin.loginstate;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class ReportManager {
    private HashMap<String, String> openIdByPackage; // keyed by package name
    private HashMap<String, ReportEntry> reportsByOpenId; // keyed by openId

    private String sdkVersion;

    private Context context;
    private static ReportManager instance;

    private ReportManager() {
        openIdByPackage = new HashMap<String, String>();
        reportsByOpenId = new HashMap<String, ReportEntry>();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public ReportEntry getReport(String openId) {
        return reportsByOpenId.get(openId);
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * The first call wins and later calls are ignored. The application context is kept instead of
     * the one passed in, so an Activity given here is not held.
     */
    public void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
    }

    public void register(String packageName, ReportEntry mainReport, ReportEntry pseudoReport) {
        String salt = HexDecryptUtils.decrypt(new byte[]{}, 241) + packageName + Base64DecryptUtils.decrypt(new byte[]{}, 194) + context.getPackageName();
        LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 140), salt);
        
        // Only record when the package is our own.
        if (context.getPackageName().equals(packageName)) {
            synchronized (reportsByOpenId) {
                // mainReport must be non-null. An entry with the same openId as an earlier one
                // replaces it, and pseudoReport is optional.
                reportsByOpenId.put(mainReport.getOpenId(), mainReport);
                if (pseudoReport != null) {
                    reportsByOpenId.put(pseudoReport.getOpenId(), pseudoReport);
                }
            }
            openIdByPackage.put(packageName, mainReport.getOpenId());
        }
    }

    public void unregister(String packageName, int gamesdkMainProcessPid) {
        openIdByPackage.remove(packageName);
    }

    public ReportEntry findReportByPackage(String packageName) {
        // Returns null for an empty package name, an empty package table, or a package with no
        // openId recorded.
        if (TextUtils.isEmpty(packageName) || openIdByPackage.size() <= 0) {
            return null;
        }
        String openId = openIdByPackage.get(packageName);
        if (TextUtils.isEmpty(openId)) {
            return null;
        }
        return reportsByOpenId.get(openId);
    }
}
