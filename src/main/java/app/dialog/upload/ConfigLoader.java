/*
 * A lazily created singleton keeps the agreement scheme code, the cached age-tip type with its
 * extra text, and three agreement page addresses. Each launch method picks one address by its slot
 * and hands it to openPage. openPage opens it outside the app through an ACTION_VIEW intent, or
 * only logs when there is nothing to open.
 */
package app.dialog.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.util.AppLogger;

/**
 * 协议配置加载器：给出当前游戏适用的协议方案（结果码，-1 为没有），缓存的适龄提示类型、
 * 附加的提示内容，并打开各份协议页面。
 */
public class ConfigLoader {
    private static final String TAG = "ConfigLoader";
    private static ConfigLoader instance;

    /** 协议方案，-1 表示没有加载到 */
    private int resultCode = -1;
    /** 缓存的适龄提示类型，0 为不显示 */
    private int cachedFlag = 0;
    /** 适龄提示的附加内容 */
    private String extraData = "";
    /** 三份协议页面的地址，依次为 primary、secondary、tertiary */
    private final String[] pageUrls = new String[3];

    /**
     * Synchronized so that two threads asking at once on first use cannot each build their own
     * instance.
     */
    public static synchronized ConfigLoader obtain() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getCachedFlag() {
        return cachedFlag;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Uses slot 0; companyIndex only appears in the log line when the page cannot be opened.
     */
    public void launchPrimary(Activity activity, int companyIndex) {
        openPage(activity, pageUrls[0], companyIndex);
    }

    public void launchSecondary(Activity activity, int companyIndex) {
        openPage(activity, pageUrls[1], companyIndex);
    }

    public void launchTertiary(Activity activity, int companyIndex) {
        openPage(activity, pageUrls[2], companyIndex);
    }

    private void openPage(Activity activity, String url, int companyIndex) {
        // TextUtils.isEmpty treats null as empty, so an unset slot or a missing activity is logged
        // and returns without starting anything.
        if (activity == null || TextUtils.isEmpty(url)) {
            AppLogger.logDebug(TAG, "no agreement page loaded, company " + companyIndex);
            return;
        }
        // ACTION_VIEW on the parsed URI lets the system choose an app for its scheme, such as a
        // browser for http; startActivity throws ActivityNotFoundException if no app can handle
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
