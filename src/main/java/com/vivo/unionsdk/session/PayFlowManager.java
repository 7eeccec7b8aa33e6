/*
 * Routes a payment or account request either to a separate client app, chosen by that app's
 * version code, or back into SdkController once the client app returns. The three entry points,
 * startSdkPay, startPayWithInfo and redirectToClientPay, first clear any earlier request. Each
 * then either answers at once, reports failure through handlePayResult, sends a JumpCommand, or
 * jumps to a client activity. A request that is handed off is recorded as a channel plus its
 * activity, info, callback and mode. Lifecycle callbacks, onActivityStateChanged and onResume,
 * later replay that record through notifyPayResult or fail it through notifyPayFailed, and both of
 * those clear it. Two in-progress flags block a second start of the same kind until they are
 * cleared.
 */
package com.vivo.unionsdk.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.cache.CacheManager;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.plugin2.UnionPluginClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

public class PayFlowManager {

    /**
     * Channel values kept in payChannel; notifyPayResult and notifyPayFailed switch on them, and
     * -1 means no request is recorded.
     */
    private static final int PAY_WITH_ACCOUNT = 0;

    private static final int PAY_WITH_INFO = 1;

    private static final int PAY_WITH_EXTRA = 2;

    /**
     * Set by an entry point and read only when the request is later replayed or failed; -1 makes
     * both switches do nothing.
     */
    private int payChannel = -1;

    private VivoPayInfo payInfo;

    private VivoPayCallback payCallback;

    private Activity currentActivity;

    private final Context appContext;
    /**
     * The mode passed to redirectToClientPay, handed on to payWithMode when the channel 2 request
     * is replayed.
     */
    private int callbackCode = -1;

    /**
     * Blocks a second startSdkPay while set. resetState does not clear it unless the version check
     * there is not positive, so it mainly drops in notifyPayFailed or resetFlags.
     */
    private boolean jumpInProgress = false;

    /**
     * Same role as jumpInProgress, but for startPayWithInfo; only the channel 1 failure path and
     * resetFlags clear it directly.
     */
    private boolean paymentInProgress = false;

    /**
     * Set when the host activity pauses, so that the next onResume replays the stored request
     * once.
     */
    private boolean resumePending = false;

    /**
     * Keeps the application context, not the given one, since it outlives any single activity
     * passed to the entry points.
     */
    public PayFlowManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 重置支付状态
     */
    private void resetState() {
        payChannel = -1;
        payInfo = null;
        payCallback = null;
        callbackCode = -1;
        currentActivity = null;

        // The in-progress flags are cleared here only when the decrypted package reports a version
        // of zero or less. Otherwise they persist across resets.
        if (Helpers.getAppVersionCode(appContext,
                HexDecryptUtils.decrypt(new byte[] {
                }, 12)) <= 0) {
            resetFlags();
        }
    }

    /**
     * True only when the version is from 0 to 599 and the device is a vivo phone. A negative
     * version, meaning the version could not be read, always gives false.
     */
    private boolean isLegacyVivoApp() {
        int version = Helpers
                .getAppVersionCode(
                        appContext, HexDecryptUtils.decrypt(new byte[] {
                                },
                                147));
        if (version < 0) {
            return false;
        }
        return version < 600 && Helpers.isVivoMobile();
    }

    public void resetFlags() {
        jumpInProgress = false;
        paymentInProgress = false;
    }

