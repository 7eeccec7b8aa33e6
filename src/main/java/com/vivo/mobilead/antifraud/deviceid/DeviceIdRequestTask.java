/*
 * Runs one server request as a ThreadTask. It refreshes the body and app id from the providers in
 * RequestParams. It builds RequestInfo from that app id plus the option's key and channel, and
 * sends the body with the RequestParams callback receiving the reply. Any exception ends the run
 * silently, so failures before sending never reach the callback.
 */
package com.vivo.mobilead.antifraud.deviceid;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.http.HttpRequest;
import com.vivo.mobilead.antifraud.http.RequestInfo;
import com.vivo.mobilead.antifraud.threads.ThreadTask;

public final class DeviceIdRequestTask extends ThreadTask {

    private DeviceIdProvider.RequestParams params;

    public DeviceIdRequestTask(DeviceIdProvider.RequestParams requestParams, boolean b, int i, boolean b1, long millis, boolean b2) {
        super(b, i, false, 0L, false);
        this.params = requestParams;
    }

    @Override
    public void run() {
        try {
            // Providers are queried on every run, so each request carries current values. A null
            // provider leaves the previous value in place.
            if (DeviceIdProvider.RequestParams.getParamsProvider(params) != null) {
                DeviceIdProvider.RequestParams internal = params;
                DeviceIdProvider.RequestParams.setParamsData(internal, DeviceIdProvider.RequestParams.getParamsProvider(internal).getParams());
            }
            if (DeviceIdProvider.RequestParams.getAppIdProvider(params) != null) {
                DeviceIdProvider.RequestParams internal = params;
                DeviceIdProvider.RequestParams.setAppId(internal, DeviceIdProvider.RequestParams.getAppIdProvider(internal).getAppId());
            }

            RequestInfo requestInfo = RequestInfo.create(DeviceIdProvider.RequestParams.getAppId(params), VivoAntiFraud.option.getAppKey(), VivoAntiFraud.option.getChannel());
            // A null paramsData here throws and is swallowed by the catch.
            boolean isUidProvider = DeviceIdProvider.RequestParams.getParamsData(params).contains(Base64DecryptUtils.decrypt(new byte[]{},21));
            // The body bytes use a fixed charset name, and the flag computed above is passed to
            // send.
            new HttpRequest()
                    .setInfo(requestInfo)
                    .send(DeviceIdProvider.RequestParams.getParamsData(params).getBytes(HexDecryptUtils.decrypt(new byte[]{},26)), isUidProvider, null, params.callback);
        } catch (Exception ignore) {
        }
    }

}
