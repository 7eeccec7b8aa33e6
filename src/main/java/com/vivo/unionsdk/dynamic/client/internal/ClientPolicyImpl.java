package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.unionsdk.client.UnionSdkImpl;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;

/**
 * The built-in client policy. The service-app client (DefaultSdkClient) needs the service app, found by a package the
 * code hides, so the built-in choice is the web-page client; the degrade client is the same one, so that init and
 * the queued calls reach the client that was picked.
 */
public class ClientPolicyImpl implements IClientPolicy {
    private ISdkClient client;

    @Override
    public ISdkClient createDegradeClient(Context context) {
        InternalClientProvider.setClient(context);
        if (client == null) client = new UnionSdkImpl();
        return client;
    }

    @Override
    public ISdkClient createClient(Context context, String version, SparseArray<ActivityInfo> activityInfos, int appType) {
        return createDegradeClient(context);
    }
}
