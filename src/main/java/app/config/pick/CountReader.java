/*
 * Reads one integer field from the extra-data JSON of the SDK's remote configuration and logs both
 * the raw text and the value it read. Every path that has no config, no data or a parse failure
 * leaves the result at 0.
 */
package app.config.pick;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.init.AppSdk;
import app.promo.banner.RemoteConfig;
import app.util.AppLogger;

import org.json.JSONObject;

/**
 * 计数读取器 (Count Reader)
 * 
 * <p>从远程配置的扩展数据中读取计数值。
 * 
 */
public class CountReader {

    /**
     * 读取计数值
     * 
     * <p>从远程配置的扩展数据 JSON 中读取计数值。
     * 如果配置不存在或解析失败，返回 0。
     * 
     * @return 读取到的计数值，失败时返回 0
     */
    public static int readCount() {
        // 获取远程配置实例
        RemoteConfig remoteRef = AppSdk.getSdk().getConfigData();
        // Starts at 0, which callers receive when the config is null, the extra data is empty or
        // parsing throws.
        int countVal = 0;
        if (remoteRef != null) {
            // 获取扩展数据 JSON 字符串
            String jsonData = remoteRef.getExtraData();
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 0x57), Base64DecryptUtils.decrypt(new byte[]{}, 0x30) + jsonData);
            // Skips parsing when the extra data is null or empty, because constructing a
            // JSONObject from it would throw.
            if (!TextUtils.isEmpty(jsonData)) {
                try {
                    // 解析 JSON 对象
                    JSONObject dataObj = new JSONObject(jsonData);
                    // 读取计数字段
                    countVal = dataObj.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 0));
                    AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 0xd6), Base64DecryptUtils.decrypt(new byte[]{}, 0x13) + countVal);
                } catch (Exception ex) {
                    // Parse errors are only printed, so countVal keeps its default of 0.
                    ex.printStackTrace();
                }
            }
        }
        return countVal;
    }
}
