/*
 * A dialog built from the login_tip layout whose two buttons each dismiss it and then notify the
 * optional LoginCallback. Retry calls onLogout and quit calls onCancel.
 */
package app.hook;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.yysg.kxlyl.vivo.R;

import app.sdk.callback.LoginCallback;

/** Shown when login is cancelled: log in again (onLogout) or quit (onCancel). */
public class LoginTipDialog extends Dialog {
    private LoginCallback listener;

    public LoginTipDialog(Context context) {
        super(context);
        // The back key and outside taps cannot close it, so the user must pick one of the two
        // buttons.
        setCancelable(false);
        setContentView(R.layout.login_tip);
        findViewById(R.id.login_tip_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a callback that shows
                // another dialog does not stack on top of this one.
                dismiss();
                // The listener may be unset; in that case the button only closes the dialog.
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
        findViewById(R.id.login_tip_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }
}