    /**
     * Returns true when it does nothing further: a jump is already running, the legacy check
     * matches, or the version is below 600 but still allowed. Returns false after reporting
     * failure or after sending the pay command.
     */
    public boolean startSdkPay(Activity activity, int type) {
        String msg = HexDecryptUtils.decrypt(new byte[] {
        }, 229) + type
                + HexDecryptUtils
                        .decrypt(new byte[] {
                        }, 233)
                + activity;
        LOG.i(Base64DecryptUtils.decrypt(new byte[] {
                }, 106), msg);

        resetState();
        resumePending = false;

        // An early return here leaves payChannel at -1, so any later replay or failure for this
        // call does nothing.
        if (jumpInProgress || isLegacyVivoApp()) {
            return true;
        }

        jumpInProgress = true;
        payChannel = PAY_WITH_ACCOUNT;
        currentActivity = activity;

        int currentVersion = Helpers
                .getAppVersionCode(
                        appContext, HexDecryptUtils.decrypt(new byte[] {
                                },
                                14));
        String cacheVersionStr = CacheManager.getInstance().getValue(
                HexDecryptUtils.decrypt(new byte[] {
                        }, 255),
                "");
        boolean requireWindow = Boolean.parseBoolean(
                CacheManager.getInstance().getValue(
                        Base64DecryptUtils.decrypt(new byte[] {
                                }, 39),
                        ""));

        // Stays -1 if the cached string is empty or not an integer. The cache-window rule below
        // then fails only for a negative current version.
        int cacheVersion = -1;

        if (!TextUtils.isEmpty(cacheVersionStr)) {
            try {
                cacheVersion = Integer.parseInt(cacheVersionStr);
            } catch (Exception e) {
                LOG.e(HexDecryptUtils.decrypt(new byte[] {
                        }, 63),
                        HexDecryptUtils.decrypt(new byte[] {
                                }, 110),
                        e);
            }
        }

        // Failure rules: unreadable version; type 0 below 9; type 2 below 600; a non-vivo device
        // below 600; or a non-vivo device below the cached version while the cached flag is
        // "true". Example: non-vivo, version 700, cache 800, flag true fails.
        if (currentVersion < 0 || (type == 0 && currentVersion < 9)
                || (type == 2 && currentVersion < 600)
                || (Helpers.isVivoMobile() == false && currentVersion < 600)
                || (Helpers.isVivoMobile() == false && currentVersion < cacheVersion && requireWindow)) {
            // Runs while currentActivity is set, so handlePayResult can jump to the client or fail
            // channel 0.
            handlePayResult(0, true);
            LOG.i(Base64DecryptUtils.decrypt(new byte[] {
            }, 4),
                    Base64DecryptUtils.decrypt(new byte[] {
                    }, 55));
            return false;
        } else {
            // Only vivo devices reach this with a version below 600, since non-vivo ones below 600
            // failed above. Example: vivo, version 500, type 0 returns true.
            if (currentVersion < 600) {
                LOG.i(HexDecryptUtils.decrypt(new byte[] {
                }, 157),
                        Base64DecryptUtils.decrypt(new byte[] {
                        }, 226));
                return true;
            } else if (currentVersion >= 600) {
                LOG.i(Base64DecryptUtils.decrypt(new byte[] {
                }, 239),
                        Base64DecryptUtils.decrypt(new byte[] {
                        }, 118));
                sendPayCommand(activity);
            }
            return false;
        }
    }

    /**
     * Stores the activity first, because handlePayResult returns without acting when
     * currentActivity is null. Versions below 3370 are reported as a failure.
     */
    public boolean checkPayVersion(Activity activity) {
        currentActivity = activity;
        int currentVersion = Helpers
                .getAppVersionCode(
                        activity, HexDecryptUtils.decrypt(new byte[] {
                                },
                                92));
        if (currentVersion < 3370) {
            handlePayResult(0, true);
            return false;
        }
        return true;
    }

    /**
     * Each ability check returns CommandClient's answer for its own decrypted ability key.
     */
    public boolean hasPayAbility() {
        if (CommandClient.getInstance().checkApkAbility(
                Base64DecryptUtils.decrypt(new byte[] {
                }, 156))) {
            return true;
        }
        return false;
    }

    public boolean hasWithholdAbility() {
        if (CommandClient.getInstance().checkApkAbility(
                Base64DecryptUtils.decrypt(new byte[] {
                }, 238))) {
            return true;
        }
        return false;
    }

    public boolean hasPayResultAbility() {
        if (CommandClient.getInstance().checkApkAbility(
                HexDecryptUtils.decrypt(new byte[] {
                }, 93))) {
            return true;
        }
        return false;
    }

    /**
     * Replays at most once per pause. The flag is cleared whether or not a replay ran.
     */
    public void onResume() {

        String msg = Base64DecryptUtils.decrypt(new byte[] {
        }, 131) + payChannel + HexDecryptUtils
                .decrypt(new byte[] {
                }, 228) + resumePending;
        LOG.i(HexDecryptUtils.decrypt(new byte[] {
                }, 127),
                msg);

        if (resumePending) {
            notifyPayResult();
        }
        resumePending = false;
    }

    /**
     * Sends command code 25, addressed by the activity's package name. No state is changed here.
     */
    private void sendPayCommand(Activity activity) {
        JumpCommand command = new JumpCommand(activity, 25, null);
        CommandClient
                .getInstance()
                .sendCommandToServer(activity.getPackageName(), command);
    }

