/*
 * Parses a JSON configuration string into notices, sorts their numeric ids in descending order,
 * and shows them one at a time as a non-cancelable dialog on the top activity. handleResponse is
 * the driver: it parses once, picks the notice whose width matches the highest remaining id, drops
 * that id, and then applies the notice's level rule, which uses PrefsStore counters to either show
 * the dialog after one second or recurse to the next notice. The confirm button closes the app
 * when the notice code is 1, or continues the chain through handleResponse when it is 2. The
 * shared singleton keeps noticeMap, idList and sortedIds between calls, so each call consumes one
 * id.
 */
package app.login.notice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.yysg.kxlyl.vivo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.init.AppSdk;
import app.promo.banner.ConfigManager;
import app.registry.RegistryHolder;
import app.core.sdk.module.plugin.ReportPlugin;
import app.util.AppLogger;
import app.util.PrefsStore;
import app.util.MainThreadRunner;
import app.util.ThreadUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialog {
    /**
     * Serves both as the log tag and as the first argument of every PrefsStore call, so all
     * shown-once flags, day stamps and counters are stored under it.
     */
    public static String logTag = Base64DecryptUtils.decrypt(new byte[]{}, 120);
    /**
     * Set after the first parseNotices attempt, whether it succeeded, failed or got an empty
     * string, so later calls never parse again.
     */
    public boolean parsed;
    public Object[] array;
    /**
     * Remaining notice ids, highest first; handleResponse shrinks it by one on each pass, and the
     * chain stops when it is empty.
     */
    public Integer[] sortedIds;
    /**
     * Lazily created singleton with no locking, so it should be reached from one thread; all chain
     * state lives on this one object.
     */
    public static NoticeDialog instance;

    public Dialog dialog;
    public TextView tipView;
    public TextView titleView;
    public Button confirmButton;

    /**
     * Notices keyed by one of their JSON fields; handleResponse removes a notice after selecting
     * it and stops once the map is empty.
     */
    public HashMap<String, PluginInfo> noticeMap = new HashMap();
    public List<Integer> idList = new ArrayList();

    /**
     * The notice selected by the latest handleResponse pass, read later by the main-thread
     * runnable and the delayed show.
     */
    public PluginInfo currentNotice;

    public static NoticeDialog getInstance() {
        if (instance == null) {
            instance = new NoticeDialog();
        }
        return instance;
    }

    /**
     * Sends an analytics event only when a ReportPlugin has been registered; with none, the call
     * silently does nothing.
     */
    public static void reportEvent(Context context, HashMap<String, String> params) {
        ReportPlugin plugin = RegistryHolder.reportPlugin;
        if (plugin != null) {
            plugin.trackEvent(context, Base64DecryptUtils.decrypt(new byte[]{}, 227), params);
        }
    }


    /**
     * Builds noticeMap and idList from the JSON array nested in the object, but only if the
     * serialized JSON contains a marker string. A non-numeric value in any field read through
     * Integer.parseInt throws NumberFormatException, which the JSONException handler does not
     * catch, so it reaches the caller and parsed stays false.
     */
    public final void parseNotices(String str) {
        if (!parsed) {
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String s = jsonObject.toString();
                    if (s.contains(Base64DecryptUtils.decrypt(new byte[]{115, 78, 43, 52, 48, 98, 47, 120, 110, 117, 113, 68, 52, 73, 85, 61, 10}, 220))) {
                        JSONArray jsonArray = jsonObject.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 19)).optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 115));
                        AppLogger.logDebug(logTag, HexDecryptUtils.decrypt(new byte[]{}, 52) + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PluginInfo notice = new PluginInfo();
                            JSONObject jsonObject3 = jsonArray.optJSONObject(i);
                            notice.setPath(jsonObject3.optString(Base64DecryptUtils.decrypt(new byte[]{}, 3), HexDecryptUtils.decrypt(new byte[]{}, 188)));
                            notice.setUrl(jsonObject3.optString(Base64DecryptUtils.decrypt(new byte[]{}, 110), ""));
                            notice.setLabel(jsonObject3.optString(Base64DecryptUtils.decrypt(new byte[]{}, 77), HexDecryptUtils.decrypt(new byte[]{}, 129)));
                            // The width is the value later matched against the ids in
                            // handleResponse to pick which notice to show.
                            notice.setWidth(Integer.parseInt(jsonObject3.optString(Base64DecryptUtils.decrypt(new byte[]{}, 223), HexDecryptUtils.decrypt(new byte[]{}, 253))));
                            int level = Integer.parseInt(jsonObject3.optString(HexDecryptUtils.decrypt(new byte[]{}, 176), Base64DecryptUtils.decrypt(new byte[]{}, 241)));
                            notice.setLevel(level);
                            // Only level 1003 reads a type, used as the maximum show count; other
                            // levels keep the default type.
                            if (level == 1003) {
                                notice.setType(Integer.parseInt(jsonObject3.optString(Base64DecryptUtils.decrypt(new byte[]{}, 163), Base64DecryptUtils.decrypt(new byte[]{}, 4))));
                            }
                            notice.setCode(Integer.parseInt(jsonObject3.optString(HexDecryptUtils.decrypt(new byte[]{}, 183), HexDecryptUtils.decrypt(new byte[]{}, 169))));
                            noticeMap.put(jsonObject3.optString(HexDecryptUtils.decrypt(new byte[]{}, 12), Base64DecryptUtils.decrypt(new byte[]{}, 100)), notice);
                            idList.add(Integer.parseInt(jsonObject3.optString(HexDecryptUtils.decrypt(new byte[]{}, 218), HexDecryptUtils.decrypt(new byte[]{}, 139))));
                        }
                        // Snapshot the collected ids into an Integer array that is then sorted in
                        // place; idList itself keeps the JSON order.
                        this.array = this.idList.toArray();
                        this.sortedIds = toIntegerArray(this.array);
                        AppLogger.logDebug(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 23) + this.array.length + Base64DecryptUtils.decrypt(new byte[]{}, 1) + this.sortedIds.length);
                        // Sort ids in descending order
                        for (int i2 = 0; i2 < this.sortedIds.length; i2++) {
                            // Swap-based sort that moves the larger value forward, e.g. ids [3, 7,
                            // 5] become [7, 5, 3].
                            for (int i3 = i2 + 1; i3 < this.sortedIds.length; i3++) {
                                if (this.sortedIds[i2] < this.sortedIds[i3]) {
                                    int intValue = this.sortedIds[i2];
                                    this.sortedIds[i2] = this.sortedIds[i3];
                                    this.sortedIds[i3] = intValue;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parsed = true;
            } else {
                parsed = true;
            }
        }
    }

    /**
     * True only when the JSON text contains a marker string and at least one notice remains in
     * noticeMap; empty input or JSON that fails to parse gives false.
     */
    public boolean hasValidNotice(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                if (new JSONObject(str).toString().contains(Base64DecryptUtils.decrypt(new byte[]{}, 62))) {
                    return !noticeMap.isEmpty();
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            AppLogger.logDebugTagged(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 100));
            return false;
        }
    }

    /**
     * Closes the whole app: finishes and removes every app task on Lollipop and later, finishes
     * the top activity if it is still running, then ends the process with exit code 0.
     */
    public final void finishAllTasks() {
        Activity sdk = AppSdk.getSdk().getTopActivity();
        ActivityManager activityManager = (ActivityManager) sdk.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 49));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks != null) {
                Iterator<ActivityManager.AppTask> it = appTasks.iterator();
                while (it.hasNext()) {
                    ActivityManager.AppTask next = it.next();
                    AppLogger.logDebug(logTag, HexDecryptUtils.decrypt(new byte[]{}, 161) + next.getTaskInfo());
                    next.finishAndRemoveTask();
                }
            }
        }
        if (sdk != null && !sdk.isFinishing()) {
            sdk.finish();
        }
        // Runs after the task and activity cleanup, so nothing after this call executes.
        System.exit(0);
    }

    /**
     * Casts each element to Integer; idList only ever holds Integers, so the casts hold for the
     * arrays passed in here.
     */
    public Integer[] toIntegerArray(Object[] objArr) {
        Integer[] numArr = new Integer[objArr.length];
        for (int i = 0; i < objArr.length; i++) {
            numArr[i] = (Integer) objArr[i];
        }
        return numArr;
    }

    /**
     * Builds and shows the notice dialog over the current top activity. It needs API 17 or later
     * because of Activity.isDestroyed, and it returns without showing anything when there is no
     * top activity or it is finishing.
     */
    public void showNotice(final PluginInfo pluginInfo, final String str) {
        Activity sdk = AppSdk.getSdk().getTopActivity();
        if (sdk == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        if (!(sdk == null || sdk.isFinishing() || sdk.isDestroyed())) {
            // Reports the display as an event before the dialog is built, carrying the notice's
            // path.
            HashMap<String, String> hashMap = new HashMap();
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 243), pluginInfo.getPath());
            hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 240), HexDecryptUtils.decrypt(new byte[]{}, 113));
            reportEvent(sdk, hashMap);
            RelativeLayout relativeLayout;
            ConfigManager.getInstance().applyWindowStyle(sdk);
            // Neither the back key nor a tap outside closes the dialog, so the confirm button is
            // the only way out.
            this.dialog = new Dialog(sdk, R.style.b9b);
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);

            // Page type 0 picks one layout and any other value picks the other; both must contain
            // the tip, title, confirm and container views that are looked up below.
            if (ConfigManager.getInstance().getPageType() == 0) {
                relativeLayout = (RelativeLayout) sdk.getLayoutInflater().inflate(R.layout.khj, null);
            } else {
                relativeLayout = (RelativeLayout) sdk.getLayoutInflater().inflate(R.layout.nc8, null);
            }
            this.tipView = relativeLayout.findViewById(R.id.login_notice_tip);
            this.titleView = relativeLayout.findViewById(R.id.login_notice_title);
            this.confirmButton = relativeLayout.findViewById(R.id.login_notice_confirm);
            // The notice's url field holds the body text, and scrolling lets long text fit in the
            // fixed view.
            this.tipView.setText(pluginInfo.getUrl());
            this.titleView.setText(pluginInfo.getLabel());
            this.tipView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Codes other than 1 or 2 keep the layout's default button text, and clicking then
            // only closes the dialog.
            if (pluginInfo.getCode() == 1) {
                this.confirmButton.setText(R.string.q_5);
            } else if (pluginInfo.getCode() == 2) {
                this.confirmButton.setText(R.string.fil);
            }
            this.confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Code 1 closes the app, and code 2 moves on to the next notice before this
                    // dialog is cancelled.
                    if (pluginInfo.getCode() == 1) {
                        NoticeDialog.this.finishAllTasks();
                    } else if (pluginInfo.getCode() == 2) {
                        NoticeDialog.this.handleResponse(str);
                    }
                    NoticeDialog.this.dialog.cancel();
                }
            });
            this.dialog.setContentView(relativeLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            LinearLayout linearLayout = relativeLayout.findViewById(R.id.ll_container);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -2 is WRAP_CONTENT and rule 13 is CENTER_IN_PARENT, so the content box is centered
            // vertically at its natural height.
            layoutParams.height = -2;
            layoutParams.addRule(13);
            linearLayout.setLayoutParams(layoutParams);
            this.dialog.show();
        }
    }

    /**
     * Processes one notice per call and recurses to skip notices that their level rule does not
     * allow. Any open dialog is dismissed first so that a new one can replace it.
     */
    public void handleResponse(final String str) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        parseNotices(str);
        // sortedIds is only set once parsing has built it, so hasValidNotice must be true before
        // its length is read.
        if (hasValidNotice(str) && this.sortedIds.length > 0) {
            // Rebuilds the list from the sorted array so that index 0 is the highest remaining id.
            this.idList = new ArrayList(Arrays.asList(this.sortedIds));
            Iterator<Map.Entry<String, PluginInfo>> it = this.noticeMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PluginInfo> entry = it.next();
                // No break, so if several notices share that width the last one iterated wins;
                // HashMap order is unspecified.
                if (entry.getValue().getWidth() == this.idList.get(0).intValue()) {
                    this.currentNotice = entry.getValue();
                }
            }
            AppLogger.logDebug(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 210) + this.idList);
            // The id is consumed even when no notice matched it, so the chain always advances and
            // ends when the ids run out.
            this.idList.remove(0);
            if (this.currentNotice != null) {
                this.noticeMap.remove(this.currentNotice.getPath());
            }
            // Write the shortened list back so the next call starts from the following id.
            this.sortedIds = toIntegerArray(this.idList.toArray());
            AppLogger.logDebug(logTag, HexDecryptUtils.decrypt(new byte[]{}, 63) + this.sortedIds);
            if (this.currentNotice != null) {
                AppLogger.logDebug(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 128) + this.currentNotice.getPath() + HexDecryptUtils.decrypt(new byte[]{}, 68) + this.currentNotice.getLevel());
                // The level check and any recursion run on the main thread; the dialog itself
                // appears one second later through a delayed post.
                MainThreadRunner.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // The level decides how often a notice is shown: once, once a day, or up to a count
                        switch (NoticeDialog.this.currentNotice.getLevel()) {
                            case 1001:
                                // A stored true flag for this path means the notice was already
                                // shown once, so it is skipped in favour of the next one.
                                if (PrefsStore.getBoolean(NoticeDialog.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 85) + NoticeDialog.this.currentNotice.getPath(), false)) {
                                    NoticeDialog.this.handleResponse(str);
                                    return;
                                }
                                PrefsStore.putBoolean(NoticeDialog.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 5) + NoticeDialog.this.currentNotice.getPath(), true);

                                ThreadUtils2.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        NoticeDialog.this.showNotice(NoticeDialog.this.currentNotice, str);
                                    }
                                }, 1000L);
                                return;
                            case 1002:
                                int i = PrefsStore.getInt(NoticeDialog.logTag, HexDecryptUtils.decrypt(new byte[]{}, 38) + NoticeDialog.this.currentNotice.getPath(), -1);
                                // Field 6 is DAY_OF_YEAR. With 45 stored and today 46 the notice
                                // shows and 46 is stored; a second run on day 46 skips it.
                                int i2 = Calendar.getInstance().get(6);
                                if (i == -1 || i != i2) {
                                    PrefsStore.putInt(NoticeDialog.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 233) + NoticeDialog.this.currentNotice.getPath(), i2);
                                    AppLogger.logDebug(NoticeDialog.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 61) + PrefsStore.getInt(NoticeDialog.logTag, HexDecryptUtils.decrypt(new byte[]{}, 121), 0));

                                    ThreadUtils2.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            NoticeDialog.this.showNotice(NoticeDialog.this.currentNotice, str);
                                        }
                                    }, 1000L);
                                    return;
                                }
                                NoticeDialog.this.handleResponse(str);
                                return;
                            case 1003:
                                // Counts shows per path from 0. With a type of 3 the notice shows
                                // while the count is 0, 1 and 2, the count reaches 3, and later
                                // runs skip it.
                                int i3 = PrefsStore.getInt(NoticeDialog.logTag, Base64DecryptUtils.decrypt(new byte[]{}, 42) + NoticeDialog.this.currentNotice.getPath(), 0);
                                if (i3 < NoticeDialog.this.currentNotice.getType()) {
                                    PrefsStore.putInt(NoticeDialog.logTag, HexDecryptUtils.decrypt(new byte[]{}, 236) + NoticeDialog.this.currentNotice.getPath(), i3 + 1);
                                    AppLogger.logDebug(NoticeDialog.logTag, HexDecryptUtils.decrypt(new byte[]{}, 15) + PrefsStore.getInt(NoticeDialog.logTag, HexDecryptUtils.decrypt(new byte[]{}, 50) + NoticeDialog.this.currentNotice.getPath(), 0));

                                    ThreadUtils2.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            NoticeDialog.this.showNotice(NoticeDialog.this.currentNotice, str);
                                        }
                                    }, 1000L);
                                    return;
                                }
                                NoticeDialog.this.handleResponse(str);
                                return;
                            // An unknown level neither shows the notice nor recurses, so the chain
                            // stops here until handleResponse is called again.
                            default:
                                return;
                        }
                    }
                });
            }
        }
    }
}
