/*
 * UI handler that shows a blocking error dialog built from its parameter map. The user can leave
 * it only by ending the process. showDialog reads a message from params and passes it to
 * ErrorDialog, whose ERROR-style layout replaces the base one. An empty or missing message is
 * replaced by a default text. The right button kills the current process, and it is the only exit:
 * the handler consumes back presses, and the dialog's own onBackPressed does nothing.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.ui.BaseUiHandler;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class ErrorPromptDialog extends BaseUiHandler {

    public ErrorPromptDialog(Activity activity, Map<String, String> map) {
        super(activity, map);
    }

    @Override
    public void onInit() {
        super.onInit();
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 244), Base64DecryptUtils.decrypt(new byte[]{}, 219));
    }

    @Override
    public void showDialog() {
        super.showDialog();
        String message = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 177));
        ErrorDialog dialog = new ErrorDialog(activity, message);
        dialog.show();
    }

    @Override
    public boolean handleBackPress() {
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 190), Base64DecryptUtils.decrypt(new byte[]{}, 223));
        // Always reports the back press as handled, whereas PayDialogController defers to the base
        // handler.
        return true;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    public int getDialogType() {
        return 1;
    }

    public static class ErrorDialog extends BaseDialog {

        public String message;

        public ErrorDialog(Context context, String message) {
            super(context);
            this.message = message;
            // Runs after super(context), so the views are already bound and message is assigned.
            initViews();
        }

        @Override
        public void setupLayout() {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            DialogContentView content = new DialogContentView(context, DialogContentView.Style.ERROR);
            setContentView(content, content.getDefaultLayoutParams());
            contentLayout = content;
        }

        public void initViews() {
            setTitleText(HexDecryptUtils.decrypt(new byte[]{}, 10));
            if (TextUtils.isEmpty(message)) {
                message = Base64DecryptUtils.decrypt(new byte[]{}, 183);
            }
            setContentText(message);
            View contentView = getContentView();
            if (contentView instanceof TextView) {
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 16 dp becomes 16 px at density 1.0 or
                // 48 px at density 3.0, truncated to int.
                int dip = (int) TypedValue.applyDimension(1, 16.0F, context.getResources().getDisplayMetrics());
                contentView.setPadding(dip, 0, 0, 0);
            }
            // No cancel listener or left button is wired, so this callback is the dialog's only
            // action.
            setRightButtonText(HexDecryptUtils.decrypt(new byte[]{}, 148))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Helpers.killCurrentProcess();
                            }
                        });
        }

        /**
         * The empty override stops the back key from cancelling the dialog.
         */
        @Override
        public void onBackPressed() {
        }
    }
}