    /**
     * Replays the recorded request through SdkController, then clears it. When no activity is
     * recorded, it logs and returns without clearing anything.
     */
    private void notifyPayResult() {

        String msg = HexDecryptUtils.decrypt(new byte[] {
        }, 42) + payChannel;
        LOG.i(Base64DecryptUtils.decrypt(new byte[] {
        }, 85), msg);

        if (currentActivity == null) {
            LOG.e(HexDecryptUtils.decrypt(new byte[] {
            }, 250),
                    HexDecryptUtils
                            .decrypt(new byte[] {
                            }, 87));
            return;
        }

        // A payChannel of -1 matches no case, so only the reset below takes effect.
        switch (payChannel) {
            case PAY_WITH_ACCOUNT:
                SdkController.getInstance().openAccountCenter(currentActivity);
                break;
            case PAY_WITH_INFO:
                SdkController.getInstance()
                        .payWithInfo(currentActivity, payInfo, payCallback);
                break;
            case PAY_WITH_EXTRA:
                SdkController
                        .getInstance()
                        .payWithMode(
                                currentActivity, payInfo, payCallback, callbackCode);
                break;
        }

        resetState();
    }

    /**
     * Same version gating as startSdkPay, with mode in place of type. The payInfo checks run first
     * and fail on their own.
     */
    public boolean startPayWithInfo(
            Activity activity, VivoPayInfo vivoPayInfo,
            VivoPayCallback vivoPayCallback, int mode) {
        resetState();
        resumePending = false;

        // isPayTypeSupported returning true also ends the call early with true, before any request
        // is recorded.
        if (paymentInProgress || isPayTypeSupported(mode)) {
            return true;
        }

        paymentInProgress = true;
        payChannel = PAY_WITH_INFO;
        currentActivity = activity;
        payInfo = vivoPayInfo;
        payCallback = vivoPayCallback;

        int currentVersion = Helpers
                .getAppVersionCode(
                        appContext, HexDecryptUtils.decrypt(new byte[] {
                                },
                                5));
        String cacheVersionStr = CacheManager.getInstance().getValue(
                Base64DecryptUtils.decrypt(new byte[] {
                        }, 72),
                "");
        boolean requireWindow = Boolean.parseBoolean(
                CacheManager.getInstance().getValue(
                        HexDecryptUtils.decrypt(new byte[] {
                                }, 243),
                        ""));

        int cacheVersion = -1;

        if (!TextUtils.isEmpty(cacheVersionStr)) {
            try {
                cacheVersion = Integer.parseInt(cacheVersionStr);
            } catch (Exception e) {
                LOG.e(Base64DecryptUtils.decrypt(new byte[] {
                        }, 155),
                        HexDecryptUtils.decrypt(new byte[] {
                                }, 141),
                        e);
            }
        }

        // && binds tighter than ||, so this means payInfo is present and either it has a CP order
        // number with a version below 1800, or it is a withhold payment with a version below 2110.
        // Example: order "A1" at version 1500 is invalid.
        boolean invalidVersion = vivoPayInfo != null
                && (!TextUtils.isEmpty(vivoPayInfo.getCpOrderNo()) && currentVersion < 1800
                || vivoPayInfo.isWithHoldPay() && currentVersion < 2110);

        if (invalidVersion) {
            // This branch does not return, so it falls through to the final return false.
            handlePayResult(0, true);
        } else if (currentVersion < 0 || (mode == 0 && currentVersion < 9)
                || (mode == 2 && currentVersion < 600)
                || (Helpers.isVivoMobile() == false && currentVersion < 600) || (
                Helpers.isVivoMobile() == false && currentVersion < cacheVersion
                        && requireWindow)) {
            handlePayResult(0, true);
            LOG.i(HexDecryptUtils.decrypt(new byte[] {
                    }, 205),
                    Base64DecryptUtils.decrypt(new byte[] {
                    }, 34));
            return false;
        } else if (currentVersion >= 0 && currentVersion < 600) {
            LOG.i(HexDecryptUtils.decrypt(new byte[] {
                    }, 60),
                    HexDecryptUtils.decrypt(new byte[] {
                    }, 163));
            return true;
        } else if (currentVersion >= 600) {
            LOG.i(HexDecryptUtils.decrypt(new byte[] {
                    }, 131),
                    Base64DecryptUtils.decrypt(new byte[] {
                    }, 74));
            sendPayCommand(activity);
        }
        return false;
    }

    /**
     * Same pattern as checkPayVersion, with a minimum of 4200.
     */
    public boolean checkOrderVersion(Activity activity) {
        currentActivity = activity;
        int currentVersion = Helpers
                .getAppVersionCode(
                        activity, HexDecryptUtils.decrypt(new byte[] {
                                },
                                48));
        if (currentVersion < 4200) {
            handlePayResult(0, true);
            return false;
        }
        return true;
    }

