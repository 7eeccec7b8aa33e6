/*
 * Shows an ad as a vertical stack of an icon, a one-line title and an action button, and reports
 * clicks on any of them to one listener. The constructors build the three children once.
 * bindAdModel then fills them from an AdData: the icon comes either from the disk cache on the
 * calling thread or from ImageLoader, with the result posted back to the view. Clicks on the whole
 * view build a ClickInfo from the touch coordinates saved in onTouchEvent, while the icon and the
 * button pass on their own ClickInfo. Every path stamps adType before calling the listener.
 */
package com.vivo.mobilead.unified.base.view.icon;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdData;
import com.vivo.ad.view.shape.DrawableFactory;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.model.ClickInfo;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.clickable.AreaClickableAdWidget;
import com.vivo.mobilead.unified.base.view.clickable.ClickOverlayAdView;
import com.vivo.mobilead.util.AdDataUtils;
import com.vivo.mobilead.util.ResourceUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.image.task.ImageLoader;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback2;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

public class AdIconView extends LinearLayout implements S8View {

    private ClickOverlayAdView actionButton;
    private AreaClickableAdWidget iconView;
    /**
     * View-local coordinates of the last ACTION_UP, read by the whole-view click handler; they
     * stay 0 until the first touch ends.
     */
    private float touchX;
    private float touchY;
    /**
     * The single click receiver; while it is null, clicks from all three sources are dropped.
     */
    private AdWidgetClickListener itemClickListener;
    /**
     * Only the (Context, int) constructor sets this, after delegation finishes; the other
     * constructors leave it 0.
     */
    private int adType;

    private TextView nameView;
    private String reservedText = Base64DecryptUtils.decrypt(new byte[]{}, 98);
    private String spareText = Base64DecryptUtils.decrypt(new byte[]{}, 233);
    private String extraText = Base64DecryptUtils.decrypt(new byte[]{}, 186);
    /**
     * True when the device is in portrait; it selects the larger icon and the wider gap above the
     * button.
     */
    private boolean isBigScreen;

    public AdIconView(Context context, int adType) {
        this(context, null);
        // Assigned after initViews has run, which works because the click handlers read adType
        // only when a click happens.
        this.adType = adType;
    }

