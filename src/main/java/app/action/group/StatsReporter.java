/*
 * Tracks how long the app runs and counts rule hits in MmkvStore for named action groups, then
 * reports a page once its rule nodes are satisfied. onTick is the entry point. It drops some
 * events, adds a stay-time value, starts a 5-second timer that calls onTick again, runs
 * evaluateRules on every node of each pending PageInfo, and calls onSessionEnd when
 * validateRuleTree passes. The rule checks share the duration fields and the persisted counters,
 * and a passing check puts its node into the node's primary or secondary hit map. onSessionEnd
 * notifies callbacks, uploads the page through uploadWithRetry and clears the hits. initialize
 * must run first so that lastTickSeconds is non-zero and duration counting can begin.
 */
package app.action.group;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.sdk.facade.AdSdk;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import analytics.facade.EventTracker;
import app.init.AppSdk;
import app.net.http.HttpClientManager;
import app.net.http.HttpResult;
import app.page.model.PageInfo;
import app.task.TaskExecutor;
import app.util.AppLogger;
import app.util.MmkvStore;
import app.util.StringByteCodec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per action group, looked up through the static map below. Its fields carry the
 * running durations and listener lists between timer ticks and event calls.
 */
public class StatsReporter {

    /**
     * key为groupName
     */
    public static final HashMap<String, StatsReporter> instances = new HashMap<>();

    /**
     * Returns null when no reporter has been registered under this group name.
     */
    public static StatsReporter getInstance(String groupName) {
        return instances.get(groupName);
    }

    /**
     * The first registration for a name wins. A later reporter passed with the same name is
     * dropped, and the earlier one stays in the map.
     */
    public static void putInstance(String groupName,
                                   StatsReporter reporter) {
        if (!instances.containsKey(groupName)) {
            instances.put(groupName, reporter);
        }
    }

    /**
     * Static entry used by the upload loop. Each retry builds a fresh URL through it from the
     * current app and device values.
     */
    public static String buildPayload(StatsReporter reporter, String eventId) {
        return reporter.buildEventUrl(eventId);
    }

    /**
     * 累计总时长，单位是秒
     */
    public long totalDuration = 0L;

    /**
     * 当天时长，单位是秒
     */
    public long dailyDuration = 0L;

    /**
     * 本次运行累计的时长，单位是秒
     */
    public long sessionDuration = 0L;

    /**
     * Created once by startTimer. It is never recreated while it is non-null, even if timerStarted
     * is cleared.
     */
    public Timer timer;

    /**
     * Each callback receives onCallBack from both notifyCallbacks and notifyCallbacksWithType, and
     * the lists are walked by index in the order they were added.
     */
    public ArrayList<ResultCallback> callbacks = new ArrayList<>();
    /**
     * Observers receive onResult always from notifyCallbacks, but from notifyCallbacksWithType
     * only for one specific event value.
     */
    public ArrayList<ResultCallback2> observers = new ArrayList<>();

    /**
     * The null check only matters if the public field has been set to null; otherwise every
     * callback is appended, duplicates included.
     */
    public void addCallback(ResultCallback callback) {
        if (callbacks != null) {
            callbacks.add(callback);
        }
    }

    /**
     * The same pattern as addCallback, but for the observer list. Adding the same object twice
     * makes it receive each notification twice.
     */
    public void addObserver(ResultCallback2 callback) {
        if (observers != null) {
            observers.add(callback);
        }
    }

    /**
     * Seconds added only while hasRecentTimestamp holds. initialize zeroes it both in memory and
     * in storage when that check fails.
     */
    public long weeklyDuration = 0L;

    /**
     * Set before the timer is scheduled, so a re-entrant onTick from the timer thread returns at
     * once instead of scheduling a second task.
     */
    public boolean timerStarted = false;

