package com.vivo.unionsdk.open.shared;

import android.content.Context;
import android.util.SparseArray;

/** Picks the client that the SDK's calls go to. */
public interface IClientPolicy {
    ISdkClient createDegradeClient(Context context);

    ISdkClient createClient(Context context, String version, SparseArray<ActivityInfo> activityInfos, int appType);
}
