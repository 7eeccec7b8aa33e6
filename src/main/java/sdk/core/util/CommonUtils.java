/*
 * Static helpers for null and empty checks, for building flat JSON payloads for registration and
 * payment data, and for copying keys between JSON objects. The builders return null instead of
 * throwing when org.json rejects a value, and the merge logs any JSONException through the
 * SolarEngine logger.
 */
package sdk.core.util;

import android.text.TextUtils;

import java.util.Iterator;

import app.tracking.collation.SolarEngine;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtils {

  /**
   * 检查字符串是否为空。
   */
  public static boolean isEmpty(String str) {
    // TextUtils treats both null and "" as empty, so isEmpty(null) is true.
    return TextUtils.isEmpty(str);
  }

  /**
   * 检查字符串是否非空。
   */
  public static boolean isNotEmpty(String str) {
    return !isEmpty(str);
  }

  /**
   * 构建注册状态 JSON 对象。
   */
  public static JSONObject buildRegStatusJson(String regType, String status) {
    JSONObject json = new JSONObject();
    try {
      json.put("_reg_type", regType);
      json.put("_status", status);
    } catch (JSONException e) {
      return null;
    }
    return json;
  }

  /**
   * 构建支付信息 JSON 对象。
   */
  public static JSONObject buildPayJson(String orderId, double payAmount, String currencyType,
      String payType, String productId, String productName, int productNum, int payStatus,
      String failReason) {
    // org.json rejects a NaN or infinite double, so a payAmount of Double.NaN makes the put throw
    // and the method return null; a null string argument just leaves its key out.
    JSONObject json = new JSONObject();
    try {
      json.put("_order_id", orderId);
      json.put("_pay_amount", payAmount);
      json.put("_currency_type", currencyType);
      json.put("_pay_type", payType);
      json.put("_product_id", productId);
      json.put("_product_name", productName);
      json.put("_product_num", productNum);
      json.put("_pay_status", payStatus);
      json.put("_fail_reason", failReason);
    } catch (JSONException e) {
      return null;
    }
    return json;
  }

  /**
   * 检查对象是否为空。
   */
  public static boolean isNull(Object value) {
    return value == null;
  }

  /**
   * 检查对象是否非空。
   */
  public static boolean isNotNull(Object value) {
    return !isNull(value);
  }

  /**
   * merge JSONObject
   */
  public static void mergeJsonObjects(JSONObject jsonDest, JSONObject jsonSrc) {
    try {
      if (isNotNull(jsonSrc)) {
        Iterator<String> it = jsonSrc.keys();
        while (it.hasNext()) {
          String key = it.next();
          // Keys already in jsonDest are overwritten, so merging {"a":1} into {"a":0,"b":2} gives
          // {"a":1,"b":2}.
          jsonDest.put(key, jsonSrc.get(key));
        }
      }
    } catch (JSONException e) {
      SolarEngine.getInstance().getLogger().printThrowable(e);
    }
  }

}