    public AdIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initViews(context);
    }

    private void initViews(Context context) {

        isBigScreen = DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT;

        //添加整体点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    ClickInfo clickInfo = new ClickInfo();
                    // If create, handlerJump or getArea throws, the empty ClickInfo made above is
                    // sent instead, so the listener still gets the click.
                    try {
                        clickInfo = ClickInfo
                                .create((int) touchRawX, (int) touchRawY, (int) touchX, (int) touchY, false, ClickArea.ClickConfig.DEFAULT)
                                .setAdType(adType).setJumpType(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
                    } catch (Throwable ignored) {

                    }

                    itemClickListener.onClick(view, clickInfo);
                }
            }
        });

        //icon
        iconView = new AreaClickableAdWidget(context, DensityUtils.dp2px(context, 13.0f));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams iconParams = null;
        // The icon is square, 58.3dp per side in portrait and 48.6dp otherwise, and FIT_XY
        // stretches the image to fill it.
        if (isBigScreen) {
            int iconWidthBig = DensityUtils.dp2px(context, 58.3f);
            iconParams = new LinearLayout.LayoutParams(iconWidthBig, iconWidthBig);
        } else {
            int normalIconSize = DensityUtils.dp2px(context, 48.6f);
            iconParams = new LinearLayout.LayoutParams(normalIconSize, normalIconSize);
        }

        iconView.setOnADWidgetClickListener(new AdWidgetClickListener() {
            @Override
            public void onClick(View view, ClickInfo clickInfo) {
                if (itemClickListener != null) {
                    // Only the ad type is added here; coordinates and area come from the icon
                    // widget's own ClickInfo.
                    clickInfo.setAdType(adType);
                    itemClickListener.onClick(view, clickInfo);
                }
            }
        });

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // With at most 5 ems on one line and an end ellipsis, a long title is cut and ends in an
        // ellipsis rather than wrapping.
        nameView.setMaxEms(5);
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 45)));
        LinearLayout.LayoutParams nameParas = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParas.topMargin = DensityUtils.dp2px(context, 6.0f);

        //action
        actionButton = new ClickOverlayAdView(context);
        actionButton.setBackground(DrawableFactory.createRounded(context,12, HexDecryptUtils.decrypt(new byte[]{}, 77)));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        actionButton.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 1)));
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setIncludeFontPadding(false);

        // The button has a fixed size of 67dp by 24dp, whatever the length of its text.
        LinearLayout.LayoutParams actionParas =
                new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 67f),
                        DensityUtils.dp2px(context, 24f));
        actionParas.topMargin = DensityUtils.dp2px(context, 6f);
        // Portrait puts 8dp between the title and the button; landscape puts 6dp.
        if (isBigScreen) {
            actionParas.topMargin = DensityUtils.dp2px(context, 8f);
        } else {
            actionParas.topMargin = DensityUtils.dp2px(context, 6f);
        }

        actionButton.setOnADWidgetClickListener(new AdWidgetClickListener() {
            @Override
            public void onClick(View view, ClickInfo clickInfo) {
                // Here a null ClickInfo from the button widget drops the click instead of sending
                // it on.
                if (itemClickListener != null && clickInfo != null) {
                    clickInfo.setAdType(adType);
                    itemClickListener.onClick(view, clickInfo);
                }
            }
        });

        // The order of these calls fixes the vertical order: icon on top, then title, then button.
        addView(iconView, iconParams);
        addView(nameView, nameParas);
        addView(actionButton, actionParas);
    }

    public void bindAdModel(AdData adModel) {

        // A null model returns early and leaves whatever content was bound before.
        if (adModel == null) {
            return;
        }

        String imageUrl = AdDataUtils.getIconUrl(adModel);
        String title = AdDataUtils.getTitle(adModel);
        String buttonText = AdDataUtils.getButtonText(getContext(), adModel);

        // URLs with this suffix are fetched through the image loader instead of the cache
        boolean loadAsync = ((!TextUtils.isEmpty(imageUrl)) && imageUrl.endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 57)));

        // Cache path: the bitmap is decoded synchronously on the calling thread, and a bundled
        // resource bitmap is shown when the cache has nothing for the URL.
        if (!loadAsync) {
            Bitmap iconBitmap = DiskCache.getInstance().decodeBitmap(imageUrl);
            if (iconBitmap != null) {
                iconView.setImageBitmap(iconBitmap);
            } else {
                iconView.setImageBitmap(ResourceUtils.getBitmap(getContext(),
                        Base64DecryptUtils.decrypt(new byte[]{}, 173)));
            }
        } else {
            // Async path: the icon keeps its current image until one of the callbacks below posts
            // a result.
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadCallback2() {
                @Override
                public void onSuccess(String cacheFile, final byte[] bytes, final File file) {

                    // The callback may not run on the UI thread, so the image update is posted to
                    // this view's message queue before it touches iconView.
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            iconView.setImageData(bytes, file);
                        }
                    });

                }

                @Override
                public void onFail(VivoAdError vivoAdError) {
                    // On load failure a bundled fallback bitmap is shown, posted the same way as a
                    // success.
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            iconView.setImageBitmap(ResourceUtils.getBitmap(getContext(),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 181)));
                        }
                    });
                }
            });
        }

        // Title and button text are set at once, even when the icon is still loading.
        nameView.setText(title);
        actionButton.setText(buttonText);

    }

    public void setOnADWidgetItemClickListener(AdWidgetClickListener listener) {
        // Replaces any earlier listener; passing null turns click reporting off.
        this.itemClickListener = listener;
    }

    /**
     * Screen-absolute coordinates of the same ACTION_UP, passed as the raw values to
     * ClickInfo.create.
     */
    private float touchRawX;
    private float touchRawY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are stored only on ACTION_UP, and before super.onTouchEvent, so they are in
        // place when the click handler built on that release runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();
        }
        // Returning the superclass result keeps normal click handling, which is what fires the
        // whole-view OnClickListener.
        return super.onTouchEvent(event);
    }
}
