/*
 * Dialog that inflates R.layout.dialog_exit and wires its confirm button. Each of the three
 * constructors calls the matching Dialog constructor and then initView, so the view is built as
 * soon as the dialog is created. Pressing confirm saves the boolean true under a key through
 * StorageUtils, sends one report event, and then dismisses. Back presses and outside touches do
 * not close it, so in the code shown the confirm button is the only way out.
 */
package app.exit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.report.ReportClient;
import com.yysg.kxlyl.vivo.R;

import sdk.game.base.common.util.StorageUtils;

public class ExitDialog extends Dialog {

    public ExitDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_exit,
                null);
        v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store and the report both run before dismiss(), so both happen on every
                // confirm click.
                StorageUtils.saveValue(HexDecryptUtils.decrypt(new byte[]{}, 59),
                        HexDecryptUtils.decrypt(new byte[]{}, 94), true);
                ReportClient.report(HexDecryptUtils.decrypt(new byte[]{}, 177));
                dismiss();
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(v);
    }

    public ExitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * The cancelable argument takes effect only until initView runs setCancelable(false), which
     * replaces it.
     */
    public ExitDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }
}
