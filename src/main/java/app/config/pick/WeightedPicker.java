/*
 * Chooses one entry from a JSON config by weighted random selection and returns the two integer
 * fields of that entry as a Pair. It reads two parallel arrays, one of entries and one of integer
 * weights, where the weight at each index belongs to the entry at the same index. Every error is
 * caught and logged, and the result is then (-1, -1).
 */
package app.config.pick;

import android.util.Pair;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.Random;

import app.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 权重选择器 (Weighted Random Picker)
 * 
 * <p>根据权重值随机选择配置项。
 * 
 * <p>权重规则：
 * <ul>
 *   <li>总权重 = 所有权重之和</li>
 *   <li>随机值 = Random(0, 总权重 - 1)</li>
 *   <li>选中项 = 随机值落入的权重区间</li>
 * </ul>
 * 
 */
public class WeightedPicker {

    /**
     * 执行加权随机选择
     * 
     * <p>从 JSON 配置中解析配置项列表和对应权重，
     * 根据权重随机选择一项并返回。
     * 
     * <p>处理逻辑：
     * <ul>
     *   <li>如果权重数量与配置项数量不匹配，返回 {-1, -1}</li>
     *   <li>如果配置项列表为空，返回 {-1, -1}</li>
     *   <li>如果只有一项，直接返回该项</li>
     *   <li>多项时根据权重随机选择</li>
     * </ul>
     * 
     * @param json 配置 JSON 字符串
     * @return 选中项的两个整数值，如果未命中或出错返回 {-1, -1}
     */
    public static Pair<Integer, Integer> pickWeighted(String json) {
        try {
            // 先打印完整的 JSON 数据
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{0x18, 0x7d, 0xa, 0x44, 0x25, 0x51, 0x38, 0x4e, 0x2b, 0x66, 0x15, 0x72, 0x24, 0x4d, 0x28, 0x5f}, 0x56), Base64DecryptUtils.decrypt(new byte[]{}, 0xc9) + json);
            // Null or malformed JSON throws here, and the catch block turns that into (-1, -1).
            JSONObject rootObj = new JSONObject(json);
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 0x10), Base64DecryptUtils.decrypt(new byte[]{}, 0xf) + rootObj);

            // optJSONArray returns null when a key is missing, so the length calls below then
            // throw NullPointerException into the catch block.
            JSONArray eventArr = rootObj.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 0x98));
            JSONArray weightArr = rootObj.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 0xdf));

            // Mismatched lengths are thrown as an exception rather than returned directly, so they
            // reach the same logged (-1, -1) path.
            if (weightArr.length() != eventArr.length()) {
                throw new Exception(Base64DecryptUtils.decrypt(new byte[]{}, 0x63));
            }

            if (eventArr.length() == 0) {
                return new Pair<>(-1, -1);
            }

            // With a single entry the weights are never read, so that entry is chosen whatever its
            // weight is. Missing fields default to -1.
            if (eventArr.length() == 1) {
                JSONObject item = eventArr.getJSONObject(0);
                int firstValue = item.optInt(HexDecryptUtils.decrypt(new byte[]{}, 0x6c), -1);
                int secondValue = item.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 0x91), -1);
                return new Pair<>(firstValue, secondValue);
            }

            // Sums every weight. For example, weights [2, 3, 5] give 10.
            int weightSum = 0;
            for (int i = 0; i < weightArr.length(); i++) {
                weightSum += weightArr.getInt(i);
            }

            Random rnd = new Random();
            // The draw falls in the range 0 to weightSum - 1. A sum of zero or less makes nextInt
            // throw IllegalArgumentException, which is caught below.
            int num = rnd.nextInt(weightSum);
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 0x86), Base64DecryptUtils.decrypt(new byte[]{}, 0x1e) + weightSum);
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 0xca), Base64DecryptUtils.decrypt(new byte[]{}, 0xc8) + num);

            int cumulative = 0;
            // Walks the running total until the draw falls below it. With [2, 3, 5] and num = 4,
            // the total becomes 2 and then 5, so 4 < 5 picks index 1. Draws 0–1 pick index 0 and
            // draws 5–9 pick index 2.
            for (int idx = 0; idx < weightArr.length(); idx++) {
                cumulative += weightArr.getInt(idx);
                if (num < cumulative) {
                    JSONObject sel = eventArr.getJSONObject(idx);
                    int chosenFirst = sel.optInt(HexDecryptUtils.decrypt(new byte[]{}, 0x42), -1);
                    int chosenSecond = sel.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 0x81), -1);

                    AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 0xb6), HexDecryptUtils.decrypt(new byte[]{}, 0xca) + chosenFirst);
                    AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 0xfa), Base64DecryptUtils.decrypt(new byte[]{}, 0x94) + chosenSecond);
                    AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 0xc8), HexDecryptUtils.decrypt(new byte[]{}, 0xaf) + idx);
                    AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 0x09), Base64DecryptUtils.decrypt(new byte[]{}, 0x5d) + weightArr.getInt(idx));

                    return new Pair<>(chosenFirst, chosenSecond);
                }
            }

        } catch (Exception err) {
            AppLogger.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 0xab), Base64DecryptUtils.decrypt(new byte[]{}, 0xd5) + err.getMessage(), err);
        }
        // Reached only through the catch block, because the final running total equals weightSum,
        // which always exceeds num.
        return new Pair<>(-1, -1);
    }
}
