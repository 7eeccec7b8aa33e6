/*
 * Shows a dialog in which the user types a code and either submits it or closes the dialog.
 * onCreate builds the view through initViews, sizes the window, and lets a touch outside cancel
 * the dialog. onClick fades the tapped view in and then routes by view id. A typed code reaches a
 * CDKeyListener only if setListener was called beforehand; otherwise the code is dropped.
 */
package app.ads.bridge;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.yysg.kxlyl.vivo.R;

public class CDKeyDialog extends Dialog implements View.OnClickListener {
    /**
     * The view references are filled by initViews, so they stay null until onCreate has run.
     */
    public ImageView confirmButton;
    public CDKeyListener listener;
    public EditText codeInput;
    public ImageView closeButton;
    public LayoutInflater mInflater;


    public interface CDKeyListener {
        void startUseCDKey(String code);
    }

    public CDKeyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Width is a fraction of the display width in pixels and height wraps the content; for
     * example, scale 0.9 on a 1080-pixel-wide screen gives (int) 972.0 = 972.
     */
    public void setDialogWidth(float scale) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        double w = getContext().getResources().getDisplayMetrics().widthPixels;

        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int width = (int) (w * scale);

        params.height = height;
        params.width = width;

        window.setAttributes(params);
    }

    public void setListener(CDKeyListener listener) {
        this.listener = listener;
    }

    public void initViews() {
        Context context = getContext();
        context.getPackageName();
        mInflater = (LayoutInflater) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 180));
        // The layout is inflated without a parent and then becomes the dialog's content view, so
        // the dialog owns this view tree.
        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.jzd, null);


        closeButton = layout.findViewById(R.id.tze);
        codeInput = layout.findViewById(R.id.q3);
        confirmButton = layout.findViewById(R.id.op0);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        setContentView(layout);
        Window window = getWindow();
        // A transparent window background means only the inflated layout's own drawing is visible
        // around the content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // The fade runs for every tapped view, including the close button, before the id check.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f);
        anim.setDuration(300).start();
        if (v.getId() == R.id.op0) {
            String code = codeInput.getText().toString();
            // Only a truly empty field shows the short toast. Whitespace-only text is not empty
            // under TextUtils.isEmpty, so it is still passed to the listener.
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 17), Toast.LENGTH_SHORT).show();
            } else {
                if (listener != null) {
                    listener.startUseCDKey(code);
                }
            }
        } else if (v.getId() == R.id.tze) {
            CDKeyDialog.this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and content must exist before the window is sized and shown, so initViews comes
        // first.
        initViews();
        setDialogWidth(0.9f);
        setCanceledOnTouchOutside(true);
    }
}
