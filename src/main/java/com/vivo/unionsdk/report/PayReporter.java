/*
 * Sends payment-related reports. reportPayInfo builds a map of device ids, product name, order
 * numbers and channel info, posts it asynchronously to MessageResources.reportUrl through
 * HttpRequester, and reports the outcome through reportResult. reportResult collects the app
 * version, a success or failure state and the network type, and passes them to reportWithParams.
 * reportWithParams numbers these into keys and goes through reportWithDeviceInfo into
 * ReportHelper.report. The other reportWith* methods fill in the request id or version flag before
 * calling ReportHelper.report; the class itself keeps no state.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.sdkplugin.loginstate.ReportManager;
import com.vivo.unionsdk.MessageResources;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.HttpRequester;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.session.SdkController;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayReporter {
   /**
    * Used by the request callbacks in reportPayInfo; info becomes the last positional parameter,
    * so on failure it carries the error text.
    */
   public static void reportResult(Context c, boolean success, String info) {
      collectAndReport(c, success, info);
   }

   /**
    * Any exception from the version lookup, network detection or the report itself is swallowed,
    * so a failing report never reaches the caller that was handling a pay result.
    */
   private static void collectAndReport(Context context, boolean success, String errorReason) {
      // The event id is passed to reportWithParams in its packageName slot, so it becomes the
      // value of the first fixed map entry.
      String eventId = HexDecryptUtils.decrypt(new byte[]{}, 122);

      String state;
      try {
         String versionStr = Helpers.getAppVersionName(context, context.getPackageName());
         // The state string is the only value that differs between the success and failure
         // branches, apart from errorReason.
         if (success) {
            state = HexDecryptUtils.decrypt(new byte[]{}, 120);
         } else {
            state = HexDecryptUtils.decrypt(new byte[]{}, 68);
         }

         String networkType = NetworkUnit.getConnectionType(context);
         // Positional order matters: version, state, reason and network type become numbered
         // parameters 1 to 4.
         reportWithParams(context, eventId, versionStr, state, errorReason, networkType);
      } catch (Exception e) {
         // reporting is best-effort; failures are ignored
      }

   }

   public static void clearCookies(Context c) {
      ReportHelper.getInstance(c);
   }

   public static void reportWithParams(Context context, String packageName, String... param) {
      // Nothing is reported when packageName is empty or context is null.
      if (!TextUtils.isEmpty(packageName) && context != null) {
         HashMap<String, String> params = new HashMap();
         params.put(HexDecryptUtils.decrypt(new byte[]{}, 193), packageName);

         // Keys are a fixed prefix plus a 1-based index, so three varargs give prefix1, prefix2
         // and prefix3 mapped to param[0], param[1] and param[2]; empty varargs add only the fixed
         // entry.
         for(int i = 1; i <= param.length; ++i) {
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 158) + i, param[i - 1]);
         }

         reportWithDeviceInfo(params, context);
      }
   }

   public static void reportWithDeviceInfo(HashMap<String, String> params, Context context) {
      String packageName = context.getPackageName();
      // entry is null when no record exists for this package, and then both ids reach ReportHelper
      // as null.
      ReportEntry entry = ReportManager.getInstance().findReportByPackage(packageName);
      String openId = null;
      String preferredId = null;
      if (entry != null) {
         openId = entry.getPreferredId();
         preferredId = entry.getOpenId();
      }

      int platform = SdkController.queryAppType(context, packageName);
      // Always sends with the version flag set to true.
      reportWithVersionIdFlag(params, context, platform, packageName, openId, preferredId, true);
   }

   public static void reportWithVersion(HashMap<String, String> params, Context context, int platform, String appId, String mid) {
      reportWithVersionFlag(params, context, platform, appId, mid, true);
   }

   public static void reportWithVersionAndId(HashMap<String, String> params, Context context, int platform, String appId, String openId, String requestId) {
      reportWithVersionIdFlag(params, context, platform, appId, openId, requestId, true);
   }

   public static void reportWithVersionFlag(HashMap<String, String> params, Context context, int platform, String appId, String openId, boolean withVersion) {
      ReportHelper.report(params, context, platform, appId, openId, null, withVersion);
   }

   public static void reportWithVersionIdFlag(HashMap<String, String> params, Context context, int platform, String appId, String openId, String requestId, boolean withVersion) {
      ReportHelper.report(params, context, platform, appId, openId, requestId, withVersion);
   }

   public static void reportUnused(Context c, String appId) {
   }

   /**
    * Fills params synchronously and then starts the request; the result is reported later from the
    * listener callbacks, not by this method.
    */
   public static void reportPayInfo(final Context context, VivoPayInfo vivoPayInfo) {
      HashMap<String, String> params = new HashMap();
      ReportHelper.fillDeviceIds(params, context);
      String product = Device.getProductName();
      params.put(Base64DecryptUtils.decrypt(new byte[]{}, 42), product);
      params.put(Base64DecryptUtils.decrypt(new byte[]{}, 101), Base64DecryptUtils.decrypt(new byte[]{}, 10));
      String appId = vivoPayInfo.getAppId();
      params.put(HexDecryptUtils.decrypt(new byte[]{}, 26), appId);
      // The transaction number and partner order number are added only when non-empty, so their
      // keys may be absent from the request.
      if (!TextUtils.isEmpty(vivoPayInfo.getTransNo())) {
         String transId = vivoPayInfo.getTransNo();
         params.put(HexDecryptUtils.decrypt(new byte[]{}, 22), transId);
      }

      if (!TextUtils.isEmpty(vivoPayInfo.getCpOrderNo())) {
         String partnerOrderId = vivoPayInfo.getCpOrderNo();
         params.put(Base64DecryptUtils.decrypt(new byte[]{}, 220), partnerOrderId);
      }

      String channelInfo = ChannelInfoManager.getInstance().getChannelInfo();
      params.put(Base64DecryptUtils.decrypt(new byte[]{}, 30), channelInfo);
      params.put(Base64DecryptUtils.decrypt(new byte[]{}, 64), Base64DecryptUtils.decrypt(new byte[]{}, 143));
      HttpRequester.request(MessageResources.reportUrl, params, new DataLoadListener() {
         @Override
         public void onDataLoadFailed(LoadError error) {
            PayReporter.reportResult(context, false, error.getMessage());
         }

         @Override
         public void onDataLoadSucceeded(DataResponse response) {
            // Success requires a non-null response whose parsed status code is 200; otherwise
            // failure is reported with the response data, or an empty string when the response is
            // null.
            if (response != null && response.getStatusCode() == 200) {
               PayReporter.reportResult(context, true, ChannelInfoManager.getInstance().getChannelInfo());
            } else {
               PayReporter.reportResult(context, false, response == null ? "" : (String)response.getData());
            }

         }
      }, new DataParser() {
         @Override
         public DataResponse parseData(JSONObject obj) throws JSONException {
            // A null JSON object yields a null response, which onDataLoadSucceeded above treats as
            // a failure.
            if (obj != null) {
               DataResponse response = new DataResponse();
               // Data and status code are each set only when their key is present, so a missing
               // status key leaves DataResponse's default status.
               if (obj.has(HexDecryptUtils.decrypt(new byte[]{}, 228))) {
                  response.setData(obj.getString(HexDecryptUtils.decrypt(new byte[]{}, 40)));
               }

               if (obj.has(HexDecryptUtils.decrypt(new byte[]{}, 196))) {
                  response.setStatusCode(obj.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 172)));
               }

               return response;
            } else {
               return null;
            }
         }
      });
   }
}
