/*
 * Connects the app to VivoUnionSDK through one shared manager. initApplication configures and
 * starts the SDK, registers a handler that reports missed orders as complete, then passes on the
 * app's privacy consent, which reaches the SDK at most once. registerAccountCallback relays login,
 * cancel and logout events both to the ErrorReporter it is given and to the stored callback field.
 */
package app.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import union.sdk.base.common.log.LogUtil;
import app.core.sdk.module.callback.ErrorReporter;
import app.init.AppSdk;
import app.ui.facade.TextFacade;

public class UnionSdkManager {

    /**
     * Created lazily by getInstance and then reused for the rest of the process.
     */
    public static UnionSdkManager instance;
    /**
     * Set only after the SDK has been told about consent; once true, agreePrivacy returns at its
     * first check.
     */
    public boolean privacyAgreed;
    /**
     * Read through getCallback by the account callbacks; each event also goes here, and is skipped
     * when this is null.
     */
    public ErrorReporter callback;

    public UnionSdkManager() {
        new CopyOnWriteArrayList<>();
    }

    public static UnionSdkManager getInstance() {
        // The first call creates the manager and later calls return that same object.
        if (instance == null) {
            synchronized (UnionSdkManager.class) {
                instance = new UnionSdkManager();
            }
        }
        return instance;
    }

    /**
     * Static accessor that the anonymous account callback uses to reach the enclosing manager's
     * field.
     */
    public static ErrorReporter getCallback(UnionSdkManager manager) {
        return manager.callback;
    }

    // Returns the given account info unchanged.
    public static LoginAccountInfo toAccountInfo(LoginAccountInfo account) {
        return account;
    }

    public void agreePrivacy(Context context) {
        if (privacyAgreed) {
            LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{}, 208), Base64DecryptUtils.decrypt(new byte[]{}, 95));
            return;
        }
        // Consent is read from AppSdk on every call, so a call made while it is false changes
        // nothing, and a later call can still succeed.
        boolean privacyAccepted = AppSdk.getSdk().getPrivacyAccepted();
        LogUtil.d(HexDecryptUtils.decrypt(new byte[]{}, 208), HexDecryptUtils.decrypt(new byte[]{}, 169) + privacyAccepted);
        if (privacyAccepted) {
            LogUtil.d(HexDecryptUtils.decrypt(new byte[]{}, 238), HexDecryptUtils.decrypt(new byte[]{}, 107));
            privacyAgreed = true;
            VivoUnionSDK.onPrivacyAgreed(context);
        }
    }

    public void registerMissOrderHandler(Context context) {
        try {
            LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{}, 85), HexDecryptUtils.decrypt(new byte[]{}, 134));
            // Any Throwable thrown during registration is caught below and logged, so
            // initApplication continues.
            VivoUnionSDK.registerMissOrderEventHandler(context, new MissOrderEventHandler() {
                @Override
                public void process(List list) {
                    LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{}, 222), HexDecryptUtils.decrypt(new byte[]{}, 196) + list);
                    // A null or empty list returns without reporting anything.
                    if (list != null && list.size() != 0) {
                        List<String> list1 = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) != null) {
                                LogUtil.d(HexDecryptUtils.decrypt(new byte[]{}, 63), HexDecryptUtils.decrypt(new byte[]{}, 8) + ((OrderResultInfo) list.get(i)).getCpOrderNumber());
                                // Only non-null entries with a non-empty product price add their
                                // transNo. For example, with entries [null, price "", price
                                // "6.00"], one transNo is reported.
                                if (!TextUtils.isEmpty(((OrderResultInfo) list.get(i)).getProductPrice())) {
                                    list1.add(((OrderResultInfo) list.get(i)).getTransNo());
                                }
                            }
                        }
                        LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{}, 134), HexDecryptUtils.decrypt(new byte[]{}, 51) + list1.size());
                        // The list can be empty when no entry qualified, and it is still passed
                        // on.
                        VivoUnionSDK.reportOrderComplete(list1);
                    }
                }
            });
        } catch (Throwable e) {
            LogUtil.e(HexDecryptUtils.decrypt(new byte[]{}, 32), Base64DecryptUtils.decrypt(new byte[]{}, 4) + e);
        }
    }

    /**
     * Every event goes to two receivers, this errorReporter and the stored callback, and each is
     * null-checked on its own. If both are the same object, it receives each event twice.
     */
    public void registerAccountCallback(Activity activity, ErrorReporter errorReporter) {
        LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{}, 160), Base64DecryptUtils.decrypt(new byte[]{}, 205));
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {

            @Override
            public void onVivoAccountLogin(String openId, String userName, String token) {
                LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{}, 59), Base64DecryptUtils.decrypt(new byte[]{}, 135) + userName);
                LoginAccountInfo account = new LoginAccountInfo();
                account.setUserName(userName);
                account.setToken(token);
                account.setOpenId(openId);
                UnionSdkManager.toAccountInfo(account);
                if (errorReporter != null) {
                    // On login, openId, userName and token are passed straight through
                    // reportError.
                    errorReporter.reportError(openId, userName, token);
                }
                if (getCallback(UnionSdkManager.this) != null) {
                    getCallback(UnionSdkManager.this).reportError(openId, userName, token);
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
                LogUtil.w(HexDecryptUtils.decrypt(new byte[]{}, 8), Base64DecryptUtils.decrypt(new byte[]{}, 191));
                if (errorReporter != null) {
                    // On cancel, both receivers get reset with no arguments.
                    errorReporter.reset();
                }
                if (getCallback(UnionSdkManager.this) != null) {
                    getCallback(UnionSdkManager.this).reset();
                }
            }

            @Override
            public void onVivoAccountLogout(int logoutCode) {
                LogUtil.w(Base64DecryptUtils.decrypt(new byte[]{}, 210), Base64DecryptUtils.decrypt(new byte[]{}, 44) + logoutCode);
                if (errorReporter != null) {
                    // On logout, the SDK's logout code is passed through unchanged as the error
                    // code.
                    errorReporter.setErrorCode(logoutCode);
                }
                if (getCallback(UnionSdkManager.this) != null) {
                    getCallback(UnionSdkManager.this).setErrorCode(logoutCode);
                }
            }
        });
    }

    public void logEvent(String accountId) {
    }

    /** Starts the login/pay SDK with the channel's app id (the one the pay order uses), then the missed-order handler and the privacy hand-off. */
    public void initApplication(Application application) {
        VivoConfigInfo configInfo = new VivoConfigInfo();
        // Consent is copied at init time, so later changes reach the SDK only through
        // agreePrivacy.
        configInfo.setPassPrivacy(AppSdk.getSdk().getPrivacyAccepted());
        VivoUnionSDK.init(application, TextFacade.shared().decodeText(Base64DecryptUtils.decrypt(new byte[0], 160)), configInfo);
        registerMissOrderHandler(application);
        // When consent is already accepted, this sets privacyAgreed right away, and repeated calls
        // return early.
        agreePrivacy(application);
    }
}
