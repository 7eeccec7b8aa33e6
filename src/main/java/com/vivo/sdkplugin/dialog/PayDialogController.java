/*
 * UI handler that runs a consent step or a payment confirmation and reports the outcome through
 * AuthManager. showDialog reads a type from params, reports an event, and builds either
 * ProtocolDialog or PayConfirmDialog; any other type closes the handler and reports failure 107.
 * Declining or backing out fails with 101 for the protocol and 106 for payment. Confirming payment
 * sends a PayCommand, pays with the returned info, and maps the result code to success or failure.
 * Cancelling a dialog closes the handler through the listener set in showDialog.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.callback.PayListener;
import com.vivo.sdkplugin.command.PayCommand;
import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.session.AuthManager;
import com.vivo.unionsdk.session.SdkController;
import com.vivo.unionsdk.ui.BaseUiHandler;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class PayDialogController extends BaseUiHandler {

    /**
     * Holds the last dialog built by showDialog. onInit resets its tap guard when the handler is
     * initialised again.
     */
    private BaseDialog dialog;

    public PayDialogController(Activity activity, Map<String, String> map) {
        super(activity, map);
    }

    /**
     * Wraps the single status in a one-element array for the reporter.
     */
    public static void reportEvent(Context context, String event, String status) {
        PayReporter.reportWithParams(context, event, new String[]{status});
    }

    @Override
    public void onInit() {
        super.onInit();
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 120), Base64DecryptUtils.decrypt(new byte[]{}, 123));
        if (dialog != null) {
            dialog.resetClicked();
        }
        // One particular type aborts at init: the handler closes and reports failure 102 before
        // any dialog is shown.
        String type = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 142));
        if (TextUtils.equals(type, HexDecryptUtils.decrypt(new byte[]{}, 189))) {
            close();
            AuthManager.getInstance().onAuthFailed(102);
        }
    }

    @Override
    public void showDialog() {
        super.showDialog();
        String type = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 180));
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 43), Base64DecryptUtils.decrypt(new byte[]{}, 38) + type);
        // Selects the dialog by type; a missing type is matched as "null"
        String typeValue = String.valueOf(type);
        // The hash comparison only narrows the match and equals decides, so a different string
        // with the same hash still falls through to the final branch.
        int hashCode = typeValue.hashCode();
        int index = -1;
        if (hashCode == 49 && typeValue.equals(HexDecryptUtils.decrypt(new byte[]{}, 178))) {
            index = 0;
        } else if (hashCode == 50 && typeValue.equals(Base64DecryptUtils.decrypt(new byte[]{}, 50))) {
            index = 1;
        }
        if (index == 0) {
            PayReporter.reportWithParams(activity, Base64DecryptUtils.decrypt(new byte[]{}, 191), new String[0]);
            dialog = new ProtocolDialog(activity);
        } else if (index == 1) {
            PayReporter.reportWithParams(activity, HexDecryptUtils.decrypt(new byte[]{}, 22), new String[0]);
            dialog = new PayConfirmDialog(activity);
        } else {
            close();
            AuthManager.getInstance().onAuthFailed(107);
        }
        if (dialog != null) {
            // The decline buttons, the back key and the end of payment all call cancel(), so each
            // of these paths closes the handler here.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    close();
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean handleBackPress() {
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 177), Base64DecryptUtils.decrypt(new byte[]{}, 82));
        // Logs, then defers to the base handler's back handling.
        return super.handleBackPress();
    }

    @Override
    public int getDialogType() {
        return 1;
    }

    public static class PayConfirmDialog extends BaseDialog {

        public PayConfirmDialog(Context context) {
            super(context);
            initViews();
        }

        public void initViews() {
            setTitleText(HexDecryptUtils.decrypt(new byte[]{}, 108));
            setContentText(HexDecryptUtils.decrypt(new byte[]{}, 134));
            setRightButtonText(HexDecryptUtils.decrypt(new byte[]{}, 216))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportEvent(getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 90), Base64DecryptUtils.decrypt(new byte[]{}, 165));
                            // Dismissing does not fire the cancel listener, so the handler stays
                            // open while payment runs. The later cancel() calls in the callbacks
                            // fire it.
                            dismiss();
                            PayCommand payCommand = new PayCommand();
                            // The command's params come from AuthManager at click time, not from
                            // this handler's map.
                            payCommand.setParams(AuthManager.getInstance().getParams());
                            SdkController.getInstance().sendPayCommand(payCommand, new PayListener() {
                                @Override
                                public void onPayInfo(final VivoPayInfo payInfo) {
                                    // Missing pay info fails with 105 and cancels, which closes
                                    // the handler.
                                    if (payInfo == null) {
                                        AuthManager.getInstance().onAuthFailed(105);
                                        cancel();
                                        return;
                                    }
                                    // The host context is the Activity that showDialog passed in,
                                    // so this cast holds for dialogs built there.
                                    Activity activity = (Activity) getHostContext();
                                    LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 28), HexDecryptUtils.decrypt(new byte[]{}, 168));
                                    SdkManager.getInstance().getProxyClient().payV2(activity, payInfo, new VivoPayCallback() {
                                        @Override
                                        public void onVivoPayResult(int code, OrderResultInfo orderResult) {
                                            // 0 counts as success. Any other pay result code goes
                                            // to onAuthFailed unchanged, so it shares one failure
                                            // channel with the handler's own codes.
                                            if (code == 0) {
                                                AuthManager.getInstance().onAuthSuccess();
                                            } else {
                                                AuthManager.getInstance().onAuthFailed(code);
                                            }
                                            cancel();
                                        }
                                    });
                                }
                            }, getContext().getPackageName());
                        }
                    });
            setLeftButtonText(HexDecryptUtils.decrypt(new byte[]{}, 213))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportEvent(getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 147), HexDecryptUtils.decrypt(new byte[]{}, 105));
                            // Cancels first, which closes the handler, and then reports 106, the
                            // same code as a back press.
                            cancel();
                            AuthManager.getInstance().onAuthFailed(106);
                        }
                    });
            LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 170), HexDecryptUtils.decrypt(new byte[]{}, 71));
        }

        @Override
        public void onBackPressed() {
            // super cancels the dialog because it is cancelable by default, which closes the
            // handler through the listener. The event and failure 106 are reported afterwards.
            super.onBackPressed();
            reportEvent(getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 113), Base64DecryptUtils.decrypt(new byte[]{}, 81));
            AuthManager.getInstance().onAuthFailed(106);
        }
    }

    public static class ProtocolDialog extends BaseDialog {

        public ProtocolDialog(Context context) {
            super(context);
            initViews();
        }

        public void initViews() {
            setTitleText(HexDecryptUtils.decrypt(new byte[]{}, 76));
            setContentText(Base64DecryptUtils.decrypt(new byte[]{}, 39));
            setRightButtonText(HexDecryptUtils.decrypt(new byte[]{}, 20))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignore repeated taps until the flag is reset
                            if (clicked) {
                                return;
                            }
                            // Only resetClicked in onInit clears the flag, so the browser opens at
                            // most once per initialisation.
                            clicked = true;
                            reportEvent(getContext(), HexDecryptUtils.decrypt(new byte[]{}, 122), HexDecryptUtils.decrypt(new byte[]{}, 69));
                            // This button neither cancels nor reports an outcome, so the dialog
                            // stays open behind the browser.
                            Helpers.openByBrowser((Activity) getHostContext(), HexDecryptUtils.decrypt(new byte[]{}, 10));
                        }
                    });
            setLeftButtonText(HexDecryptUtils.decrypt(new byte[]{}, 16))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportEvent(getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 199), HexDecryptUtils.decrypt(new byte[]{}, 88));
                            // Reports 101 before cancelling, the reverse of PayConfirmDialog's
                            // decline order. Both orders end with the handler closed.
                            AuthManager.getInstance().onAuthFailed(101);
                            cancel();
                        }
                    });
            LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 122), HexDecryptUtils.decrypt(new byte[]{}, 82));
        }

        @Override
        public void onBackPressed() {
            // A back press counts as declining, with the same code 101 as the left button, after
            // super has cancelled the dialog.
            super.onBackPressed();
            reportEvent(getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 100), Base64DecryptUtils.decrypt(new byte[]{}, 142));
            AuthManager.getInstance().onAuthFailed(101);
        }
    }
}
