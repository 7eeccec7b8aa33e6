/*
 * Creates random numeric tokens and reports each one to a content provider on a background thread,
 * storing the refresh and expire limits the provider sends back. createToken saves the token
 * first, so the caller gets it at once while the report runs later on a single-thread executor.
 * doReport calls the provider, reads a JSON string from the returned bundle and passes its limits
 * to TokenStore.saveTimes. Every exception is caught and only logged, so a failed report never
 * reaches the caller.
 */
package com.vivo.ad.token;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token上报
 *
 */
public class TokenReporter {

    /**
     * Created on the first createToken call and reused afterwards.
     */
    private static ExecutorService executor;

    public static void report(final Context context, final String token, final TokenStore store) {
        doReport(context, token, store);
    }

    private static void doReport(Context context, final String token, TokenStore store) {
        String resultJson = null;
        // Stays true unless the provider returns a non-empty result string, so a null bundle, an
        // empty result or an exception thrown by the call all end in the failure log at the end.
        boolean isFaied = true;
        try {
            Uri uri = Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 145));
            Bundle extra = new Bundle();
            extra.putString(HexDecryptUtils.decrypt(new byte[]{}, 238), token);
            Bundle bundle = context.getContentResolver().call(
                    uri,
                    Base64DecryptUtils.decrypt(new byte[]{}, 185),
                    null,
                    extra
            );
            if (bundle != null) {
                resultJson = bundle.getString(Base64DecryptUtils.decrypt(new byte[]{}, 132));
                DebugLog.info(HexDecryptUtils.decrypt(new byte[]{}, 22), Base64DecryptUtils.decrypt(new byte[]{}, 253) + resultJson);
                if (!TextUtils.isEmpty(resultJson)) {
                    // a result was received; later errors are only logged as errors
                    isFaied = false;
                    // -1 marks a missing value; saveTimes skips non-positive values, so an absent
                    // field leaves the stored limit unchanged.
                    long refresh = -1;
                    long expire = -1;
                    try {
                        JSONObject result = new JSONObject(resultJson);
                        int code = result.optInt(HexDecryptUtils.decrypt(new byte[]{}, 18));
                        String msg = result.optString(Base64DecryptUtils.decrypt(new byte[]{}, 119));
                        refresh = result.optLong(HexDecryptUtils.decrypt(new byte[]{}, 139), -1);
                        expire = result.optLong(HexDecryptUtils.decrypt(new byte[]{}, 40), -1);
                        store.saveTimes(refresh, expire);
                        DebugLog.info(HexDecryptUtils.decrypt(new byte[]{}, 62), HexDecryptUtils.decrypt(new byte[]{}, 141) + code + HexDecryptUtils.decrypt(new byte[]{}, 78) + msg + Base64DecryptUtils.decrypt(new byte[]{}, 248) + refresh + Base64DecryptUtils.decrypt(new byte[]{}, 72) + expire);
                    } catch (JSONException e) {
                        // A malformed result is logged here but is not counted as a failed report,
                        // because isFaied was already cleared.
                        DebugLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 78), HexDecryptUtils.decrypt(new byte[]{}, 93), e);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.error(HexDecryptUtils.decrypt(new byte[]{}, 3), Base64DecryptUtils.decrypt(new byte[]{}, 250), e);
        }
        if (isFaied) {
            DebugLog.info(HexDecryptUtils.decrypt(new byte[]{}, 180), HexDecryptUtils.decrypt(new byte[]{}, 53));
        }
    }

    public static String createToken(final Context context, final TokenStore store, final long ts) {
        final String token = Integer.toString(Math.abs(new Random().nextInt()));
        // Saved before the report is queued, so later getToken calls see the new token even if the
        // report fails.
        store.saveToken(token, ts);
        if (executor == null) {
            // Core size 0 and max 1 with an unbounded queue give at most one worker, so reports
            // run one at a time in submission order; the idle thread ends after 3 seconds.
            executor = new ThreadPoolExecutor(0, 1, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                TokenReporter.report(context, token, store);
            }
        });
        return token;
    }
}
