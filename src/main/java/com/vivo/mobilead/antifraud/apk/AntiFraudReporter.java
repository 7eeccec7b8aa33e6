/*
 * Builds error reports for this module as JSON strings, along with a base report without a stack
 * trace, from a single shared instance reached through getInstance. Both builders fill a
 * ReportData with fixed labels, the OS release and device model, the app id and package from the
 * option object captured at construction, and three values from DeviceIdProvider2. The error
 * builder adds a stack trace capped at 4096 characters, serializes the report through FileUtil,
 * and wraps the encoded payload in an outer JSONObject. Every failure is turned into a returned
 * string rather than thrown.
 */
package com.vivo.mobilead.antifraud.apk;

import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.deviceid.ReportData;
import com.vivo.mobilead.antifraud.deviceid.DeviceIdProvider2;
import com.vivo.mobilead.antifraud.logging.FileUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public final class AntiFraudReporter {
    /**
     * May be null; each builder checks it and then leaves the app id and package unset.
     */
    private VivoAntiFraud.VivoOption vivoOption;

    private AntiFraudReporter() {
        // Reads the static option once, when the holder class first runs this constructor, so a
        // later reassignment of that static field is not seen by this instance.
        this.vivoOption = VivoAntiFraud.option;
    }

    /**
     * Returns the single instance held by SingletonHolder, which the JVM creates lazily and only
     * once on first access.
     */
    public static AntiFraudReporter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Builds the shared report fields without a stack trace, using its own fixed labels, which
     * differ from those buildErrorReport passes in.
     */
    private ReportData createBaseInfo() {
        ReportData reportData = new ReportData();
        reportData.setReportType(HexDecryptUtils.decrypt(new byte[]{}, 204));
        reportData.setReportModule(HexDecryptUtils.decrypt(new byte[]{}, 149));
        reportData.setReportVersion(Base64DecryptUtils.decrypt(new byte[]{}, 2));
        reportData.setOsVersion(android.os.Build.VERSION.RELEASE);
        reportData.setModel(android.os.Build.MODEL);

        if (vivoOption != null) {
            reportData.setAppId(vivoOption.getAppId());
            reportData.setAppPackage(vivoOption.getAppPackage());
        }
        // Each value is fetched from the DeviceIdProvider2 singleton at call time, not cached
        // here.
        reportData.setSettingsValue(DeviceIdProvider2.getInstance().getSettingsValue());
        reportData.setDerivedValue(DeviceIdProvider2.getInstance().getDerivedValue());
        reportData.setAnyValue(DeviceIdProvider2.getInstance().getAnyValue());

        return reportData;
    }

    /**
     * Returns an empty string for a null throwable or if writing the trace fails.
     */
    private static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        } else {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);

                // Prints each throwable in the cause chain in turn into the same writer, walking
                // getCause until it returns null.
                do {
                    throwable.printStackTrace(pw);
                    throwable = throwable.getCause();
                } while (throwable != null);

                pw.close();
                String trace = sw.toString();
                String maxStr;
                // Caps the text at 4096 characters, so a 5000-character trace keeps its first 4096
                // and a 300-character trace is returned whole.
                return trace.length() > 4096 ? ((maxStr = trace.substring(0, 4096)) == null ? "" : maxStr) : trace;
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Returns the outer JSON text; on any failure it returns the failure's toString instead, so
     * callers always get a string and never an exception.
     */
    public final String buildErrorReport(Throwable throwable) {
        JSONObject errorJson;
        String error;
        try {
            ReportData reportData = new ReportData();
            reportData.setReportType(HexDecryptUtils.decrypt(new byte[]{}, 6));

            reportData.setReportModule(Base64DecryptUtils.decrypt(new byte[]{}, 43));
            reportData.setReportVersion(Base64DecryptUtils.decrypt(new byte[]{}, 135));
            reportData.setOsVersion(Build.VERSION.RELEASE);
            reportData.setModel(Build.MODEL);

            if (vivoOption != null) {
                reportData.setAppId(vivoOption.getAppId());
                reportData.setAppPackage(vivoOption.getAppPackage());
            }

            reportData.setSettingsValue(DeviceIdProvider2.getInstance().getSettingsValue());
            reportData.setDerivedValue(DeviceIdProvider2.getInstance().getDerivedValue());
            reportData.setAnyValue(DeviceIdProvider2.getInstance().getAnyValue());
            // A null throwable yields an empty stack trace rather than an error.
            reportData.setStackTrace(getStackTraceString(throwable));

            // The full report is turned into JSON, then its bytes are encoded by FileUtil; the
            // result becomes one value in the outer object.
            error = FileUtil.encode(FileUtil.toJson(reportData).toString().getBytes());
            errorJson = new JSONObject();

            try {
                errorJson.put(HexDecryptUtils.decrypt(new byte[]{}, 45), reportData.getReportId());
                errorJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 205), Base64DecryptUtils.decrypt(new byte[]{}, 54));

                // The package key is left out of the outer object entirely when no option is
                // present.
                if (vivoOption != null) {
                    errorJson.put(HexDecryptUtils.decrypt(new byte[]{}, 244),
                            vivoOption.getAppPackage());
                }

                errorJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 196), 1);
                errorJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 180), error);
                errorJson.put(HexDecryptUtils.decrypt(new byte[]{}, 105), "");
                errorJson.put(HexDecryptUtils.decrypt(new byte[]{}, 48), "");

                return errorJson.toString();
            } catch (Throwable throwable2) {
                // Failures while filling the outer object are reported as text, like failures
                // while building the report.
                return throwable2.toString();
            }
        } catch (Throwable throwable1) {
            return throwable1.toString();
        }
    }

    /**
     * The holder idiom: INSTANCE is built when this class first initializes, so creation is lazy
     * and thread-safe without locks.
     */
    public static final class SingletonHolder {
        private static final AntiFraudReporter INSTANCE = new AntiFraudReporter();

        private SingletonHolder() {
        }

        public static AntiFraudReporter getInstance() {
            return INSTANCE;
        }
    }
}
