package app.remote.config;

import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.concurrent.ConfigStore;
import app.util.AppLogger;
import app.util.MmkvStore;
import app.util.TimeSyncManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置同步
 */
public class ConfigManager {
    public static ConfigManager instance;

    /**
     * 会话id
     */
    public static String sessionId = "";
    /**
     * 用户id
     */
    public static String userId = "";
    /**
     * 设备id
     */
    public static String deviceId = "";
    /**
     * 渠道码
     */
    public static String channelCode = "";
    /**
     * 已保存的记录
     */
    public static JSONArray pendingRecords;
    /**
     * 是否已清理过期记录
     */
    public static boolean expiredChecked = false;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * 非空时保存
     */
    public static void saveString(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            MmkvStore.putString(key, value);
        }
    }

    public void loadFromStorage() {
        deviceId = MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 0xde), "");
        sessionId = MmkvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 0x41), "");
        userId = MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 0xda), "");
        channelCode = MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 0xe9), "");
        String recordsStr = MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 0x47), "");
        if (recordsStr.length() > 0) {
            try {
                pendingRecords = new JSONArray(recordsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上报事件
     */
    public void reportEvent(int eventType) {
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 0x2e), HexDecryptUtils.decrypt(new byte[]{}, 0x1a));
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x59), "" + eventType);
        if (deviceId != null && !TextUtils.isEmpty(deviceId)) {
            attrs.put(HexDecryptUtils.decrypt(new byte[]{}, 0x8b), deviceId);
        }
        if (sessionId != null && !TextUtils.isEmpty(sessionId)) {
            attrs.put(HexDecryptUtils.decrypt(new byte[]{}, 0x78), sessionId);
        }
        if (userId != null && !TextUtils.isEmpty(userId)) {
            attrs.put(Base64DecryptUtils.decrypt(new byte[]{}, 0xcb), userId);
        }
        if (channelCode != null && !TextUtils.isEmpty(channelCode)) {
            attrs.put(Base64DecryptUtils.decrypt(new byte[]{}, 0xa9), channelCode);
        }
        if (pendingRecords != null && pendingRecords.length() > 0) {
            removeExpiredRecords();
            if (pendingRecords.length() > 0) {
                attrs.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x3b), pendingRecords.toString());
            }
        }
        HashMap<String, Object> config = ConfigStore.getInstance().config;
        if (config != null && config.size() > 0) {
            attrs.putAll(config);
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 0xc4), Base64DecryptUtils.decrypt(new byte[]{}, 0x24) + config.size());
        }
        TrackerAgent.getInstance().trackEvent(Base64DecryptUtils.decrypt(new byte[]{}, 0xc1), attrs);
    }


    /**
     * 删除过期的数据
     */
    public static void removeExpiredRecords() {
        long syncedTime = TimeSyncManager.getInstance().getCurrentDate().getTime();
        if (syncedTime == 0 || expiredChecked) {
            return;
        }
        expiredChecked = true;
        if (pendingRecords != null && pendingRecords.length() > 0) {
            for (int i = 0; i < pendingRecords.length(); ++i) {
                try {
                    JSONObject record = (JSONObject) pendingRecords.get(i);
                    if (record.has(HexDecryptUtils.decrypt(new byte[]{}, 0xd1))) {
                        String validTime = record.getString(HexDecryptUtils.decrypt(new byte[]{}, 0xea));
                        String[] parts = validTime.split(Base64DecryptUtils.decrypt(new byte[]{}, 0x2f));
                        Date currentDate = new Date(TimeSyncManager.getInstance().getCurrentDate().getTime());
                        SimpleDateFormat dateFormatter = new SimpleDateFormat(Base64DecryptUtils.decrypt(new byte[]{}, 0x19));
                        String formattedDate = dateFormatter.format(currentDate);
                        String[] dateParts = formattedDate.split(Base64DecryptUtils.decrypt(new byte[]{}, 0xda));
                        if ((Integer.parseInt(dateParts[0]) > Integer.parseInt(parts[0])) ||
                                (Integer.parseInt(dateParts[0]) == Integer.parseInt(parts[0]) &&
                                        Integer.parseInt(dateParts[1]) > Integer.parseInt(parts[1])) ||
                                (Integer.parseInt(dateParts[0]) == Integer.parseInt(parts[0]) &&
                                        Integer.parseInt(dateParts[1]) == Integer.parseInt(parts[1]) &&
                                        Integer.parseInt(dateParts[2]) > Integer.parseInt(parts[2]))) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                pendingRecords.remove(i);
                                i--;
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * 创建请求参数
     */
    public HashMap<String, Object> buildParams(int eventType, String param1, String param2) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 0xd9), eventType);
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x91), param1);
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x95), param2);
        return params;
    }

    /**
     * 应用配置
     */
    public static void applyConfigMap(Map<String, Object> configMap) {
        try {
            if (configMap.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 0xf7))) {
                deviceId = (String) configMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 0x25));
                saveString(Base64DecryptUtils.decrypt(new byte[]{}, 0x91), deviceId);
            }
            if (configMap.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 0xe1))) {
                String category = (String) configMap.get(HexDecryptUtils.decrypt(new byte[]{}, 0x48));
                String value = (String) configMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 0x60));
                if (TextUtils.equals(HexDecryptUtils.decrypt(new byte[]{}, 0xe5), category)) {
                    sessionId = value;
                    saveString(Base64DecryptUtils.decrypt(new byte[]{}, 0x7b), sessionId);
                } else if (TextUtils.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0xc0), category)) {
                    userId = value;
                    saveString(HexDecryptUtils.decrypt(new byte[]{}, 0xa0), userId);
                } else if (TextUtils.equals(HexDecryptUtils.decrypt(new byte[]{}, 0x96), category)) {
                    channelCode = value;
                    saveString(Base64DecryptUtils.decrypt(new byte[]{}, 0xc3), channelCode);
                }
            }
            if (configMap.containsKey(HexDecryptUtils.decrypt(new byte[]{}, 0xd8))) {
                String id = (String) configMap.get(HexDecryptUtils.decrypt(new byte[]{}, 0xa0));
                String title = "";
                String content = "";
                String imageUrl = "";
                if (configMap.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 0x0c))) {
                    title = (String) configMap.get(HexDecryptUtils.decrypt(new byte[]{}, 0x8b));
                }
                if (configMap.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 0xe2))) {
                    content = (String) configMap.get(HexDecryptUtils.decrypt(new byte[]{}, 0xbe));
                }
                if (configMap.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 0x35))) {
                    imageUrl = (String) configMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 0x51));
                }
                boolean shouldAdd = true;
                if (pendingRecords != null && pendingRecords.length() > 0) {
                    for (int i = 0; i < pendingRecords.length(); ++i) {
                        JSONObject record = (JSONObject) pendingRecords.get(i);
                        if (record.has(HexDecryptUtils.decrypt(new byte[]{}, 0x8f)) &&
                                TextUtils.equals(record.getString(HexDecryptUtils.decrypt(new byte[]{}, 0x1a)), id)) {
                            shouldAdd = false;
                            record.put(HexDecryptUtils.decrypt(new byte[]{}, 0x91), id);
                            record.put(HexDecryptUtils.decrypt(new byte[]{}, 0xbb), title);
                            record.put(Base64DecryptUtils.decrypt(new byte[]{}, 0xf4), content);
                            record.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x05), imageUrl);
                            break;
                        }
                    }
                } else if (pendingRecords == null) {
                    pendingRecords = new JSONArray();
                }
                if (shouldAdd) {
                    JSONObject newRecord = new JSONObject();
                    newRecord.put(HexDecryptUtils.decrypt(new byte[]{}, 0x6b), id);
                    newRecord.put(HexDecryptUtils.decrypt(new byte[]{}, 0x60), title);
                    newRecord.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x59), content);
                    newRecord.put(Base64DecryptUtils.decrypt(new byte[]{}, 0xd9), imageUrl);
                    pendingRecords.put(newRecord);
                }
                saveString(Base64DecryptUtils.decrypt(new byte[]{}, 0x3d), pendingRecords.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 处理收到的消息
     */
    public void dispatchMessage(String action, Map<String, Object> dataMap) {
        if (TextUtils.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0xb1), action) && dataMap.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 0x7a))) {
            deviceId = (String) dataMap.get(HexDecryptUtils.decrypt(new byte[]{}, 0x2c));
            saveString(Base64DecryptUtils.decrypt(new byte[]{}, 0xa0), deviceId);
        }
        if (TextUtils.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0xd4), action) ||
                TextUtils.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0x6c), action)) {
            applyConfigMap(dataMap);
        }
    }
}