    /**
     * Plain threshold test on the decrypted package's version code, with no side effects. A
     * version that cannot be read, being negative, gives false.
     */
    public boolean isVersion5320OrLater(Context context) {
        int currentVersion = Helpers
                .getAppVersionCode(
                        context, HexDecryptUtils.decrypt(new byte[] {
                                },
                                129));
        if (currentVersion < 5320) {
            return false;
        }
        return true;
    }

    /**
     * Redirects when any rule matches: an order number below version 1800, any version below 21
     * (including an unreadable -1), a non-vivo device below 600, or auto-pay below 1500. Example:
     * vivo device, version 1600, auto-pay, no order number gives no redirect and returns true.
     */
    public boolean redirectToClientPay(
            Activity activity, VivoPayInfo vivoPayInfo,
            VivoPayCallback vivoPayCallback, int mode,
            int currentVersion, boolean isAutoPay) {
        resetState();
        resumePending = false;

        // The version is read here again; this local value, not the currentVersion argument,
        // drives the checks below.
        int currentVersionz = Helpers
                .getAppVersionCode(
                        appContext, HexDecryptUtils.decrypt(new byte[] {
                                },
                                12));
        LOG.i(Base64DecryptUtils.decrypt(new byte[] {
                                }, 151),
                Base64DecryptUtils.decrypt(new byte[] {
                        }, 213) + currentVersionz);

        boolean shouldRedirect = false;

        if (vivoPayInfo != null && !TextUtils.isEmpty(vivoPayInfo.getCpOrderNo())
                && currentVersionz < 1800) {
            shouldRedirect = true;
        }

        if (currentVersionz < 21) {
            shouldRedirect = true;
        }

        if (currentVersionz < 600 && !Helpers.isVivoMobile()) {
            shouldRedirect = true;
        }

        if (isAutoPay && currentVersionz < 1500) {
            shouldRedirect = true;
        }

        Activity sdkActivity = SdkController.getInstance().getCurrentActivity();

        // The jump is launched from SdkController's own current activity. Without one, the request
        // is not recorded and true is returned, even when a redirect was needed.
        if (shouldRedirect && sdkActivity != null) {
            payChannel = PAY_WITH_EXTRA;
            currentActivity = activity;
            payInfo = vivoPayInfo;
            payCallback = vivoPayCallback;
            // The request is stored as channel 2 so that a later replay calls payWithMode with
            // this mode.
            callbackCode = mode;

            HashMap<String, String> linkParams = new HashMap<String, String>();
            linkParams.put(Base64DecryptUtils.decrypt(new byte[] {
                    }, 215),
                    String.valueOf(26));
            linkParams.put(HexDecryptUtils.decrypt(new byte[] {
                    }, 223),
                    String.valueOf(true));
            String redirectLink = UrlHelpers.appendParams(
                    HexDecryptUtils.decrypt(new byte[] {
                            }, 170),
                    linkParams);
            JumpUtils.jumpToClientActivity(
                    sdkActivity, redirectLink, appContext.getPackageName(),
                    null);
            return false;
        }

        LOG.w(Base64DecryptUtils.decrypt(new byte[] {
        }, 105),
                Base64DecryptUtils.decrypt(new byte[] {
                }, 120) + shouldRedirect
                        + HexDecryptUtils
                                .decrypt(new byte[] {
                                }, 242)
                        + sdkActivity);
        return true;
    }

