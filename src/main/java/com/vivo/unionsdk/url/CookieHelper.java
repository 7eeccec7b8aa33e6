/*
 * Moves account, order and device parameters between the app and the WebView cookie store.
 * syncCookies reads the login and order tokens from a whitelisted URL's cookies and writes them
 * back, with device ids, product name, elapsed time and a signature from buildCommonParams, under
 * a domain. reportWithCommonParams adds OS, package, referrer, version, channel and source entries
 * and writes them under a fixed domain. parseAccountCookie and parseOrderInfo work the other way,
 * splitting a URL's cookie string through readCookieMap into AccountInfo or ReportEntry. All
 * storage is the process-wide CookieManager singleton, which clearAllCookies empties.
 */
package com.vivo.unionsdk.url;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.unionsdk.MessageResources;
import com.vivo.unionsdk.cache.OaidIdInfo;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.pay.AccountInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

public class CookieHelper {
   /**
    * Returns false when the context is null, the URL fails the whitelist check or it has no
    * cookies; true means the common parameters were written.
    */
   public static boolean syncCookies(Context c, String fromUrl) {
      if (c != null && UrlChecker.isWhitelistedUrl(fromUrl)) {
         CookieManager cookieManager = CookieManager.getInstance();
         String cookies = cookieManager.getCookie(fromUrl);
         if (TextUtils.isEmpty(cookies)) {
            return false;
         } else {
            String[] cookieArray = cookies.split(Base64DecryptUtils.decrypt(new byte[]{}, 244));
            String loginToken = "";
            String orderToken = "";

            // Cookie pairs are split into name and value, and pairs that do not split into exactly
            // two parts are skipped; names are trimmed but values are not, and when a token name
            // repeats, the last occurrence wins.
            for (String keyValue : cookieArray) {
               if (!TextUtils.isEmpty(keyValue)) {
                  String[] kv = keyValue.split(Base64DecryptUtils.decrypt(new byte[]{}, 206));
                  if (kv.length == 2) {
                     if (TextUtils.equals(kv[0].trim(), Base64DecryptUtils.decrypt(new byte[]{}, 52))) {
                        loginToken = kv[1];
                     } else if (TextUtils.equals(kv[0].trim(), HexDecryptUtils.decrypt(new byte[]{}, 50))) {
                        orderToken = kv[1];
                     }
                  }
               }
            }

            // The write domain is the source URL unless the URL contains a fixed marker, in which
            // case a fixed domain is used instead.
            String domain = fromUrl;
            if (fromUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 90))) {
               domain = Base64DecryptUtils.decrypt(new byte[]{}, 47);
            }

            // A token missing from the cookies stays an empty string and is still encoded and
            // written.
            writeCookies(domain, buildCommonParams(c, loginToken, orderToken));
            return true;
         }
      } else {
         return false;
      }
   }

   public static void reportWithCommonParams(Context c, String toUrl) {
      if (c != null && UrlChecker.isWhitelistedUrl(toUrl)) {
         boolean sync;
         HashMap<String, String> params = new HashMap();
         // When syncCookies succeeds it has already written the common parameters, so params stays
         // empty and only the extra entries below are written; otherwise the common parameters are
         // built without tokens and written together with the extras.
         sync = syncCookies(c, toUrl);
         if (!sync) {
            params = buildCommonParams(c, null, null);
         }

         String sdkLevel = String.valueOf(Build.VERSION.SDK_INT);
         params.put(Base64DecryptUtils.decrypt(new byte[]{}, 249), sdkLevel);
         String androidVersion = Build.VERSION.RELEASE;
         params.put(Base64DecryptUtils.decrypt(new byte[]{}, 112), androidVersion);
         String packageName = c.getPackageName();
         params.put(Base64DecryptUtils.decrypt(new byte[]{}, 64), packageName);
         // The referrer entry is added only when the target URL contains a marker and its query
         // map holds the checked key.
         if (!TextUtils.isEmpty(toUrl) && toUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 181))) {
            Map<String, String> toUrlParam = UrlHelpers.getUriQueryMap(toUrl);
            if (toUrlParam != null && toUrlParam.containsKey(HexDecryptUtils.decrypt(new byte[]{}, 87))) {
               String referrerValue = toUrlParam.get(HexDecryptUtils.decrypt(new byte[]{}, 182));
               params.put(Base64DecryptUtils.decrypt(new byte[]{}, 186), referrerValue);
            }
         }

         String versionCode = String.valueOf(0);
         params.put(HexDecryptUtils.decrypt(new byte[]{}, 210), versionCode);
         String versionName = Helpers.formatPackageVersion(c);
         params.put(Base64DecryptUtils.decrypt(new byte[]{}, 126), versionName);
         String channel = ChannelInfoManager.getInstance().getChannelInfo();
         params.put(HexDecryptUtils.decrypt(new byte[]{}, 139), channel);
         // The source value is one of two fixed strings, chosen by the device check in Helpers.
         String source = Helpers.isVivoMobile() ? Base64DecryptUtils.decrypt(new byte[]{}, 186) : Base64DecryptUtils.decrypt(new byte[]{}, 171);
         params.put(HexDecryptUtils.decrypt(new byte[]{}, 75), source);
         params.put(HexDecryptUtils.decrypt(new byte[]{}, 246), Base64DecryptUtils.decrypt(new byte[]{}, 135));
         String domain = HexDecryptUtils.decrypt(new byte[]{}, 151);
         writeCookies(domain, params);
      }
   }

   /**
    * Missing cookies produce null fields, because readCookieMap returns an empty map rather than
    * null.
    */
   public static AccountInfo parseAccountCookie(String fromUrl) {
      Map<String, String> params = readCookieMap(fromUrl);
      String uuid = params.get(HexDecryptUtils.decrypt(new byte[]{}, 114));
      String openId = params.get(HexDecryptUtils.decrypt(new byte[]{}, 4));
      String token = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 112));
      AccountInfo accountInfo = new AccountInfo(uuid, openId, token);
      return accountInfo;
   }

   /**
    * The string assembled below is only logged and plays no part in the returned entry.
    */
   public static ReportEntry parseOrderInfo(String fromUrl) {
      Map<String, String> params = readCookieMap(fromUrl);
      String transNo = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 97));
      String productId = params.get(HexDecryptUtils.decrypt(new byte[]{}, 133));
      String appId = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 43));
      String version = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 112));
      String cpOrderNo = params.get(HexDecryptUtils.decrypt(new byte[]{}, 152));
      StringBuffer sb = new StringBuffer();
      sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 166)).append(appId).append(Base64DecryptUtils.decrypt(new byte[]{}, 250)).append(productId).append(Base64DecryptUtils.decrypt(new byte[]{}, 207)).append(version).append(Base64DecryptUtils.decrypt(new byte[]{}, 86)).append(transNo);
      LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 243), sb.toString());
      ReportEntry entry = new ReportEntry();
      entry.setVersion(version);
      entry.setAppId(appId);
      entry.setProductId(productId);
      entry.setOrderId(transNo);
      // TextUtils.equals treats two nulls as equal, so cpOrderNo is left unset when it matches
      // appId and also when both are absent.
      if (!TextUtils.equals(cpOrderNo, appId)) {
         entry.setCpOrderNo(cpOrderNo);
      }

      return entry;
   }

   /**
    * Device ids, product name, order, account and time are put in first, and the signature is
    * computed over those entries, so anything added to the map after the sign entry is not covered
    * by it.
    */
   private static HashMap<String, String> buildCommonParams(Context c, String account, String order) {
      HashMap<String, String> result = new HashMap();
      addDeviceIds(result, c);
      String productName = MessageResources.encodeValue(Device.getProductName());
      result.put(Base64DecryptUtils.decrypt(new byte[]{}, 142), productName);
      String orderValue = MessageResources.encodeValue(order);
      result.put(HexDecryptUtils.decrypt(new byte[]{}, 251), orderValue);
      String accountValue = MessageResources.encodeValue(account);
      result.put(HexDecryptUtils.decrypt(new byte[]{}, 215), accountValue);
      // elapsedRealtime counts milliseconds since boot, so this value restarts from zero after a
      // reboot.
      long time = SystemClock.elapsedRealtime();
      String timeValue = MessageResources.encodeValue(String.valueOf(time));
      result.put(HexDecryptUtils.decrypt(new byte[]{}, 173), timeValue);
      String sign = QueryBuilder.buildSignedUrl(c, result);
      result.put(HexDecryptUtils.decrypt(new byte[]{}, 32), sign);
      return result;
   }

   /**
    * Always returns a new mutable map, empty when the URL has no cookies; for duplicate names the
    * later pair overwrites the earlier one.
    */
   private static Map<String, String> readCookieMap(String url) {
      CookieManager cookieManager = CookieManager.getInstance();
      String cookie = cookieManager.getCookie(url);
      Map<String, String> result = new HashMap();
      if (TextUtils.isEmpty(cookie)) {
         return result;
      } else {
         for (String param : cookie.split(Base64DecryptUtils.decrypt(new byte[]{}, 240))) {
            if (!TextUtils.isEmpty(param)) {
               String[] ps = param.split(HexDecryptUtils.decrypt(new byte[]{}, 27));
               if (ps.length == 2) {
                  result.put(ps[0].trim(), ps[1]);
               }
            }
         }

         return result;
      }
   }

   private static void addDeviceIds(HashMap<String, String> result, Context c) {
      String value;
      // Below API 28 no OAID or VAID keys are added at all.
      if (Build.VERSION.SDK_INT >= 28) {
         IdInfo ids = Device.getDeviceAvalidIds(c);
         if (ids != null) {
            // The OAID is filled only when the id object is an OaidIdInfo; any other IdInfo puts
            // an empty string under that key.
            if (ids instanceof OaidIdInfo) {
               value = ((OaidIdInfo)ids).getOaid();
               value = MessageResources.encodeValue(value);
               result.put(Base64DecryptUtils.decrypt(new byte[]{}, 228), value);
            } else {
               result.put(HexDecryptUtils.decrypt(new byte[]{}, 200), "");
            }

            value = ids.getVaid();
            value = MessageResources.encodeValue(value);
            result.put(HexDecryptUtils.decrypt(new byte[]{}, 238), value);
         } else {
            // When no ids are available, both keys are written as empty strings so they are still
            // present in the map.
            result.put(HexDecryptUtils.decrypt(new byte[]{}, 243), "");
            result.put(HexDecryptUtils.decrypt(new byte[]{}, 171), "");
         }
      }

      if (c != null) {
         // The IMEI is added only when the stored preference is true (its default is false) and
         // the API level is below 29.
         boolean imeiAllowed = PreferenceManager.getDefaultSharedPreferences(c).getBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 255), false);
         if (imeiAllowed && Build.VERSION.SDK_INT < 29) {
            value = Device.getImei(c);
            value = MessageResources.encodeValue(value);
            result.put(Base64DecryptUtils.decrypt(new byte[]{}, 184), value);
         }
      }

   }

   private static void writeCookies(String domain, Map<String, String> cookies) {
      // Nothing is written for a null domain or a null or empty map.
      if (domain != null && cookies != null && cookies.size() > 0) {
         CookieManager cookieManager = CookieManager.getInstance();
         // Enables cookie acceptance for the whole app's WebView cookie store before writing.
         cookieManager.setAcceptCookie(true);

         // Each entry becomes its own setCookie call with key, separator, value and a fixed
         // suffix, so a map of five entries makes five calls.
         for (Map.Entry<String, String> entry : cookies.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            StringBuilder sb = new StringBuilder();
            sb.append(key).append(HexDecryptUtils.decrypt(new byte[]{}, 65)).append(value).append(Base64DecryptUtils.decrypt(new byte[]{}, 99));
            cookieManager.setCookie(domain, sb.toString());
         }

      }
   }

   @TargetApi(21)
   public static void clearAllCookies() {
      CookieManager cookieManager = CookieManager.getInstance();
      // API 21 and above use the asynchronous removeAllCookies with no callback; older releases
      // use the synchronous removeAllCookie.
      if (Build.VERSION.SDK_INT >= 21) {
         cookieManager.removeAllCookies(null);
      } else {
         cookieManager.removeAllCookie();
      }

      // flush writes the cleared state to persistent storage.
      cookieManager.flush();
   }

   /**
    * Returns the raw cookie string that CookieManager holds for the domain, or null when there is
    * none.
    */
   public static String getCookie(String domain) {
      return CookieManager.getInstance().getCookie(domain);
   }
}
