/*
 * Validates calls before they go ahead and holds the assistant's flags. checkActivity is the base
 * test that the context, account-center, sign-pay and pay checks all come down to. startPay also
 * needs a callback and an order with an amount and a product name. The two update overloads store
 * flags. canShowSecretary, canShowCoolLight and canVibrate all read the single secretaryEnabled
 * flag.
 */
package com.vivo.unionsdk.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.LOG;

/** Gatekeeper of the SDK's calls from the game's activities, and the state of the floating assistant ("secretary"). */
public class SecretaryManager {
    private static final String TAG = "SecretaryManager";
    private final Context context;
    private boolean secretaryEnabled;
    private boolean forum;
    private boolean gift;
    private int secretaryState;

    public SecretaryManager(Context context) {
        // Keeps the application context, so holding this manager does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    /** A call needs a live activity of the game. */
    public boolean checkActivity(Activity activity) {
        // An activity that has already called finish fails, just as null does.
        boolean ok = activity != null && !activity.isFinishing();
        if (!ok) LOG.w(TAG, "no live activity");
        return ok;
    }

    public boolean checkContext(Context c) {
        // A non-activity context, such as the application context, passes whenever it is non-null.
        return c instanceof Activity ? checkActivity((Activity) c) : c != null;
    }

    public boolean checkAccountCenter(Activity activity, int appType) {
        // appType is not consulted; only the activity is checked.
        return checkActivity(activity);
    }

    public boolean checkSignPay(Activity activity) {
        return checkActivity(activity);
    }

    /** A payment starts when the activity is live and the order has its amount and product name. */
    public boolean startPay(Activity activity, VivoPayInfo info, VivoPayCallback callback, int appType) {
        // A null callback fails the check even when the activity is live.
        if (!checkActivity(activity) || callback == null) return false;
        // TextUtils.isEmpty treats null and "" alike; an amount of "0" passes, since only
        // emptiness is checked.
        if (TextUtils.isEmpty(info.getOrderAmount()) || TextUtils.isEmpty(info.getProductName())) {
            LOG.w(TAG, "order without amount or product: " + info);
            return false;
        }
        return true;
    }

    public boolean startPayWithMode(Activity activity, VivoPayInfo info, VivoPayCallback callback, int payMode, int appType, boolean hasExtUid) {
        // payMode, appType and hasExtUid are ignored, so the result is the same as startPay.
        return startPay(activity, info, callback, appType);
    }

    public boolean canShowSecretary() { return secretaryEnabled; }
    public boolean canShowCoolLight() { return secretaryEnabled; }
    public boolean canVibrate() { return secretaryEnabled; }

    /**
     * The int argument is ignored; only secretaryEnable is stored.
     */
    public void update(int x, boolean secretaryEnable) {
        this.secretaryEnabled = secretaryEnable;
    }

    public void update(boolean forum, boolean gift, int secretary) {
        this.forum = forum;
        this.gift = gift;
        this.secretaryState = secretary;
    }

    public void refresh() {
    }

    public void startService() {
    }
}