    /**
     * Pause: replay now if SdkController's state is a UnionPluginClient, and always mark a replay
     * for onResume. After an immediate replay, currentActivity is already cleared, so the onResume
     * replay only logs. Non-pause: start fails the request; otherwise it is replayed and the last
     * pay time is saved.
     */
    public void onActivityStateChanged(boolean paused, boolean start, int activityRef) {

        String msg = HexDecryptUtils.decrypt(new byte[] {
        }, 19) + paused + Base64DecryptUtils
                .decrypt(new byte[] {
                }, 90) + start + HexDecryptUtils
                        .decrypt(new byte[] {
                        }, 74) + activityRef;
        LOG.i(HexDecryptUtils.decrypt(new byte[] {
                }, 101),
                msg);

        if (paused) {
            if (SdkController.getInstance().getCurrentState() instanceof UnionPluginClient) {
                notifyPayResult();
            }
            resumePending = true;
        } else {
            if (start) {
                notifyPayFailed();
            } else {
                notifyPayResult();
            }
            if (start == false) {
                AccountConfig config = AccountConfig.getInstance(appContext);
                config.setLastPayTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Chooses between finishing the request locally and jumping to a client activity. Nothing
     * happens while currentActivity is null.
     */
    public void handlePayResult(int resultCode, boolean serverRequired) {
        if (currentActivity == null) {
            LOG.e(
                    Base64DecryptUtils.decrypt(new byte[] {
                    }, 236),
                    HexDecryptUtils
                            .decrypt(new byte[] {
                            }, 189));
            return;
        }

        boolean finishing = currentActivity.isFinishing();
        String msg = Base64DecryptUtils.decrypt(new byte[] {
        }, 220) + resultCode + Base64DecryptUtils
                .decrypt(new byte[] {
                }, 0) + serverRequired + HexDecryptUtils
                        .decrypt(new byte[] {
                        }, 135) + payChannel + HexDecryptUtils
                        .decrypt(new byte[] {
                        }, 149)
                + finishing;
        LOG.i(
                Base64DecryptUtils.decrypt(new byte[] {
                }, 57),
                msg);

        // Codes 0 and 101 on a live activity go to the client jump. Any other code, or a finishing
        // activity, is handled locally. Example: (0, true) on a live activity jumps with
        // serverRequired "true"; the same call on a finishing activity runs notifyPayFailed.
        boolean shouldNotify = finishing || (resultCode != 0
                && resultCode != 101);

        if (shouldNotify) {
            if (serverRequired) {
                notifyPayFailed();
            } else {
                notifyPayResult();
            }
        } else {
            // The link carries the fixed value 26 and the serverRequired flag as strings, and is
            // opened from currentActivity with the host package name.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(
                    Base64DecryptUtils.decrypt(new byte[] {
                    }, 5),
                    String.valueOf(26));
            params.put(
                    HexDecryptUtils.decrypt(new byte[] {
                    }, 110),
                    String.valueOf(serverRequired));
            String url = UrlHelpers.appendParams(
                    HexDecryptUtils.decrypt(new byte[] {
                    }, 60), params);
            JumpUtils.jumpToClientActivity(
                    currentActivity, url,
                    appContext.getPackageName(), null);
        }
    }

    /**
     * Reports failure on the recorded channel, then clears the request. Channel 0 goes through
     * onAccountChanged; channels 1 and 2 deliver result -1 built from payInfo to the stored
     * callback.
     */
    private void notifyPayFailed() {
        switch (payChannel) {
            case PAY_WITH_ACCOUNT:
                SdkController.getInstance().onAccountChanged(
                        HexDecryptUtils.decrypt(new byte[] {
                        }, 128));
                // Clearing this flag lets startSdkPay run again. Channel 2 has no flag of its own
                // to clear.
                jumpInProgress = false;
                Toast.makeText(
                        appContext, HexDecryptUtils.decrypt(new byte[] {
                                }, 97),
                        Toast.LENGTH_SHORT).show();
                break;
            case PAY_WITH_INFO:
                SdkController
                        .getInstance()
                        .notifyPayResult(
                                -1,
                                OrderResultInfo.fromOrderResultInfo(payInfo),
                                payCallback);
                paymentInProgress = false;
                Toast.makeText(
                        appContext, HexDecryptUtils.decrypt(new byte[] {
                        }, 152),
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            case PAY_WITH_EXTRA:
                SdkController
                        .getInstance()
                        .notifyPayResult(
                                -1,
                                OrderResultInfo.fromOrderResultInfo(payInfo),
                                payCallback);
                Toast.makeText(
                        appContext, Base64DecryptUtils.decrypt(new byte[] {
                                }, 240),
                        Toast.LENGTH_SHORT).show();
                break;
        }

        resetState();
    }

    /**
     * True only for channel 0 with a version from 9 to 599 on a vivo device. startPayWithInfo then
     * returns true at once, without recording the request. Example: mode 0, version 500, vivo
     * gives true.
     */
    private boolean isPayTypeSupported(int payType) {
        int version = Helpers
                .getAppVersionCode(
                        appContext, Base64DecryptUtils.decrypt(new byte[] {
                                },
                                243));
        if (version < 0) {
            return false;
        }
        if (payType != PAY_WITH_ACCOUNT) {
            return false;
        }
        if (version >= 600) {
            return false;
        }
        if (version < 9) {
            return false;
        }
        return Helpers.isVivoMobile() == true;
    }
}
