/*
 * Builds a full-screen, transparent promotional dialog from a layout resource looked up by name at
 * run time, then sizes its content panel, banner image and close icon in code to suit the screen's
 * orientation. The constructor runs initViews, which inflates the layout, reads a stored layout
 * mode that decides how two stacked sections are ordered, and wires three clickable views to
 * listener fields. The public setters fill those fields afterwards, and two of them also show or
 * hide the matching button, so they rely on initViews having already found the views.
 */
package app.config.xml;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.toast.DensityUtils;
import app.util.AppLogger;
import app.util.PrefsStore;

public class PromoDialog2 extends Dialog {

    /**
     * Read from PrefsStore with a default of 0. Only 0 and 1 change the layout, each picking an
     * order for the two stacked sections; any other value keeps the order set in the layout file.
     */
    public int layoutMode;
    /**
     * Invoked by firstButton's click handler, not by closeIcon; setCloseListener also hides
     * firstButton when this is null.
     */
    public View.OnClickListener closeListener = null;
    public View.OnClickListener secondListener = null;
    /**
     * Invoked by closeIcon before the dialog dismisses itself.
     */
    public View.OnClickListener firstListener = null;
    public int topLayoutId;
    public int bottomLayoutId;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public LinearLayout contentLayout;
    public ImageView bannerImage;
    public View secondButton;
    public View firstButton;
    public ImageView closeIcon;

    /**
     * Building the views in the constructor means every field is set before any setter can run.
     */
    public PromoDialog2(Context context) {
        super(context);
        initViews(context);
    }

    public void initViews(Context context) {
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        // Every view lookup and size adjustment below runs only inside the check on this id, so a
        // dialog whose layout is not resolved stays empty.
        int layoutId = res.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 27) ,HexDecryptUtils.decrypt(new byte[]{}, 35), packageName);       
        // 获取布局模式
        layoutMode =  PrefsStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 49), Base64DecryptUtils.decrypt(new byte[]{}, 151), 0);
        if (layoutId != -1) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, null);
            int containerResId = context.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 89) ,Base64DecryptUtils.decrypt(new byte[]{}, 233), context.getPackageName());
            int imageId = context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 198) ,Base64DecryptUtils.decrypt(new byte[]{}, 36), context.getPackageName());
            contentLayout = layout.findViewById(containerResId);
            bannerImage = layout.findViewById(imageId);
            firstButton = layout.findViewById(context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 97) ,HexDecryptUtils.decrypt(new byte[]{}, 158), context.getPackageName()));
            secondButton = layout.findViewById(context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 208) ,HexDecryptUtils.decrypt(new byte[]{}, 105), context.getPackageName()));
            closeIcon = layout.findViewById(context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 186) ,HexDecryptUtils.decrypt(new byte[]{}, 251), context.getPackageName()));
            bottomLayoutId = getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 145), Base64DecryptUtils.decrypt(new byte[]{}, 235), getContext().getPackageName());
            topLayoutId = getContext().getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 17), Base64DecryptUtils.decrypt(new byte[]{}, 215), getContext().getPackageName());
                // topLayout holds the view whose id is bottomLayoutId, and bottomLayout the view
                // whose id is topLayoutId, so each mode branch below places one of these two views
                // under the other.
                topLayout = layout.findViewById(bottomLayoutId);
                bottomLayout = layout.findViewById(topLayoutId);
                // Mode 0 puts bottomLayout 20 dp below topLayout, and mode 1 puts topLayout 20 dp
                // below bottomLayout; each branch replaces the view's layout params with a
                // full-width, wrap-content set.
                if (layoutMode == 0) {
                    // 布局1
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.addRule(RelativeLayout.BELOW, bottomLayoutId);
                    layoutParams.topMargin = DensityUtils.dpToPx(context, 20);
                    bottomLayout.setLayoutParams(layoutParams);
                } else if (layoutMode == 1) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.addRule(RelativeLayout.BELOW, topLayoutId);
                    layoutParams.topMargin = DensityUtils.dpToPx(context, 20);
                    topLayout.setLayoutParams(layoutParams);
                }
            // The close icon starts a 300 ms alpha animation, calls firstListener if one is set,
            // and then dismisses the dialog.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(v, View.ALPHA, 0F,1F);
                    alpha.setDuration(300);
                    alpha.start();
                    if (firstListener != null) {
                        firstListener.onClick(v);
                    }
                    dismiss();
                }
            });
            // firstButton forwards to closeListener and never dismisses the dialog, so the
            // listener must call dismiss itself if the dialog should close.
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                }
            });

            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (secondListener != null) {
                        secondListener.onClick(v);
                    }
                }
            });
            // 获取手机宽高
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getWindow is available here because Dialog creates its window in its constructor,
            // before any content view is set.
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int deviceWidth = displayMetrics.widthPixels;
            int deviceHeight = displayMetrics.heightPixels;
            // imageSize is the banner's fixed height in both orientations and also shrinks the
            // content panel in landscape.
            int imageSize = DensityUtils.dpToPx(context, 60);

            // dialog高度
            int dialogHeight = DensityUtils.dpToPx(context, 340);
            // 输出到log中
            String message = HexDecryptUtils.decrypt(new byte[]{}, 230) + dialogHeight + Base64DecryptUtils.decrypt(new byte[]{}, 225) + deviceWidth + HexDecryptUtils.decrypt(new byte[]{}, 203) + deviceHeight;
            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 75), message);
            // 横屏
            if (deviceWidth > deviceHeight) {
                int height;
                if (dialogHeight > deviceHeight) {
                    height = deviceHeight;
                } else {
                    height = dialogHeight;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height - imageSize
                        , height - imageSize - DensityUtils.dpToPx(context, 10));
                // The negative bottom margin lets the centred panel extend imageSize below its
                // centred position, which shifts it down to leave room for the banner above it.
                layoutParams.bottomMargin = - imageSize;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentLayout.setLayoutParams(layoutParams);
// 输出到log中
                String heightmessage = HexDecryptUtils.decrypt(new byte[]{}, 61) + height;
                AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 249), heightmessage);

