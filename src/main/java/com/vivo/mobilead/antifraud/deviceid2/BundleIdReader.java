/*
 * Reads an identifier from a content provider by invoking a provider method and taking a string
 * from the returned Bundle. A nonzero status code, a missing Bundle or any exception leaves the
 * result as an empty string. On API levels above 17 it calls through an acquired
 * ContentProviderClient and frees the client afterward; on older levels it calls the
 * ContentResolver directly.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public final class BundleIdReader extends IdReader {
    private final Context context;

    public BundleIdReader(Context context) {
        this.context = context;
    }

    @Override
    public final String readId() {
        String value = "";
        Uri uri = Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 104));
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            Bundle bundle = null;
            if (sdkInt > 17) {
                ContentProviderClient client = this.context.getContentResolver().acquireContentProviderClient(uri);
                if (client != null) {
                    bundle = client.call(HexDecryptUtils.decrypt(new byte[]{}, 115), null, null);
                    // close() replaces release() from API 24 on
                    if (sdkInt >= 24) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            } else {
                bundle = this.context.getContentResolver().call(uri, Base64DecryptUtils.decrypt(new byte[]{}, 45), null, null);
            }
            // A missing Bundle or missing status key yields -1, so only an explicit status of 0
            // leads to reading the string, which may itself be null if that key is absent.
            int code = bundle != null ? bundle.getInt(HexDecryptUtils.decrypt(new byte[]{}, 18), -1) : -1;
            if (code == 0) {
                value = bundle.getString(HexDecryptUtils.decrypt(new byte[]{}, 34));
            }
        } catch (Exception e) {
        }
        // Exceptions are swallowed, so callers see "" rather than an error.
        return value;
    }
}