    /**
     * 读取缓存的时长数据
     */
    public void initialize(String groupName) {
        // Seeds a stored date string with today's formatted date when the value read back is
        // empty. Later daily comparisons need a saved date to compare against.
        if (TextUtils.isEmpty(MmkvStore.getString(
                Base64DecryptUtils.decrypt(new byte[]{}, 154),
                ""))) {
            String currentDateTime = currentDate();
            MmkvStore.putString(
                    HexDecryptUtils.decrypt(new byte[]{}, 195),
                    currentDateTime);
        }
        // 当前时间
        lastTickSeconds = System.currentTimeMillis() / 1000L; //秒
        // 总时长统计
        totalDuration = MmkvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 212), 0L);
        // 当天时长统计
        dailyDuration = MmkvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 122), 0L);
        // Reads the last persisted weekly total. The next step may discard it.
        weeklyDuration = MmkvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 109), 0L);
        // With no stored timestamp from the last 24 hours, or a stored timestamp in the future,
        // the weekly total starts again from zero and is persisted as zero.
        if (!hasRecentTimestamp()) {
            weeklyDuration = 0L;
            MmkvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 118), 0L);
        }
        // Debug trace of the restored state for this group: start second, total, daily and weekly
        // durations.
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 223), groupName
                + Base64DecryptUtils.decrypt(new byte[]{}, 182) + lastTickSeconds
                + HexDecryptUtils.decrypt(new byte[]{}, 231) + totalDuration
                + HexDecryptUtils.decrypt(new byte[]{}, 67) + dailyDuration
                + HexDecryptUtils.decrypt(new byte[]{}, 179) + weeklyDuration);
    }

    /**
     * 开始计时，只开启一次
     */
    public final void startTimer(String groupName) {
        // Guard that makes the timer a one-time setup per reporter instance.
        if (timerStarted) {
            return;
        }
        timerStarted = true;
        // Scheduling happens only when no Timer exists yet. A Timer assigned from outside
        // therefore suppresses the periodic task.
        if (timer == null) {
            timer = new Timer();
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 114),
                    Base64DecryptUtils.decrypt(new byte[]{}, 97));
            // The first tick comes after 5 s and then every 5 s on the Timer's own thread. Ticks
            // call onTick with null params. Checks that return early on null params stay neutral,
            // while the duration rule (type 1) in handleTimedRule is re-checked on each tick.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTick(groupName, Base64DecryptUtils.decrypt(new byte[]{}, 203), null);
                }
            }, 5000L, 5000L);
        }
    }

    /**
     * Zero means timing has not started. updateDurations moves it forward to the current second
     * after each accounting.
     */
    public long lastTickSeconds = 0L;  // 上次计时的时间，单位是秒

    // 执行所有规则
    public void evaluateRules(String eventName, HashMap<String, String> params, PageInfo.PageNode node) {
        // Every check runs for every node, whatever its rule type, because each one returns true
        // when the node's type is not its own. The returned booleans are only logged. The real
        // effect is any hit a check adds to the node and any persisted counter it increments.
        boolean countRule = checkCountRule(node, eventName, params);
        boolean countThresholdRule = handleCountRule(node, eventName, params);
        boolean amountRule = checkAmountRule(node, eventName, params);
        boolean statusRule = checkStatusRule(node, eventName, params);
        boolean keywordRule = checkKeywordRule(node, eventName, params);
        boolean loginRule = checkLoginRule(node, eventName, params);
        // Returns nothing. A duration rule can only add a hit and is absent from the logged
        // summary.
        handleTimedRule(node, eventName, params);

        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 220),
                HexDecryptUtils.decrypt(new byte[]{}, 192) + countRule
                + Base64DecryptUtils.decrypt(new byte[]{}, 51) + countThresholdRule
                + HexDecryptUtils.decrypt(new byte[]{}, 174) + amountRule
                + Base64DecryptUtils.decrypt(new byte[]{}, 253) + keywordRule
                + HexDecryptUtils.decrypt(new byte[]{}, 252) + loginRule
                + Base64DecryptUtils.decrypt(new byte[]{}, 26) + statusRule);
    }

    /**
     * Adds the seconds elapsed since the last tick. For example, lastTickSeconds 1000 and now 1012
     * add 12 s to the session and total durations. They are added to the daily total only if the
     * stored date is today, and to the weekly total only if the stored timestamp is recent.
     */
    public final void updateDurations() {
        if (lastTickSeconds > 0L) {
            long seconds = System.currentTimeMillis() / 1000L - lastTickSeconds;
            // A zero or negative gap, such as two calls within one second or a clock set back,
            // adds nothing and does not reduce the totals.
            if (seconds > 0L) {
                sessionDuration += seconds;
                totalDuration += seconds;
                // The total is persisted on every positive gap, so an abrupt exit loses at most
                // the seconds since the last tick.
                MmkvStore.putLong(Base64DecryptUtils.decrypt(new byte[]{}, 208), totalDuration);
                if (isSameDay()) {
                    dailyDuration += seconds;
                    MmkvStore.putLong(Base64DecryptUtils.decrypt(new byte[]{}, 233), dailyDuration);
                }
                if (hasRecentTimestamp()) {
                    weeklyDuration += seconds;
                    MmkvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 0), weeklyDuration);
                }
            }
            // Moves the baseline even when nothing was added, so a clock set back is not later
            // counted as elapsed time.
            lastTickSeconds = System.currentTimeMillis() / 1000L;
        }
    }

    /**
     * 上报，只有上报类型为1、2、5的page才上报
     */
    public final void reportEvent(PageInfo pageInfo) {
        // Catches every Throwable so that a failure during reporting cannot escape into
        // onSessionEnd or the onTick loop that called it.
        try {
            // Only report types 1, 2 and 5 lead to an upload. Any other type is just logged below.
            int reportType = pageInfo.getReportType();
            if (1 == reportType
                    || 2 == reportType
                    || 5 == reportType) {
                // The upload parameters hold the page name and content. They are passed back
                // unchanged to the callback.
                HashMap<String, Object> params = new HashMap<>();

                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 66), pageInfo.getName());
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 111), pageInfo.getContent());

                // The page name is passed as both the event id and the group name. The callback
                // runs later on the TaskExecutor thread.
                uploadWithRetry(
                        pageInfo.getName(),
                        pageInfo.getName(),
                        params,
                        new EventCallback() {
                    @Override
                    public void onEvent(int code,
                                        String eventId,
                                        String groupName,
                                        HashMap<String, Object> objectHashMap) {
                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 134),
                                HexDecryptUtils.decrypt(new byte[]{}, 219) + code
                                        + Base64DecryptUtils.decrypt(new byte[]{}, 13) + groupName
                                        + HexDecryptUtils.decrypt(new byte[]{}, 106) + objectHashMap);
                        // The code here comes from the JSON response body, not from the HTTP
                        // status. Only a body code of 200 forwards the event to AdSdk. The retry
                        // code 204 and a missing code, read as 0, do nothing.
                        if (code == 200) {
                            // AdSdk.event takes string values, so the object parameters are
                            // converted with toString first.
                            HashMap<String, String> stringParams =
                                    toStringMap(objectHashMap);
                            AdSdk.getInstance().event(
                                    AppSdk.getSdk().getContext(),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 74),
                                    stringParams);
                        }
                    }
                });
            } else {
                // Page types outside 1, 2 and 5 get only a debug line naming the page.
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 195),
                        Base64DecryptUtils.decrypt(new byte[]{}, 53)
                                + pageInfo.getName()
                                + HexDecryptUtils.decrypt(new byte[]{}, 51));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new map, and an empty one for null input. Every value must be non-null, because
     * toString on a null value throws NullPointerException.
     */
    public HashMap<String, String> toStringMap(HashMap<String, Object> map) {
        HashMap<String, String> result = new HashMap<>();
        if (map == null) {
            return result;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            result.put(key, value.toString());
        }
        return result;
    }

    /**
     * Overwrites the stored int. onSessionEnd uses it to set per-node counters back to 0, and
     * evaluateCountThreshold uses it to set -1.
     */
    public final void putCounter(String key, int val) {
        MmkvStore.putInt(key, val); //计数器key
    }

    /**
     * Read-add-write on a stored int: with 5 stored and addVal 3, it stores and returns 8. The key
     * starts from defaultVal when it is absent. There is no lock, so two concurrent callers can
     * lose an update.
     */
    public final int addIntStat(String key, int addVal, int defaultVal) {
        int oldVal = MmkvStore.getInt(key, defaultVal);
        int newVal = oldVal + addVal;
        MmkvStore.putInt(key, newVal);
        return newVal;
    }

    /**
     * The same as addIntStat but stored as a long. The int default and addition are widened to
     * long before adding.
     */
    public final long addLongStat(String key, int addVal, int defaultVal) {
        long oldVal = MmkvStore.getLong(key, defaultVal);
        long newVal = oldVal + addVal;
        MmkvStore.putLong(key, newVal);
        return newVal;
    }

    /**
     * 拼接上报地址，参数以JSON编码后附在地址后面
     */
    public final String buildEventUrl(String eventId) {
        // Builds a JSON object from app id, channel, version name, device id, package name, one
        // fixed field and the event id. It encodes the JSON with StringByteCodec and appends it to
        // a base string read from Utils.getConfigValue with a default.
        try {
            JSONObject object = new JSONObject();
            object.put(HexDecryptUtils.decrypt(new byte[]{}, 69), Utils.getAppId());
            object.put(HexDecryptUtils.decrypt(new byte[]{}, 50), Utils.getChannel());
            object.put(HexDecryptUtils.decrypt(new byte[]{}, 205), Utils.getVersionName());
            object.put(Base64DecryptUtils.decrypt(new byte[]{}, 215), Utils.getDeviceId());
            object.put(Base64DecryptUtils.decrypt(new byte[]{}, 12), Utils.getPackageName());
            object.put(Base64DecryptUtils.decrypt(new byte[]{}, 46),
                    Base64DecryptUtils.decrypt(new byte[]{}, 133));
            object.put(HexDecryptUtils.decrypt(new byte[]{}, 255), eventId);
            // The encoded JSON becomes the URL suffix, so the base string from config must end
            // where the parameters are meant to start.
            return Utils.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 32),
                    HexDecryptUtils.decrypt(new byte[]{}, 191))
                    + StringByteCodec.encode(object.toString());
        } catch (JSONException e) {
            // On a JSON failure the method logs and falls through to return an empty string. That
            // empty string is then passed to the HTTP call as the URL.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 上报埋点，失败时最多重试3次
     */
    public final void uploadWithRetry(String eventId,
                                      String groupName,
                                      HashMap<String, Object> params,
                                      EventCallback callback) {
        // The whole upload runs on the TaskExecutor thread, so the caller returns at once and
        // learns the outcome only through the callback.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Up to three requests. A non-200 HTTP status uses up an attempt and retries
                    // at once, with no delay between attempts.
                    int retryTime = 3;
                    String eventToken;
                    while (retryTime > 0) {
                        // The URL is rebuilt on every attempt, so it picks up any change in app or
                        // device values.
                        eventToken = buildPayload(StatsReporter.this, eventId);

                        AppLogger.logDebugTagged(
                                Base64DecryptUtils.decrypt(new byte[]{}, 207),
                                HexDecryptUtils.decrypt(new byte[]{}, 239) + eventId
                                        + HexDecryptUtils.decrypt(new byte[]{}, 53) + eventToken);

                        HttpResult httpResult = HttpClientManager.getInstance()
                                .get3(eventToken);

                        // The HTTP status is checked first. The response body is parsed only for a
                        // status of 200.
                        if (httpResult.getCode() != 200) {
                            --retryTime;
                            continue;
                        }
                        AppLogger.logDebug(
                                HexDecryptUtils.decrypt(new byte[]{}, 51),
                                Base64DecryptUtils.decrypt(new byte[]{}, 86)
                                        + httpResult.getContent());
                        JSONObject jsonObject =
                                new JSONObject(httpResult.getContent());
                        // optInt gives 0 when the field is missing or not numeric. The callback
                        // then receives 0, which reportEvent ignores.
                        int code = jsonObject.optInt(HexDecryptUtils.decrypt(new byte[]{}, 240));
                        // The callback fires at most once, on the first attempt with HTTP 200.
                        // After three non-200 attempts it never fires.
                        callback.onEvent(code, eventId, groupName, params);
                        break;
                    }
                    // The two-second pause runs once, after the loop ends, whether or not any
                    // attempt succeeded. It delays only the end of this background task.
                    Thread.sleep(2000L);
                } catch (Throwable e) {
                    // Any exception, including a network error, invalid JSON or an exception
                    // thrown inside the callback, reports code 204 with a null group name and the
                    // original params.
                    if (callback != null) {
                        callback.onEvent(204, eventId, null, params);
                    }
                    AppLogger.logDebugMessage(
                            HexDecryptUtils.decrypt(new byte[]{}, 166),
                            Base64DecryptUtils.decrypt(new byte[]{}, 133) + e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *
     * @param groupName  动作组名称
     * @param eventName 事件的名称
     * @param params 用于传递事件参数
     */
    public void onTick(String groupName,
                       String eventName,
                       HashMap<String, String> params) {

        // 获取数据
        ActionGroup actionGroup = ActionGroup.getGroup(groupName);
        // Events for a group that has not been registered with ActionGroup are ignored entirely,
        // and no timer is started.
        if (null == actionGroup) {
            return;
        }

        // Rules are evaluated only after the group's data has finished loading. Events that arrive
        // earlier are dropped, not queued.
        if (!actionGroup.loaded) {
            return;
        }

        // 这些事件不参与规则计算
        if (eventName.equals(HexDecryptUtils.decrypt(new byte[]{}, 99))
                || eventName.equals(HexDecryptUtils.decrypt(new byte[]{}, 116))
                || eventName.equals(Base64DecryptUtils.decrypt(new byte[]{}, 15))
                || eventName.contains(HexDecryptUtils.decrypt(new byte[]{}, 78))
                || eventName.contains(HexDecryptUtils.decrypt(new byte[]{}, 123))
                || eventName.equals(Base64DecryptUtils.decrypt(new byte[]{}, 197))) {
            // Excluded events, matched either exactly or by substring, return before stay time is
            // added and before any rule runs.
            return;
        }

        // Runs before the pending-page checks, so stay time is added even when the group has no
        // pages left.
        accumulateFromMap(eventName, params);

        // A CopyOnWriteArrayList, so the loop below walks a snapshot and pages removed meanwhile
        // are still visited in this pass.
        CopyOnWriteArrayList<PageInfo> pendingPages = actionGroup.items;
        if (pendingPages == null) {
            return;
        }
        // An empty page list stops processing here, before the timer is started.
        if (pendingPages.size() <= 0) {
            return;
        }

        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 58),
                Base64DecryptUtils.decrypt(new byte[]{}, 167));
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 88),
                Base64DecryptUtils.decrypt(new byte[]{}, 132));
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 137),
                groupName
                        + Base64DecryptUtils.decrypt(new byte[]{}, 163)
                        + eventName
                        + Base64DecryptUtils.decrypt(new byte[]{}, 152));
        // 启动定时器
        startTimer(groupName);

        // Each page is checked right after its own nodes are evaluated. One event can therefore
        // complete several pages in a single call.
        for (PageInfo pageInfo : pendingPages) {
            List<PageInfo.PageNode> nodes =
                    pageInfo.getNodes();
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 236),
                    HexDecryptUtils.decrypt(new byte[]{}, 12));
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 254),
                    groupName + HexDecryptUtils.decrypt(new byte[]{}, 32) + pageInfo.getName());
            // Hits build up on the node objects across calls. A node stays satisfied between
            // events until onSessionEnd removes its hits.
            for (PageInfo.PageNode node : nodes) {
                evaluateRules(eventName, params, node);
            }
            // onSessionEnd is called with notifyDirectly false, so it both notifies listeners and
            // reports the page, then resets its hits.
            if (validateRuleTree(pageInfo)) {
                onSessionEnd(groupName, false, pageInfo);
            }
        }
    }

    /**
     * 类型为5或6时，记录首次时间
     */
    public final void recordStartTime(String dateKey, int type) {
        // Only sample types 5 and 6 keep a start time. isWithinOneDay later measures the 24-hour
        // window for those types from it.
        if (5 == type || 6 == type) {
            long lastTime = MmkvStore.getLong(dateKey, 0L);
            // The first evaluation sets the time in milliseconds. Later calls keep the original
            // value, so the window never moves forward on its own.
            if (lastTime == 0L) {
                MmkvStore.putLong(dateKey, System.currentTimeMillis());
            }
        }
    }

    /**
     * 解析事件参数中的网络类型
     *
     * @param params
     * @return 网络类型，无法识别时为-1
     */
    public final int parseNetworkType(HashMap<String, String> params) {
        // The network parameter must be present. A missing key returns null, and toLowerCase on
        // null throws NullPointerException. The value is lowercased so the substring checks below
        // ignore case.
        String network = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 132))
                .toLowerCase();
        // 4 is the result when none of the first two markers match and the third marker is
        // present, because that branch is skipped and the value is never reassigned.
        int nInNetType = 4;
        if (network.contains(Base64DecryptUtils.decrypt(new byte[]{}, 147))) {
            nInNetType = 2;
        } else if (network.contains(Base64DecryptUtils.decrypt(new byte[]{}, 1))) {
            nInNetType = 3;
        } else if (!network.contains(Base64DecryptUtils.decrypt(new byte[]{}, 212))) {
            // Inside this branch each test is tried in turn. Values 1, 5 and 6 come from the
            // markers in that order, and anything unmatched gives -1.
            if (network.contains(Base64DecryptUtils.decrypt(new byte[]{}, 222))
                    && !network.contains(HexDecryptUtils.decrypt(new byte[]{}, 153))) {
                nInNetType = 1;
            } else if (network.contains(Base64DecryptUtils.decrypt(new byte[]{}, 108))
                    || network.contains(HexDecryptUtils.decrypt(new byte[]{}, 203))) {
                nInNetType = 5;
            } else if (network.contains(HexDecryptUtils.decrypt(new byte[]{}, 100))
                    || network.contains(HexDecryptUtils.decrypt(new byte[]{}, 171))) {
                nInNetType = 6;
            } else {
                nInNetType = -1;
            }
        }
        // Only the unrecognized case is logged, with the raw lowercased value, so unmatched
        // network strings can be seen in the debug log.
        if (nInNetType == -1) {
            AppLogger.logDebugTagged(
                    Base64DecryptUtils.decrypt(new byte[]{}, 36),
                    Base64DecryptUtils.decrypt(new byte[]{}, 5) + network);
        }
        return nInNetType;
    }

    /**
     *  判断事件是否来源于对应的渠道
     *
     * @param event
     * @param params
     * @return
     */
    public final boolean matchesChannel(String event,
                                        HashMap<String, String> params) {
        // Null params, or a missing or empty extension value, yield false. Rule checks then treat
        // the event as not theirs and return true without evaluating.
        if (params != null) {
            String extJson =
                    params.get(HexDecryptUtils.decrypt(new byte[]{}, 35));
            if (!TextUtils.isEmpty(extJson)) {
                // When the extension text contains neither marker, only one event name matches.
                // When it contains either marker, only a different event name matches.
                if (!extJson.contains(HexDecryptUtils.decrypt(new byte[]{}, 177))
                        && !extJson.contains(HexDecryptUtils.decrypt(new byte[]{}, 17))) {
                    if (event.equals(Base64DecryptUtils.decrypt(new byte[]{}, 121))) {
                        return true;
                    }
                } else {
                    if (event.equals(Base64DecryptUtils.decrypt(new byte[]{}, 229))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Notifies every callback with a fixed second argument and every observer, with no filter on
     * the event. onSessionEnd uses it for the direct path.
     */
    public final void notifyCallbacks(String actionGroup) {
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 180),
                actionGroup
                        + Base64DecryptUtils.decrypt(new byte[]{}, 64));
        if (callbacks != null && callbacks.size() > 0) {

            // The loop re-reads size on each pass, so a callback added during notification is also
            // called in this pass.
            for (int index = 0; index < callbacks.size(); ++index) {
                // Written before each callback with the same group-specific key. With no callbacks
                // registered, the flag is never written.
                MmkvStore.putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 57) + actionGroup, true);
                callbacks.get(index).onCallBack(
                        actionGroup,
                        Base64DecryptUtils.decrypt(new byte[]{}, 59));
            }

        }

        // Observers are notified even when the callback list is empty.
        if (observers != null && observers.size() > 0) {

            for (int index = 0; index < observers.size(); ++index) {
                observers.get(index).onResult(actionGroup);
            }
        }
    }

    public void onSessionEnd(String groupName,
                             boolean notifyDirectly,
                             PageInfo pageInfo) {
        // A non-zero active flag from EventTracker stops everything here. There is no
        // notification, no upload and no reset, so the page's hits remain and the next validation
        // can trigger again.
        int activeFlag = EventTracker.getInstance().getActiveFlag();
        if (0 != activeFlag) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 103),
                    groupName + Base64DecryptUtils.decrypt(new byte[]{}, 254)
                            + activeFlag
                            + HexDecryptUtils.decrypt(new byte[]{}, 29));
            return;
        }
        // The direct path only notifies listeners. It neither reports nor clears hits, and
        // pageInfo may be null for it.
        if (notifyDirectly) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 210),
                    groupName + HexDecryptUtils.decrypt(new byte[]{}, 85)
                            + notifyDirectly);
            notifyCallbacks(groupName);
            return;
        }

        // Without a page there is nothing to report or reset on the non-direct path.
        if (pageInfo == null) {
            return;
        }

        List<PageInfo.PageNode> nodes = pageInfo.getNodes();

        // Listeners are told first, then the page is reported, then hits are cleared. reportEvent
        // returns immediately because the upload runs on a background thread.
        notifyCallbacksWithType(groupName,
                pageInfo.getName());

        // Report failures are caught inside reportEvent, so the reset loop below still runs.
        reportEvent(pageInfo);

        // 清除已命中的节点并重置计数
        for (PageInfo.PageNode node : nodes) {
            // Primary hits are cleared first, then secondary hits, for every node of the page.
            ConcurrentHashMap<String, PageInfo.PageNode> valueItems =
                    node.getPrimaryHits();
            if (valueItems != null && valueItems.size() > 0) {
                // ConcurrentHashMap key iteration is weakly consistent and tolerates removal while
                // walking, so removing each hit inside the loop does not throw.
                for (String key : valueItems.keySet()) {
                    PageInfo.PageNode valueItem = valueItems.get(key);
                    String valueNodeType = valueItem.getEventType();
                    String url = valueItem.getEventName();
                    // For one specific event type, a boolean flag keyed by group name is stored as
                    // true.
                    if (HexDecryptUtils.decrypt(new byte[]{}, 196)
                            .equals(valueNodeType)) {
                        MmkvStore.putBoolean(
                                HexDecryptUtils.decrypt(new byte[]{}, 106) + groupName,
                                true);
                    }
                    int position = 0;
                    // Sets a per-node counter back to 0, keyed by a prefix plus event type plus
                    // event name, so counting starts over for the next round.
                    putCounter(
                            Base64DecryptUtils.decrypt(new byte[]{}, 80)
                                    + valueNodeType
                                    + url,
                            position);
                    node.removePrimaryHit(key);
                    String countKey =
                            Base64DecryptUtils.decrypt(new byte[]{}, 225)
                                    + valueNodeType
                                    + url;
                    // Sample types 1, 2 and 5 are the types whose shouldSample branches need a
                    // zero counter. For these, a counter keyed by prefix, type and name is set to
                    // 1.
                    if (1 == node.getSampleType()
                            || 2 == node.getSampleType()
                            || 5 == node.getSampleType()) {
                        MmkvStore.putInt(
                                countKey, 1);
                    }
                }
            }

            ConcurrentHashMap<String, PageInfo.PageNode> filteredItems =
                    node.getSecondaryHits();
            if (filteredItems != null && filteredItems.size() > 0) {
                // This mirrors the primary loop for secondary hits: set the flag, zero the
                // counter, remove the hit and mark the sample counter.
                for (String key : filteredItems.keySet()) {
                    PageInfo.PageNode filteredNode =
                            filteredItems.get(key);
                    String filteredNodeType = filteredNode.getEventType();
                    String url = filteredNode.getEventName();
                    if (Base64DecryptUtils.decrypt(new byte[]{}, 135)
                            .equals(filteredNodeType)) {
                        MmkvStore.putBoolean(
                                HexDecryptUtils.decrypt(new byte[]{}, 249) + groupName,
                                true);
                    }
                    int position = 0;
                    putCounter(
                            Base64DecryptUtils.decrypt(new byte[]{}, 225)
                                    + filteredNodeType
                                    + url,
                            position);
                    node.removeSecondaryHit(key);
                    String countKey =
                            HexDecryptUtils.decrypt(new byte[]{}, 27)
                                    + filteredNodeType
                                    + url;
                    if (1 == node.getSampleType()
                            || 2 == node.getSampleType()
                            || 5 == node.getSampleType()) {
                        MmkvStore.putInt(
                                countKey,
                                1);
                    }
                }
            }
        }
    }

    /**
     * 通知观察者
     *
     * @param actionGroup
     * @param event
     */
    public final void notifyCallbacksWithType(String actionGroup,
                                              String event) {
        // Sends the page name to every callback. Observers are called only when the page name
        // equals one specific value.
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 192),
                actionGroup
                        + Base64DecryptUtils.decrypt(new byte[]{}, 199) + event
                        + Base64DecryptUtils.decrypt(new byte[]{}, 169));
        if (callbacks != null && callbacks.size() > 0) {
            for (int index = 0;
                 index < callbacks.size();
                 ++index) {
                // 分发
                callbacks.get(index).onCallBack(
                        actionGroup,
                        event);
            }
        }
        // The name is compared before the observer list, so an observer list that is null or empty
        // is never walked.
        if (HexDecryptUtils.decrypt(new byte[]{}, 169).equals(event)
                && observers != null
                && observers.size() > 0) {
            for (int index = 0;
                 index < observers.size();
                 ++index) {
                observers.get(index).onResult(actionGroup);
            }
        }
    }

    /**
     * 累加数据
     *
     * @param params
     */
    public final void accumulateFromMap(String eventName,
                                        HashMap<String, String> params) {
        // Only one event name carries stay time. Every other event returns here without touching
        // storage.
        if (!eventName.equals(Base64DecryptUtils.decrypt(new byte[]{}, 156))) {
            return;
        }
        if (params != null) {
            String strStayTime =
                    params.get(Base64DecryptUtils.decrypt(new byte[]{}, 232));
            // An empty or missing value is only logged. A non-numeric value makes parseInt throw
            // NumberFormatException, which is not caught here and propagates out of onTick.
            if (!TextUtils.isEmpty(strStayTime)) {
                int intStayTime = Integer
                        .parseInt(strStayTime);
                // Adds the reported stay time to a persistent long total that starts at 0. For
                // example, 30 stored plus 15 stores 45.
                long total = addLongStat(
                        HexDecryptUtils.decrypt(new byte[]{}, 169),
                        intStayTime,
                        0);
                AppLogger.logDebugTagged(
                        HexDecryptUtils.decrypt(new byte[]{}, 44),
                        Base64DecryptUtils.decrypt(new byte[]{}, 9)
                                + total);
            } else {
                AppLogger.logDebugTagged(
                        Base64DecryptUtils.decrypt(new byte[]{}, 235),
                        Base64DecryptUtils.decrypt(new byte[]{}, 15));
            }
        }
    }

    /**
     * 检查page的所有节点是否都已满足
     *
     * @param pageInfo
     */
    public final boolean validateRuleTree(PageInfo pageInfo) {
        // Both flags start true. A page with no nodes, or nodes with no configured requirements,
        // therefore passes at once.
        boolean allValidated1 = true;
        boolean allValidated2 = true;
        for (PageInfo.PageNode node
                : pageInfo.getNodes()) {
            ConcurrentHashMap<String, PageInfo.PageNode>
                    actions = node.getPrimaryNodes();
            ConcurrentHashMap<String, PageInfo.PageNode>
                    array = node.getPrimaryHits();
            // A node with no primary requirement map or no hit map leaves the primary flag as it
            // is.
            if (actions != null && array != null) {
                int actionsSize = actions.size();
                int arraySize = array.size();
                AppLogger.logDebugTagged(
                        Base64DecryptUtils.decrypt(new byte[]{}, 182),
                        Base64DecryptUtils.decrypt(new byte[]{}, 189));
                AppLogger.logDebugTagged(
                        HexDecryptUtils.decrypt(new byte[]{}, 78),
                        Base64DecryptUtils.decrypt(new byte[]{}, 119));
                AppLogger.logDebugTagged(
                        Base64DecryptUtils.decrypt(new byte[]{}, 108),
                        HexDecryptUtils.decrypt(new byte[]{}, 51));
                AppLogger.logDebugTagged(
                        HexDecryptUtils.decrypt(new byte[]{}, 145),
                        node.getEventType()
                                + HexDecryptUtils.decrypt(new byte[]{}, 236)
                                + actionsSize
                                + Base64DecryptUtils.decrypt(new byte[]{}, 148)
                                + arraySize);
                if (actionsSize > 0) {
                    // The primary condition needs at least as many hits as configured primary
                    // nodes. For example, 3 configured with 3 hits passes, while 3 configured with
                    // 2 hits fails.
                    if (actionsSize <= arraySize) {
                        allValidated1 = true;
                    } else {
                        AppLogger.logDebugTagged(
                                HexDecryptUtils.decrypt(new byte[]{}, 137),
                                Base64DecryptUtils.decrypt(new byte[]{}, 59));
                        allValidated1 = false;
                    }
                }
            }
            ConcurrentHashMap<String, PageInfo.PageNode>
                    arrayA = node.getSecondaryNodes();
            ConcurrentHashMap<String, PageInfo.PageNode>
                    arrayB = node.getSecondaryHits();
            if (arrayA != null && arrayB != null) {
                int arraySizeA = arrayA.size();
                int arraySizeB = arrayB.size();
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 219),
                        node.getEventType() + Base64DecryptUtils.decrypt(new byte[]{}, 28) + arraySizeA
                                + HexDecryptUtils.decrypt(new byte[]{}, 170) + arraySizeB);
                // The secondary condition needs any single hit once secondary nodes exist. For
                // example, 4 configured with 1 hit passes.
                if (arraySizeA > 0) {
                    if (arraySizeB > 0) {
                        allValidated2 = true;
                    } else {
                        AppLogger.logDebugTagged(
                                HexDecryptUtils.decrypt(new byte[]{}, 53),
                                Base64DecryptUtils.decrypt(new byte[]{}, 252));
                        allValidated2 = false;
                    }
                }
            }
        }
        AppLogger.logDebugTagged(
                HexDecryptUtils.decrypt(new byte[]{}, 146),
                pageInfo.getName()
                        + HexDecryptUtils.decrypt(new byte[]{}, 207)
                        + allValidated1
                        + Base64DecryptUtils.decrypt(new byte[]{}, 55)
                        + allValidated2);
        // The page is complete only when both conditions hold. onTick then calls onSessionEnd.
        return allValidated1 && allValidated2;
    }

    /**
     * 类型3：按网络类型限定的规则
     * @return
     */
    public final boolean checkCountRule(PageInfo.PageNode node,
                                        String event,
                                        HashMap<String, String> params) {
        // A channel mismatch or null params makes this check neutral: it returns true without
        // touching counters or hits.
        if (false
                == matchesChannel(event, params)) {
            return true;
        }

        if (params == null) {
            return true;
        }
        int nodeType = node.getRuleType();      // 类型
        String eventName = node.getEventName();
        String eventType = node.getEventType();
        int netType = node.getNetType(); // 网络类型
        // Runs before the type check, so every node evaluated with non-null matching params reads
        // the network parameter, not only type 3 nodes.
        int nInNetType = parseNetworkType(params);
        if (3 == nodeType) {
            // A node network type of 0 accepts any network. Any other value must equal the parsed
            // type exactly. For example, node 2 with event type 3 fails.
            if (0 != netType && netType != nInNetType) {
                AppLogger.logDebugTagged(
                        HexDecryptUtils.decrypt(new byte[]{}, 115),
                        Base64DecryptUtils.decrypt(new byte[]{}, 196) + eventType
                                + HexDecryptUtils.decrypt(new byte[]{}, 52) + eventName);
                return false;
            }
            String operate = node.getOperate();
            // Checks the device first, then the frequency counter, then sampling. The frequency
            // counter advances only when the device check passes.
            boolean result = canReport(
                    node, event, params);

            AppLogger.logDebugTagged(
                    Base64DecryptUtils.decrypt(new byte[]{}, 150),
                    Base64DecryptUtils.decrypt(new byte[]{}, 183) + eventType
                            + Base64DecryptUtils.decrypt(new byte[]{}, 63) + eventName
                            + HexDecryptUtils.decrypt(new byte[]{}, 36) + nodeType
                            + Base64DecryptUtils.decrypt(new byte[]{}, 208) + nInNetType
                            + HexDecryptUtils.decrypt(new byte[]{}, 184) + netType
                            + HexDecryptUtils.decrypt(new byte[]{}, 27) + result);
            if (result) {
                // An operate value equal to one specific marker records a secondary hit, and any
                // other value records a primary hit, both keyed by the node's event name.
                if (HexDecryptUtils.decrypt(new byte[]{}, 249).equals(operate)) {
                    node.addSecondaryHit(eventName,
                            node);
                } else {
                    node.addPrimaryHit(eventName,
                            node);
                }
                AppLogger.logDebugTagged(
                        Base64DecryptUtils.decrypt(new byte[]{}, 89),
                        Base64DecryptUtils.decrypt(new byte[]{}, 153) + eventType
                                + HexDecryptUtils.decrypt(new byte[]{}, 177) + eventName);
                return true;
            }
            AppLogger.logDebugTagged(
                    HexDecryptUtils.decrypt(new byte[]{}, 210),
                    Base64DecryptUtils.decrypt(new byte[]{}, 136) + eventType
                            + Base64DecryptUtils.decrypt(new byte[]{}, 185) + eventName);
            return false;
        }

        AppLogger.logDebugTagged(
                HexDecryptUtils.decrypt(new byte[]{}, 93),
                HexDecryptUtils.decrypt(new byte[]{}, 67));
        // Nodes of other rule types get a neutral true.
        return true;
    }

    /**
     * 类型2：次数规则
     * @return
     */
    public final boolean handleCountRule(PageInfo.PageNode node, String event, HashMap<String, String> params) {
        // 是否匹配子渠道
        if (false == matchesChannel(event, params)) return true;

        // A null-params guard, as in checkCountRule, for direct callers.
        if (params == null) return true;

        int type = node.getRuleType();
        String targetEventName = node.getEventName();
        String eventType = node.getEventType();

        // 类型判断
        if (type == 2) {
            // The count mode selects the case in evaluateCountThreshold. Mode 0 disables the rule
            // through the condition below.
            int count = node.getCountMode();
            int nInNetType = parseNetworkType(params);
            boolean hasKey = params.containsKey(HexDecryptUtils.decrypt(new byte[]{}, 190));
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 209),
                    HexDecryptUtils.decrypt(new byte[]{}, 193) + eventType
                    + HexDecryptUtils.decrypt(new byte[]{}, 255) + targetEventName
                    + Base64DecryptUtils.decrypt(new byte[]{}, 60) + count
                    + Base64DecryptUtils.decrypt(new byte[]{}, 197) + nInNetType
                    + HexDecryptUtils.decrypt(new byte[]{}, 115) + hasKey
            );
            // Unlike type 3, the network type has no wildcard: the node's type must equal the
            // parsed type. A specific parameter key must also be present.
            if (count != 0 && node.getNetType() == nInNetType && hasKey) {
                // Advances persisted counters even when the later device or sampling check fails.
                boolean result = evaluateCountThreshold(count, node, params);

                if (result) {
                    String operate = node.getOperate();
                    // Passes only when the device matches and the sample draw allows it.
                    boolean result2 = checkDeviceAndLimit(node, event, params);

                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 18),
                            HexDecryptUtils.decrypt(new byte[]{}, 107) + result
                            + HexDecryptUtils.decrypt(new byte[]{}, 192) + eventType
                            + Base64DecryptUtils.decrypt(new byte[]{}, 100) + targetEventName
                            + HexDecryptUtils.decrypt(new byte[]{}, 79) + result2);

                    if (result2) {
                        // The hit map is chosen by operate, as in the other checks.
                        if (Base64DecryptUtils.decrypt(new byte[]{}, 207).equals(operate)) {
                            node.addSecondaryHit(targetEventName, node);
                        } else {
                            node.addPrimaryHit(targetEventName, node);
                        }
                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 188),
                                Base64DecryptUtils.decrypt(new byte[]{}, 0) + eventType
                                + HexDecryptUtils.decrypt(new byte[]{}, 111) + targetEventName);
                        return true;
                    }
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 160),
                            Base64DecryptUtils.decrypt(new byte[]{}, 230) + eventType
                            + Base64DecryptUtils.decrypt(new byte[]{}, 242) + targetEventName);
                    return false;
                }
                // Reached only when the threshold was not met, so it always returns false here.
                return result;
            }
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 254),
                    Base64DecryptUtils.decrypt(new byte[]{}, 216));
        }

        // Other rule types, or a type 2 node whose preconditions fail, give a neutral true after
        // the log.
        return true;
    }

    public final boolean evaluateCountThreshold(int count, PageInfo.PageNode node, HashMap<String, String> params) {
        String rule;
        boolean result = false;
        // The compared value comes from a parameter. A missing or non-numeric value throws
        // NumberFormatException, which the caller does not catch.
        int yCount = Integer.parseInt(params.get(Base64DecryptUtils.decrypt(new byte[]{}, 59)));

        // A per-event-type counter incremented on every call, whatever the mode. Only mode 3 reads
        // it, as its daily cap.
        int todayCount = incrementCounter(Base64DecryptUtils.decrypt(new byte[]{}, 136)
                + node.getEventType(), 0);
        switch (count) {
            // Mode 1 counts consecutive qualifying values. With limit 3, three qualifying events
            // in a row give counts 1, 2 and 3 and pass on the third. A non-qualifying event stores
            // -1, so after a break the next qualifying event counts 0.
            case 1:
                rule = Base64DecryptUtils.decrypt(new byte[]{}, 242)
                        + node.getEventType() + node.getEventName();
                if (yCount >= node.getThreshold()) {
                    result = (incrementCounter(rule, 0) >= node.getLimit());
                } else {
                    putCounter(rule, -1);
                }
                break;
            // Mode 2 counts qualifying values cumulatively with no reset. Non-qualifying events
            // leave the counter unchanged.
            case 2:
                rule = Base64DecryptUtils.decrypt(new byte[]{}, 140)
                        + node.getEventType() + node.getEventName();
                if (yCount >= node.getThreshold()) {
                    result = (incrementCounter(rule, 0) >= node.getLimit());
                }
                break;
            // Mode 3 adds the value while the per-type counter is at or below the limit, then
            // compares total divided by limit with the threshold. For example, total 50 and limit
            // 10 give 5.0, which passes threshold 5. With limit 0, float division gives Infinity,
            // or NaN when the total is also 0.
            case 3:
                rule = HexDecryptUtils.decrypt(new byte[]{}, 133) + node.getCountMode()
                        + node.getEventName();
                if (todayCount <= node.getLimit()) {
                    int total = addIntStat(rule, yCount, 0);
                    float perCent = total * 1.0F / node.getLimit();
                    result = (perCent >= node.getThreshold());
                }
                break;
            // Mode 4 keeps a plain running sum and passes once the sum reaches the threshold. For
            // example, values 4 and 7 give 11, which passes threshold 10.
            case 4:
                rule = HexDecryptUtils.decrypt(new byte[]{}, 111) + node.getCountMode()
                        + node.getEventName();
                result = (addIntStat(rule, yCount, 0) >= node.getThreshold());
                break;
            // Any other mode leaves the result false.
            default:
                break;
        }

        return result;
    }

    /**
     * 计数加1并返回新值
     */
    public final int incrementCounter(String counterKey, int defaultVal) {
        // A missing key starts at defaultVal, so with default 0 the first call stores and returns
        // 1.
        int counter = MmkvStore.getInt(counterKey, defaultVal);
        ++counter;
        MmkvStore.putInt(counterKey, counter); //计数器key
        return counter;
    }

    /**
     *  类型6：累加数值达到阈值
     * @return
     */
    public final boolean checkAmountRule(PageInfo.PageNode node,
                                         String event,
                                         HashMap<String, String> params) {
        // 是否匹配子渠道
        if (false
                == matchesChannel(event, params)) {
            return true;
        }

        if (params == null) {
            return true;
        }

        int eventSourceType = node.getRuleType();
        String targetEventName = node.getEventName();
        String eventType = node.getEventType();

        // Only type 6 nodes whose event carries a specific parameter key are evaluated. All others
        // fall through to the neutral true at the end.
        if (6 == eventSourceType
                && params.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 69))) {
            AppLogger.logDebugTagged(
                    Base64DecryptUtils.decrypt(new byte[]{}, 120),
                    HexDecryptUtils.decrypt(new byte[]{}, 17) + eventType
                            + Base64DecryptUtils.decrypt(new byte[]{}, 228)
                            + targetEventName);

            String cacheAmount = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 21));
            // The amount must parse as an int, or NumberFormatException propagates to onTick.
            int amount = Integer.parseInt(cacheAmount);

            // The running amount is stored per node event name and grows with every qualifying
            // event, including events that then fail the later checks.
            int amountTotal =
                    addIntStat(Base64DecryptUtils.decrypt(new byte[]{}, 82) + node.getEventName(), amount, 0);

            int inputAmount = node.getThreshold();

            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 254),
                    Base64DecryptUtils.decrypt(new byte[]{}, 199) + amountTotal
                            + Base64DecryptUtils.decrypt(new byte[]{}, 70) + inputAmount);

            // Below the threshold the check fails before any frequency counter or sampling is
            // touched. For example, total 80 and threshold 100 give false.
            if (amountTotal < inputAmount) {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 221),
                        Base64DecryptUtils.decrypt(new byte[]{}, 152) + eventType
                                + HexDecryptUtils.decrypt(new byte[]{}, 143) + targetEventName);
                return false;
            }

            String operate = node.getOperate();
            // Device, frequency and sampling are all applied once the amount threshold is reached.
            boolean containsOperate = checkAllRules(node, event, params);

            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 24),
                    Base64DecryptUtils.decrypt(new byte[]{}, 108) + eventType
                            + Base64DecryptUtils.decrypt(new byte[]{}, 192) + targetEventName
                            + HexDecryptUtils.decrypt(new byte[]{}, 108) + operate
                            + Base64DecryptUtils.decrypt(new byte[]{}, 135) + containsOperate);

            if (!containsOperate) {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 220),
                        Base64DecryptUtils.decrypt(new byte[]{}, 57) + eventType
                                + HexDecryptUtils.decrypt(new byte[]{}, 168) + targetEventName);
                return false;
            }

            // The hit map is chosen by operate, as in the other checks.
            if (Base64DecryptUtils.decrypt(new byte[]{}, 70).equals(operate)) {
                node.addSecondaryHit(targetEventName, node);
            } else {
                node.addPrimaryHit(targetEventName, node);
            }

            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 202),
                    Base64DecryptUtils.decrypt(new byte[]{}, 115) + eventType
                            + Base64DecryptUtils.decrypt(new byte[]{}, 153) + targetEventName);
            return true;
        }

        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 185),
                HexDecryptUtils.decrypt(new byte[]{}, 194) + eventType
                        + Base64DecryptUtils.decrypt(new byte[]{}, 119) + targetEventName);
        return true;
    }

    /**
     * 按节点配置的条件比较事件参数
     *
     * @return
     */
    public final boolean checkValueRule(PageInfo.PageNode node, HashMap<String, String> params) {
        // The node's conditions map carries three entries: the parameter name to read, the
        // comparison symbol and the number to compare against.
        HashMap<String, String> targetFind = null;
        try {
            targetFind = node.getConditions();
            if (null != targetFind && targetFind.size() > 0) {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 3),
                        HexDecryptUtils.decrypt(new byte[]{}, 127) + targetFind);
                String key1 = targetFind.get(HexDecryptUtils.decrypt(new byte[]{}, 248));
                // An event without the named parameter fails the condition. Only a node with no
                // conditions at all passes by default.
                if (params.containsKey(key1)) {
                    String value1 = params.get(key1);
                    // Both sides are parsed as int. A parse failure is caught below and gives
                    // false.
                    int compareVal = Integer.parseInt(value1);
                    String symbol = targetFind.get(HexDecryptUtils.decrypt(new byte[]{}, 153));
                    String factor = targetFind.get(Base64DecryptUtils.decrypt(new byte[]{}, 83));
                    int valInt = Integer.parseInt(factor);
                    // Three operators are supported: equal, greater than and less than. Any other
                    // symbol gives false.
                    if (HexDecryptUtils.decrypt(new byte[]{}, 105).equals(symbol)) {
                        return compareVal == valInt;
                    }
                    if (HexDecryptUtils.decrypt(new byte[]{}, 95).equals(symbol)) {
                        return compareVal > valInt;
                    }
                    if (Base64DecryptUtils.decrypt(new byte[]{}, 33).equals(symbol)) {
                        return compareVal < valInt;
                    }
                }
                return false;
            }
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 237),
                    Base64DecryptUtils.decrypt(new byte[]{}, 239) + targetFind);
            // A null or empty conditions map means no value constraint, so the check passes.
            return true;
        } catch (Throwable e) {
            // Any Throwable, such as a bad number or null params, gives false instead of
            // propagating to the rule check.
            e.printStackTrace();
            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 70),
                    Base64DecryptUtils.decrypt(new byte[]{}, 26) + e);
        }
        return false;
    }

    /**
     * 类型5：按关键字匹配事件
     */
    public final boolean checkKeywordRule(PageInfo.PageNode node,
                                          String event,
                                          HashMap<String, String> params) {
        int nodeType = node.getRuleType();
        String eventName = node.getEventName();
        // Only type 5 nodes are matched. Other types fall through to a neutral true.
        if (5 == nodeType) {
            int checkType = 4;
            String findEx = "";
            // The event text decides checkType. The default 4 becomes 2 when the first marker is
            // present and the node's mode is 2, and the marker is stripped to leave the keyword.
            if (event.contains(Base64DecryptUtils.decrypt(new byte[]{}, 211))) {
                if (node.getMatchMode() == 2) {
                    checkType = 2;
                }
                findEx = event.replace(HexDecryptUtils.decrypt(new byte[]{}, 17), "");
            } else if (!event.contains(Base64DecryptUtils.decrypt(new byte[]{}, 71))) {
                if (event.contains(Base64DecryptUtils.decrypt(new byte[]{}, 245))) {
                    findEx = event.replace(Base64DecryptUtils.decrypt(new byte[]{}, 112), "");
                    checkType = 1;
                } else {
                    checkType = 0;
                }
            } else {
                // When the second marker is present, checkType becomes 3 only if the node's mode
                // is 3, and the marker is stripped.
                if (node.getMatchMode() == 3) {
                    checkType = 3;
                }
                findEx = event.replace(HexDecryptUtils.decrypt(new byte[]{}, 234), "");
            }
            // An empty keyword, meaning nothing was stripped or the stripped text was empty, gives
            // a neutral true.
            if (!TextUtils.isEmpty(findEx)) {
                String eventType = node.getEventType();
                int valueKeySignal = node.getMatchMode();
                String valueKey = node.getKeyword();
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 155),
                        Base64DecryptUtils.decrypt(new byte[]{}, 18)
                        + findEx
                        + Base64DecryptUtils.decrypt(new byte[]{}, 62)
                        + valueKey
                        + Base64DecryptUtils.decrypt(new byte[]{}, 141)
                        + checkType
                        + HexDecryptUtils.decrypt(new byte[]{}, 149)
                        + valueKeySignal);
                // A match needs the derived checkType to equal the node's mode and the stripped
                // text to equal the keyword ignoring case. For example, stripped text ABC matches
                // keyword abc.
                if (checkType == valueKeySignal
                        && findEx.equalsIgnoreCase(valueKey)) {
                    String operate = node.getOperate();
                    // The frequency counter advances on every keyword match. Sampling is tried
                    // only once the count reaches the limit.
                    boolean result = checkFrequencyAndSample(node, event, params);
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 126),
                            Base64DecryptUtils.decrypt(new byte[]{}, 238)
                            + result);
                    if (result) {
                        if (Base64DecryptUtils.decrypt(new byte[]{}, 47).equals(operate)) {
                            node.addSecondaryHit(eventName,
                                    node);
                        } else {
                            node.addPrimaryHit(eventName,
                                    node);
                        }
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 72),
                                Base64DecryptUtils.decrypt(new byte[]{}, 204)
                                + eventType
                                + Base64DecryptUtils.decrypt(new byte[]{}, 223)
                                + eventName
                                + Base64DecryptUtils.decrypt(new byte[]{}, 150)
                                + operate);
                        return true;
                    } else {
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 109),
                                HexDecryptUtils.decrypt(new byte[]{}, 93)
                                + eventType
                                + HexDecryptUtils.decrypt(new byte[]{}, 75)
                                + eventName);
                        return false;
                    }
                }
                // A present keyword that does not match fails the check.
                return false;
            } else {
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 185),
                        HexDecryptUtils.decrypt(new byte[]{}, 9)
                        + eventName
                        + HexDecryptUtils.decrypt(new byte[]{}, 51));
                return true;
            }
        } else {
            AppLogger.logDebugTagged(
                    HexDecryptUtils.decrypt(new byte[]{}, 216),
                    Base64DecryptUtils.decrypt(new byte[]{}, 147)
                            + eventName
                            + Base64DecryptUtils.decrypt(new byte[]{}, 254));
        }
        return true;
    }

    /**
     * 类型1：按累计时长判断
     */
    public final void handleTimedRule(PageInfo.PageNode node,
                                      String event,
                                      HashMap<String, String> params) {
        boolean result = true;
        int nodeType = node.getRuleType();
        // Only type 1 nodes are timed. The method returns nothing, so its effect is only the hit
        // it may add.
        if ( 1 == nodeType ) {
            // Brings the durations up to date first, so the comparisons include the seconds since
            // the last tick.
            updateDurations();

            int limit = node.getLimit();
            int timeMode = node.getTimeMode();
            String eventName = node.getEventName();
            String operate = node.getOperate();

            // Evaluated before any duration comparison. Its random draw and start-time recording
            // happen on every call, even when no time mode matches.
            boolean sampleOrNot = shouldSample(node, params);

            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 241),
                    Base64DecryptUtils.decrypt(new byte[]{}, 124) + eventName
                    + HexDecryptUtils.decrypt(new byte[]{}, 74) + operate
                    + HexDecryptUtils.decrypt(new byte[]{}, 236) + timeMode
                    + HexDecryptUtils.decrypt(new byte[]{}, 5) + limit);
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 62),
                    HexDecryptUtils.decrypt(new byte[]{}, 182) + totalDuration
                    + Base64DecryptUtils.decrypt(new byte[]{}, 255) + dailyDuration
                    + HexDecryptUtils.decrypt(new byte[]{}, 11) + sessionDuration
                    + Base64DecryptUtils.decrypt(new byte[]{}, 194) + weeklyDuration
                    + Base64DecryptUtils.decrypt(new byte[]{}, 223) + sampleOrNot);

            // Mode 1 compares the total seconds across runs with the limit. For example, limit 600
            // and total 620 give a hit when sampling passes.
            if (timeMode == 1 && totalDuration >= limit
                    && sampleOrNot) {

                // The condition is negated: operate values other than the marker add a primary
                // hit, and the marker adds a secondary one.
                if (!HexDecryptUtils.decrypt(new byte[]{}, 30).equals(operate)) {
                    node.addPrimaryHit(eventName,
                            node);
                }  else {
                    node.addSecondaryHit(eventName,
                            node);
                }
            } else if (timeMode == 2 && isSameDay() && dailyDuration >= limit
                    && sampleOrNot) {

                if (!Base64DecryptUtils.decrypt(new byte[]{}, 172).equals(operate)) {
                    node.addPrimaryHit(eventName,
                            node);
                }  else {
                    node.addSecondaryHit(eventName,
                            node);
                }
            } else if (timeMode == 3 && sessionDuration >= limit
                    && sampleOrNot) {

                if (!Base64DecryptUtils.decrypt(new byte[]{}, 32).equals(operate)) {
                    node.addPrimaryHit(eventName,
                            node);
                }  else {
                    node.addSecondaryHit(eventName,
                            node);
                }
            } else if (timeMode == 4 && weeklyDuration > limit
                    && sampleOrNot) {

                if (!Base64DecryptUtils.decrypt(new byte[]{}, 231).equals(operate)) {
                    node.addPrimaryHit(eventName,
                            node);
                }  else {
                    node.addSecondaryHit(eventName,
                            node);
                }
            } else {
                // Set only for the log line, because nothing is returned.
                result = false;
            }

            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 72),
                    HexDecryptUtils.decrypt(new byte[]{}, 190)
                    + result);
        }
    }

    /**
     * 类型4：事件名完全匹配
     */
    public final boolean checkLoginRule(PageInfo.PageNode node,
                                        String event,
                                        HashMap<String, String> params) {
        int nodeType = node.getRuleType();
        // Type 4 nodes must match the event name. For other types the method returns a neutral
        // true.
        if ( 4 == nodeType ) {
            String targetStartNode = node.getMatchName();  // 匹配字串
            String eventName = node.getEventName();
            String eventType = node.getEventType();
            // Matching ignores case. For example, a node name Login matches the event login. A
            // null name on the node would throw NullPointerException here.
            boolean find = targetStartNode.equalsIgnoreCase(event);
            if (find) {
                // Both checks always run, so the frequency counter advances even when the value
                // condition then fails.
                boolean containsOperate = checkFrequencyRule(node, event, params);
                boolean allow = checkValueRule(node, params);
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 129),
                        HexDecryptUtils.decrypt(new byte[]{}, 239) + eventType
                        + HexDecryptUtils.decrypt(new byte[]{}, 65) + eventName
                        + Base64DecryptUtils.decrypt(new byte[]{}, 230) + targetStartNode
                        + HexDecryptUtils.decrypt(new byte[]{}, 104) + containsOperate
                        + Base64DecryptUtils.decrypt(new byte[]{}, 180) + allow);
                // A hit needs both the frequency and sampling check and the parameter condition
                // check to pass.
                if (containsOperate && allow) {
                    String operate = node.getOperate();
                    if (HexDecryptUtils.decrypt(new byte[]{}, 48).equals(operate)) {
                        node.addSecondaryHit(eventName,
                                node);
                    } else {
                        node.addPrimaryHit(eventName,
                                node);
                    }
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 71),
                            HexDecryptUtils.decrypt(new byte[]{}, 47)
                            + eventType
                            + Base64DecryptUtils.decrypt(new byte[]{}, 233)
                            + eventName);
                    return true;
                } else {
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 43),
                            HexDecryptUtils.decrypt(new byte[]{}, 174) + eventType
                            + HexDecryptUtils.decrypt(new byte[]{}, 138) + eventName
                            + Base64DecryptUtils.decrypt(new byte[]{}, 227));
                    return false;
                }
            } else {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 201),
                        HexDecryptUtils.decrypt(new byte[]{}, 102)
                        + targetStartNode);
                // Unlike most checks, a type 4 node that sees a different event returns false
                // rather than a neutral true.
                return false;
            }
        }
        return true;
    }

    /**
     * 类型7
     */
    public final boolean checkStatusRule(PageInfo.PageNode node,
                                         String event,
                                         HashMap<String, String> params) {
        // Only one event name is considered. Every other event returns true without further
        // checks.
        if (!event.equals(HexDecryptUtils.decrypt(new byte[]{}, 111))) {
            return true;
        }
        if (params == null) {
            return true;
        }

        int nodeType = node.getRuleType();
        String eventName = node.getEventName();
        String eventType = node.getEventType();

        // Type 7 nodes run device, frequency and sampling together. Other types return a neutral
        // true.
        if (7 == node.getRuleType()) {
            String operate = node.getOperate();
            boolean result = checkAllConditions(node, event, params);

            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 221),
                    HexDecryptUtils.decrypt(new byte[]{}, 233) + eventType
                            + Base64DecryptUtils.decrypt(new byte[]{}, 229)
                            + nodeType
                            + HexDecryptUtils.decrypt(new byte[]{}, 100)
                            + eventName
                            + Base64DecryptUtils.decrypt(new byte[]{}, 163)
                            + result);
            if (result) {
                // The hit map is chosen by operate, as in the other checks.
                if (HexDecryptUtils.decrypt(new byte[]{}, 184).equals(operate)) {
                    node.addSecondaryHit(eventName,
                            node);
                } else {
                    node.addPrimaryHit(eventName,
                            node);
                }
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 248),
                        Base64DecryptUtils.decrypt(new byte[]{}, 148)
                        + eventType
                        + HexDecryptUtils.decrypt(new byte[]{}, 234)
                        + eventName);
                return true;
            } else {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 208),
                        Base64DecryptUtils.decrypt(new byte[]{}, 169)
                        + eventType
                        + HexDecryptUtils.decrypt(new byte[]{}, 200)
                        + eventName);
                return false;
            }
        }
        return true;
    }

    /**
     * Frequency first. Sampling runs only when the counter has reached the limit.
     */
    public final boolean checkFrequencyRule(PageInfo.PageNode node,
                                            String event,
                                            HashMap<String,
                                                    String> params) {
        return checkFrequency(node, event, params) && shouldSample(node, params);
    }

    /**
     * The same composition as checkFrequencyRule, used by the keyword rule.
     */
    public final boolean checkFrequencyAndSample(PageInfo.PageNode node,
                                                 String event,
                                                 HashMap<String, String> params) {
        return checkFrequency(node, event, params) && shouldSample(node, params);
    }

    /**
     * No frequency counting is involved. The device must match, then the sample draw must allow
     * it.
     */
    public final boolean checkDeviceAndLimit(PageInfo.PageNode node,
                                             String event,
                                             HashMap<String, String> params) {
        return checkDeviceMatch(node, event, params) && shouldSample(node, params);
    }

    /**
     * 获取当前日期
     *
     * @return 日期字符串
     */
    public final String currentDate() {
        // Formats the current moment in the device's default time zone with a fixed pattern and
        // Locale.CHINA. A new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat
                (Base64DecryptUtils.decrypt(new byte[]{}, 224), Locale.CHINA);
        long timestamp =
                System.currentTimeMillis();
        return sdf.format(new Date(timestamp));
    }

    // 按采样率随机决定是否通过
    public boolean shouldSample(PageInfo.PageNode node,
                                HashMap<String, String> params) {

        // Rates at or below 0 and at or above 100 become 100. Since the draw is below 100,
        // sampling then always passes.
        int maxSampleRate = node.getSampleRate();
        if (maxSampleRate <= 0
                || maxSampleRate >= 100) {
            maxSampleRate = 100;
        }

        // A draw in [0, 100). With rate 30 it passes about 30% of the time, because the test is
        // draw <= rate.
        double sampleRate = Math.random() * 100.0;
        int type = node.getSampleType();  // 规则类型
        String eventName = node.getEventName();
        String eventType = node.getEventType();
        String startTimeKey =
                HexDecryptUtils.decrypt(new byte[]{}, 245)
                        + eventType
                        + eventName;
        // Runs before the window check, so the first evaluation of a type 5 or 6 node starts its
        // 24-hour window.
        recordStartTime(startTimeKey, type);
        String counterCacheKey =
                Base64DecryptUtils.decrypt(new byte[]{}, 107)
                        + eventType
                        + eventName;
        // Read only, never incremented here. onSessionEnd writes 1 under a counter key for types
        // 1, 2 and 5.
        int counter =
                MmkvStore.getInt(counterCacheKey, 0);
        boolean isSameDay = isSameDay();
        boolean useVal =
                isWithinOneDay(startTimeKey);
        boolean allow = false;

        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 232),
                Base64DecryptUtils.decrypt(new byte[]{}, 145)
                        + eventName
                        + Base64DecryptUtils.decrypt(new byte[]{}, 198)
                        + maxSampleRate
                        + Base64DecryptUtils.decrypt(new byte[]{}, 49)
                        + sampleRate
                        + HexDecryptUtils.decrypt(new byte[]{}, 251)
                        + type
                        + Base64DecryptUtils.decrypt(new byte[]{}, 140)
                        + counter
                        + HexDecryptUtils.decrypt(new byte[]{}, 196)
                        + isSameDay
                        + HexDecryptUtils.decrypt(new byte[]{}, 219)
                        + useVal);

        // Type 1 needs the draw, the stored date equal to today and a zero counter.
        if (1 == type
                && sampleRate <= maxSampleRate
                && isSameDay
                && 0 == counter) {
            allow = true;
        }
        else if (2 == type
                && sampleRate <= maxSampleRate
                && 0 == counter) {
            allow = true;
        }
        else if (3 == type
                && sampleRate <= maxSampleRate
                && isSameDay) {
            allow = true;
        }
        else if (4 == type
                && sampleRate <= maxSampleRate) {
            allow = true;
        }
        else if (5 == type
                && sampleRate <= maxSampleRate
                && useVal
                && 0 == counter) {
            allow = true;
        }
        else if (6 == type
                && sampleRate <= maxSampleRate
                && useVal) {
            allow = true;
        }

        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 152),
                Base64DecryptUtils.decrypt(new byte[]{}, 191)
                        + eventName
                        + Base64DecryptUtils.decrypt(new byte[]{}, 80)
                        + allow);
        return allow;
    }

    /**
     * Device, then frequency, then sampling, each evaluated only if the previous one passed.
     */
    public final boolean checkAllConditions(PageInfo.PageNode node,
                                            String event,
                                            HashMap<String, String> params) {
        return checkDeviceMatch(node, event, params)
                && checkFrequency(node, event, params)
                && shouldSample(node, params);
    }

    /**
     * The same short-circuit order as checkAllConditions, used by the amount rule.
     */
    public final boolean checkAllRules(PageInfo.PageNode node, String event, HashMap<String, String> params) {
        return checkDeviceMatch(node, event, params)
                && checkFrequency(node, event, params)
                && shouldSample(node, params);
    }

    /**
     * 频率检查
     */
    public final boolean checkFrequency(PageInfo.PageNode node,
                                        String event,
                                        HashMap<String, String> params) {
        int limit = node.getLimit();
        // A limit of 0 passes without touching the counter.
        if (limit == 0) return true;

        String eventType = node.getEventType();
        String eventName = node.getEventName();
        // Advances on every call for this node, keyed by a prefix plus event type plus event name.
        // Nothing here resets it.
        int counter = incrementCounter(
                Base64DecryptUtils.decrypt(new byte[]{}, 75)
                        + eventType
                        + eventName, 0);
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 14),
                Base64DecryptUtils.decrypt(new byte[]{}, 24)
                        + event
                        + Base64DecryptUtils.decrypt(new byte[]{}, 123)
                        + eventName
                        + Base64DecryptUtils.decrypt(new byte[]{}, 186)
                        + counter
                        + Base64DecryptUtils.decrypt(new byte[]{}, 108)
                        + limit);
        // Passes once the count reaches the limit. For example, with limit 3 the first two calls
        // fail and the third and later calls pass.
        boolean found = counter >= limit;
        if (true == found) {
            return true;
        }
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 210),
                Base64DecryptUtils.decrypt(new byte[]{}, 67)
                        + event
                        + HexDecryptUtils.decrypt(new byte[]{}, 190)
                        + eventName
                        + HexDecryptUtils.decrypt(new byte[]{}, 122)
                        + counter
                        + HexDecryptUtils.decrypt(new byte[]{}, 32)
                        + limit);
        return false;
    }

    public final boolean canReport(PageInfo.PageNode node,
                                   String event,
                                   HashMap<String, String> params) { // 校验是否可以上报
        // Short-circuit order: a device mismatch keeps the frequency counter and sampling
        // untouched.
        return checkDeviceMatch(node, event, params)
                && checkFrequency(node, event, params)
                && shouldSample(node, params);
    }

    /**
     * 校验规则上的设备码和事件参数中的设备码是否一致
     *
     * @param node
     * @param event
     * @param params
     * @return
     */
    public final boolean checkDeviceMatch(PageInfo.PageNode node,
                                          String event,
                                          HashMap<String, String> params) {
        String eventName = node.getEventName();
        // Every caller checks params for null before reaching this point, so the lookup is done on
        // a real map.
        String deviceToken =
                params.get(HexDecryptUtils.decrypt(new byte[]{}, 119));
        String groupDeviceToken = node.getDeviceToken();
        // The check passes when the event carries no token, or when the node's token is a wildcard
        // marker or empty.
        if (TextUtils.isEmpty(deviceToken)
                || groupDeviceToken.equals(HexDecryptUtils.decrypt(new byte[]{}, 186))
                || TextUtils.isEmpty(groupDeviceToken)) {
            return true;
        }
        String msg = Base64DecryptUtils.decrypt(new byte[]{}, 84)
                + event
                + HexDecryptUtils.decrypt(new byte[]{}, 100)
                + eventName
                + Base64DecryptUtils.decrypt(new byte[]{}, 86)
                + groupDeviceToken
                + Base64DecryptUtils.decrypt(new byte[]{}, 77)
                + deviceToken;
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 215), msg);
        // Otherwise the tokens must be exactly equal, with case significant.
        if (deviceToken.equals(groupDeviceToken)) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 104),
                    Base64DecryptUtils.decrypt(new byte[]{}, 32));
            return true;
        } else {
            String str = HexDecryptUtils.decrypt(new byte[]{}, 238)
                    + eventName;
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 6), str);
            return false;
        }
    }

    public final boolean hasRecentTimestamp() {
        // A missing timestamp reads as 0, so the difference is very large and the check fails.
        long timestamp =
                MmkvStore.getLong(
                        HexDecryptUtils.decrypt(new byte[]{}, 22),
                        0L);
        long currentTimestamp =
                System.currentTimeMillis();
        long diff = currentTimestamp - timestamp;
        // True only for a stored millisecond time strictly in the past and at most 86,400,000 ms,
        // or 24 hours, ago. A future time fails.
        return diff > 0L && diff <= 86400000L;
    }

    /**
     * 根据传入的key对应的时间戳，判断是否在当前时间的 1天内
     *
     * @return
     */
    public final boolean isWithinOneDay(String key) {
        // The key holds a millisecond start time written by recordStartTime. An absent value reads
        // as 0 and fails the check.
        long timestamp =
                MmkvStore.getLong(key,
                        0L);
        long currentTimestamp =
                System.currentTimeMillis();

        long diff =
                currentTimestamp - timestamp;
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 27),
                Base64DecryptUtils.decrypt(new byte[]{}, 126) + diff);
        // There is no lower bound, so a stored time in the future also passes. Exactly 24 hours
        // still passes.
        return diff <= 86400000L;
    }

    public final boolean isSameDay() {
        // A missing value reads as an empty string. The comparison then succeeds only if the
        // formatted date is also empty.
        String localSaveTimeStr =
                MmkvStore.getString(
                        Base64DecryptUtils.decrypt(new byte[]{}, 87),
                        "");
        String currentSysTime = currentDate();
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 217),
                HexDecryptUtils.decrypt(new byte[]{}, 42)
                        + localSaveTimeStr
                        + Base64DecryptUtils.decrypt(new byte[]{}, 211)
                        + currentSysTime);
        // A plain string comparison, so the stored date must use the same pattern as currentDate.
        return localSaveTimeStr.equals(currentSysTime);
    }

}