// 输出到log中
                String imagesizemessage = HexDecryptUtils.decrypt(new byte[]{}, 110) + imageSize;
                AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 51), imagesizemessage);

                // The banner spans height minus 70 dp on each side, so in the example above (70 dp
                // at 140 px) it is 400 px wide by 120 px tall. Its negative bottom margin pulls it
                // down by 34 dp so it overlaps the top edge of the panel.
                int m = DensityUtils.dpToPx(context, 70);
                RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(height - 2*m, imageSize);
                imageLayoutParams.bottomMargin = DensityUtils.dpToPx(context, -34);
                imageLayoutParams.topMargin = DensityUtils.dpToPx(context, 10);

                imageLayoutParams.addRule(RelativeLayout.ABOVE, containerResId);
                imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerImage.setLayoutParams(imageLayoutParams);
                // The close icon is a 40 dp square placed to the right of the banner and nudged 18
                // dp down.
                int size = DensityUtils.dpToPx(context, 40);
                RelativeLayout.LayoutParams mimageLayoutParams = new RelativeLayout.LayoutParams(size, size);
                mimageLayoutParams.addRule(RelativeLayout.RIGHT_OF, imageId);
                mimageLayoutParams.leftMargin = DensityUtils.dpToPx(context, 10);
                mimageLayoutParams.topMargin = DensityUtils.dpToPx(context, 18);
                closeIcon.setLayoutParams(mimageLayoutParams);
            } else {
                // 左右边距
                int width = DensityUtils.dpToPx(context, 30);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dialogHeight
                        );
                layoutParams.rightMargin = width;
                layoutParams.leftMargin = width;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentLayout.setLayoutParams(layoutParams);
                int m = DensityUtils.dpToPx(context, 70);
                // The banner is matched to the parent's width less 70 dp on each side, and is
                // pulled 22 dp down to overlap the panel's top edge.
                RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageSize);
                imageLayoutParams.rightMargin = m;
                imageLayoutParams.leftMargin = m;
                imageLayoutParams.bottomMargin = DensityUtils.dpToPx(context, -22);
                imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imageLayoutParams.addRule(RelativeLayout.ABOVE, containerResId);
                bannerImage.setLayoutParams(imageLayoutParams);
            }
            // Android requires window features to be requested before setContentView, so this call
            // has to come first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Window window = getWindow();
            // A transparent background, zero decor padding, a full-screen window size and no
            // dimming together leave only the inflated layout visible over the screen behind it.
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setDimAmount(0.0F);
            }
        }
    }

    /**
     * Passing null hides firstButton, and passing a listener shows it. This dereferences
     * firstButton, so it relies on initViews having found that view.
     */
    public void setCloseListener(View.OnClickListener listener) {
        firstButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        closeListener = listener;
    }

    /**
     * Unlike the other two setters, this changes no visibility, because closeIcon stays shown and
     * always dismisses the dialog.
     */
    public void setFirstListener(View.OnClickListener listener) {
        firstListener = listener;
    }

    public void setSecondListener(View.OnClickListener listener) {
        // Visibility follows the same rule as setCloseListener, this time applied to secondButton.
        secondButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        secondListener = listener;
    }
}
