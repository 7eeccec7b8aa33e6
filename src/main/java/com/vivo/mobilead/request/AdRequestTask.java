/*
 * Builds the parameter map for one ad request and later runs it. The constructor does all the work
 * up front: it combines the caller's arguments, optional custom entries, app config and device
 * values (screen size, ROM version, an advertising id) into a string map. It then wraps the map in
 * an AdRequest whose AdListParser is set up for the ad type. call() sends that request through
 * HttpRequester and returns the parsed list. It also reports the list, or an AdException's code
 * and message, to the optional AdListener. Because the task is a Callable, it can be handed to an
 * executor and its result read from the Future.
 */
package com.vivo.mobilead.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.ScreenSize;
import com.vivo.ad.token.GaidProvider;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.manager.ScreenSizeManager;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.parser.AdListParser;
import com.vivo.mobilead.util.AppConfig;
import com.vivo.mobilead.util.DeviceUtil2;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.RomVersionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AdRequestTask implements Callable<List<AdModel>> {
    /**
     * Optional; when null, results are only returned and failures only turn into a null return.
     */
    private AdListener listener;
    private AdRequest request;
    /**
     * String form of the numeric ad type from DeviceUtil2, passed to HttpRequester; the numeric
     * value is used only inside the constructor.
     */
    private String adType;
    /**
     * Both token and posId are kept only to hand to HttpRequester in call(); they are not put into
     * the parameter map here.
     */
    private String token;
    private String posId;

    /**
     * The int adType picks one type-specific entry set in the switch below. Case 2 adds two
     * entries, 4 adds templateType, 5 adds feedsClsType, and any other value adds the phone width.
     */
    public AdRequestTask(String adId, String uuid, int adType, int templateType, int reqType, int reqPlatform,
                         int awardType, String token, Map<String, String> customMap, HashMap<String, String> headers,
                         AdListener listener, int feedsClsType, int limitNum, String traceId, String subPosId,int from,int sourceType) {
        this.listener = listener;
        this.token = token;
        this.posId = adId;
        this.adType = DeviceUtil2.getAdTypeString(adType);

        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put(HexDecryptUtils.decrypt(new byte[]{}, 106), adId);
        mapParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 57), traceId);

        // Custom entries go in after the id and trace id, so a custom key equal to one of those
        // replaces it, while every later put overrides custom keys.
        if (customMap != null) {
            mapParams.putAll(customMap);
        }

        // -1 means no limit, so the entry is left out rather than sent as "-1".
        if (limitNum != -1) {
            mapParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 151), String.valueOf(limitNum));
        }

        if (!TextUtils.isEmpty(subPosId)) {
            mapParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 118), subPosId);
        }
        // A from value of 0 is omitted, but sourceType is always sent, even when it is 0.
        if(from != 0){
            mapParams.put(HexDecryptUtils.decrypt(new byte[]{}, 20), String.valueOf(from));
        }
        mapParams.put(HexDecryptUtils.decrypt(new byte[]{}, 168), String.valueOf(sourceType));

        // A null uuid becomes "" so the map always holds a non-null value for the uuid entry.
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
        }
        switch (adType) {
            case 2:
                // ConfigManager.getInt is given 1 as its fallback, so a missing config value still
                // yields "1" in the map.
                int fsSkipTime = ConfigManager.getInstance().getInt(HexDecryptUtils.decrypt(new byte[]{}, 92), 1);
                String skipTime = String.valueOf(fsSkipTime);
                mapParams.put(HexDecryptUtils.decrypt(new byte[]{}, 140), skipTime);
                mapParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 187), Base64DecryptUtils.decrypt(new byte[]{}, 87));
                break;
            case 4:
                String startTime = String.valueOf(templateType);
                mapParams.put(HexDecryptUtils.decrypt(new byte[]{}, 131), startTime);
                break;
            case 5:
                String templateID = String.valueOf(feedsClsType);
                mapParams.put(HexDecryptUtils.decrypt(new byte[]{}, 70), templateID);
                break;
            default:
                String mPhoneWidth = String.valueOf(DeviceUtil2.getPhoneWidth());
                mapParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 201), mPhoneWidth);
                break;
        }

        String actionType = String.valueOf(reqType);
        mapParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 194), actionType);
        mapParams.put(HexDecryptUtils.decrypt(new byte[]{}, 207), uuid);

        // The headers map is turned into JSON and then Base64. It is added only when the JSON text
        // is non-empty, so an empty result adds no entry at all.
        String headParams = UrlUtils.mapToJson(headers);
        if (!TextUtils.isEmpty(headParams)) {
            headParams = UrlUtils.base64Encode(headParams);
            mapParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 75), headParams);
        }

        mapParams.put(HexDecryptUtils.decrypt(new byte[]{}, 186), AppConfig.getInstance().getAppVersion());
        //手机ROM版本
        if (SystemUtils.isVivoPhone() && AppConfig.getInstance().isRomVersionEnabled()) {
            String romV = RomVersionUtil.getInstance().getRomVersion(adType);
            mapParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 26), romV);
        }
        // Without a registered context, neither the screen size nor the advertising id is added;
        // the request still goes out without them.
        Context context = AdContextManager.getInstance().getContext();
        if (context != null) {
            ScreenSize widthHeight = ScreenSizeManager.getInstance().getScreenSize(context);
            if (widthHeight != null) {
                int screenWidth = widthHeight.getWidth();
                int screenHeight = widthHeight.getHeight();

                mapParams.put(HexDecryptUtils.decrypt(new byte[]{}, 114), String.valueOf(screenWidth));
                mapParams.put(HexDecryptUtils.decrypt(new byte[]{}, 36), String.valueOf(screenHeight));
            }

            if (SystemUtils.isVivoPhone()) {
                String gaid = GaidProvider.getGaid(context);
                mapParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 111), gaid);
            }

        }

        // reqPlatform is sent only for reqType 2 combined with adType 5; for example, reqType 1
        // with adType 5 leaves it out.
        if (2 == reqType && 5 == adType) {
            mapParams.put(HexDecryptUtils.decrypt(new byte[]{}, 124), String.valueOf(reqPlatform));
        }

        mapParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 184), String.valueOf(awardType));
        // The parser gets both the numeric ad type and feedsClsType, so the response is decoded
        // according to the same type chosen for the parameters.
        request = new AdRequest(2, ClickArea.AD_URL, mapParams, null, new AdListParser(adType, feedsClsType));
    }

    @Override
    public List<AdModel> call() throws Exception {
        // A new HttpRequester is built on each call, so the network type is read when the task
        // runs, not when it was created.
        HttpRequester httpRequester = new HttpRequester(request, true, adType, NetworkUtil.getNetType(),token,posId);
        try {
            // The cast relies on doRequest returning what the AdListParser produced for this
            // request.
            List<AdModel> adModel = (List<AdModel>) httpRequester.doRequest();
            if (listener != null) {
                listener.onAdLoaded(adModel);
            }
            return adModel;
        } catch (AdException e) {
            if (listener != null) {
                listener.onAdFailed(e.getErrorCode(), e.getErrorMessage());
            }
            // Callers must treat null as failure; the error details go only to the listener.
            return null;
        }
    }
}
