package ad.nativeview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.widget.AdContainer;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.DeviceUtil;
import com.yysg.kxlyl.vivo.R;

import java.util.Random;

import ad.support.AdLayoutHelper;
import ads.banner.view.BannerAdView;
import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.NativeAdView;
import app.init.AppSdk;
import app.manager.AdManager;
import ad.manager.AdCallback;
import app.promo.banner.ConfigManager;
import app.toast.DensityUtils;
import app.toast.ViewUtils;
import app.util.AppLogger;
import app.util.IntPair;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupDialogView extends BannerAdView {
    public RelativeLayout container;
    public String type;
    public ImageView closeButton;

    public ImageView closeButton2;
    public ImageView closeButton3;
    public ImageView closeButton4;
    public ImageView closeButton5;

    public ViewGroup rootView;

    public AdContainer adContainer;

    public PopupDialogView(@NonNull Context context, NativeAdView plgView) {
        super(context, plgView);
    }

    @Override
    public void initViews() {
        FrameLayout.LayoutParams params;
        type = adCallback.getAdType();
        if (TextUtils.equals(type, HexDecryptUtils.decrypt(new byte[]{}, 27))) {
            rootView = new FrameLayout(getContext());
            rootView.setBackgroundColor(-1);
            adContainer = new AdContainer(getContext());
            rootView.addView(adContainer);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.s_, null);
            container = rootView.findViewById(R.id.hv_);
            adContainer = rootView.findViewById(R.id.dx_);
            closeButton = rootView.findViewById(R.id.close_view);
            closeButton2 = rootView.findViewById(R.id.close_view2);
            closeButton3 = rootView.findViewById(R.id.close_view3);
            closeButton4 = rootView.findViewById(R.id.close_view4);
            closeButton5 = rootView.findViewById(R.id.close_view5);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        NativeAdBinder.Builder builder = new NativeAdBinder.Builder(rootView);
        builder.setDescViewId(R.id.dx_);

        this.builder = builder;

        setupClickListeners();

        views.add(container);
        views.add(adContainer);

        params.gravity = Gravity.CENTER;
        addView(rootView, params);
    }

    @Override
    public String getAdTag() {
        return adCallback.getAdType();
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public boolean isValid() {
        setEnabled(false);
        setClickable(false);
        FrameLayout.LayoutParams bannerLayoutParams;
        IntPair pair = DeviceUtil.getScreenSize(AppSdk.getInstance().getContext());
        int configWidth = Integer.parseInt(adCallback.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 59)));
        int configHeight = Integer.parseInt(adCallback.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 193)));

        int width = pair.getFirst();
        int height = pair.getSecond();

        if (configWidth == 0 || configHeight == 0) {
            if (ViewUtils.isTablet(AppSdk.getInstance().getContext())) {
                configWidth = width;
                configHeight = -2;
            } else {
                configHeight = height;
                configWidth = -2;
            }

        }
        Pair<Integer, Integer> entry = pickRandomEntry(adCallback.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 137)));
        int xPercent = entry.first;
        int yPercent = entry.second;

        float widthW = width / 100f;
        float heightW = height / 100f;
        int configLeftMargin = Integer.parseInt(adCallback.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 183)));
        int configTopMargin = Integer.parseInt(adCallback.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 223)));


        if (!adCallback.getPlacement().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 224)) && !adCallback.getPlacement().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 44))) {
            bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 138), Base64DecryptUtils.decrypt(new byte[]{}, 0) + adCallback.getSlotId());
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 1), HexDecryptUtils.decrypt(new byte[]{}, 157) + width);
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 132), HexDecryptUtils.decrypt(new byte[]{}, 203) + height);
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 86), Base64DecryptUtils.decrypt(new byte[]{}, 106) + configWidth);
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 112), Base64DecryptUtils.decrypt(new byte[]{}, 177) + configHeight);
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 201), HexDecryptUtils.decrypt(new byte[]{}, 164) + xPercent);
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 183), HexDecryptUtils.decrypt(new byte[]{}, 151) + yPercent);

        try {
            String osType = "";
            if (!TextUtils.isEmpty(adCallback.getOsType())) {
                osType = adCallback.getOsType().toLowerCase();
            }

            if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 128))) {

                bannerLayoutParams = new FrameLayout.LayoutParams(-1, 200);
                bannerLayoutParams.gravity = Gravity.CENTER;

            } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 29))) {

                int padding = DensityUtils.dp(getContext(), 10);
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 81), Base64DecryptUtils.decrypt(new byte[]{}, 241) + adCallback.getPlacement());
                if (!adCallback.getPlacement().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 145)) && !adCallback.getPlacement().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 232))) {
                    setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 39)));
                    bannerLayoutParams.height = -1;
                } else {
                    bannerLayoutParams.height = -2;
                    bannerLayoutParams.gravity = Gravity.CENTER;
                }

                if (TextUtils.equals(osType, HexDecryptUtils.decrypt(new byte[]{}, 196))) {
                    ViewGroup.LayoutParams b2 = container.getLayoutParams();
                    b2.height = b2.width = width;
                    container.setLayoutParams(b2);
                }

                String channel = adCallback.getChannel();
                Activity activity = AppSdk.getInstance().getCurrentActivity();
                Configuration overrideConfiguration = activity.getResources()
                        .getConfiguration();

                int getScreenOrientation = overrideConfiguration.orientation;

                if (TextUtils.equals(osType, HexDecryptUtils.decrypt(new byte[]{}, 124)) && channel.contains(Base64DecryptUtils.decrypt(new byte[]{}, 240)) && getScreenOrientation == 2) {
                    ViewGroup.LayoutParams b2 = container.getLayoutParams();
                    b2.width = width * 3 / 4;
                    b2.height = width * 3 / 4 * 3 / 4;
                    container.setLayoutParams(b2);
                }

                if (TextUtils.equals(osType, Base64DecryptUtils.decrypt(new byte[]{}, 145)) || TextUtils.equals(osType, HexDecryptUtils.decrypt(new byte[]{}, 252)) || TextUtils.equals(osType, Base64DecryptUtils.decrypt(new byte[]{}, 138))) {
                    container.setPadding(padding, padding, padding, padding);
                    container.setBackgroundResource(R.drawable.olu);
                    if (ConfigManager.getInstance().getLayoutMode() == 0) {
                        closeButton2.setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.pde).setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }

                if (TextUtils.equals(osType, HexDecryptUtils.decrypt(new byte[]{}, 243))) {
                    int timer = adCallback.getIntValue(HexDecryptUtils.decrypt(new byte[]{}, 182));
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 103), Base64DecryptUtils.decrypt(new byte[]{}, 165) + timer);
                    if (timer > 0) {
                        closeButton3.setVisibility(View.VISIBLE);
                        closeButton4.setVisibility(View.VISIBLE);
                        closeButton5.setVisibility(View.VISIBLE);
                        if (timer >= 20) {
                            timer = 20;
                        } else if (timer < 10) {
                            timer = 10;
                        }
                        resizeCloseButton(timer);
                    }
                }

            } else {

                type = Base64DecryptUtils.decrypt(new byte[]{}, 255);

                if (!adCallback.getPlacement().contains(HexDecryptUtils.decrypt(new byte[]{}, 25))
                        && TextUtils.equals(osType, Base64DecryptUtils.decrypt(new byte[]{}, 147))
                        && configWidth < DensityUtils.dp(AppSdk.getInstance().getContext(), 240f)) {
                    configWidth = DensityUtils.dp(AppSdk.getInstance().getContext(), 240f);
                    configHeight = configWidth;
                }

                if (adCallback.getPlacement().contains(Base64DecryptUtils.decrypt(new byte[]{}, 70))) {
                    AdCallback adCallback = AdManager.adCallback;
                    if (adCallback != null && !adCallback.isAllowed(this.adCallback.getPlacement(), this.adCallback.getAdType(), true, true, false)) {
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 91));
                        configHeight = pair.getFirst() / 3;
                        configWidth = configHeight;
                    }
                }

                if (configHeight == 0) configHeight = -2;
                if (configWidth == 0) configWidth = -2;

                bannerLayoutParams.width = configWidth;
                bannerLayoutParams.height = configHeight;
                if (configLeftMargin != 0)
                    bannerLayoutParams.leftMargin = configLeftMargin;

                if (configTopMargin != 0)
                    bannerLayoutParams.topMargin = configTopMargin;

                if (TextUtils.equals(osType, HexDecryptUtils.decrypt(new byte[]{}, 210))) {
                    FrameLayout.LayoutParams rb = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    rb.height = bannerLayoutParams.height = (int) (bannerLayoutParams.width * 0.9);
                    rootView.setLayoutParams(rb);
                }

                adCallback.putDebugValue(HexDecryptUtils.decrypt(new byte[]{}, 179), "" + configWidth);
                adCallback.putDebugValue(Base64DecryptUtils.decrypt(new byte[]{}, 150), "" + configHeight);
                adCallback.putDebugValue(Base64DecryptUtils.decrypt(new byte[]{}, 149), "" + configLeftMargin);
                adCallback.putDebugValue(Base64DecryptUtils.decrypt(new byte[]{}, 191), "" + configTopMargin);

                ViewGroup.LayoutParams adContainerParams = adContainer.getLayoutParams();

                if (TextUtils.equals(osType, HexDecryptUtils.decrypt(new byte[]{}, 34)) || TextUtils.equals(osType, Base64DecryptUtils.decrypt(new byte[]{}, 181))) {
                    int topPadding = DensityUtils.dp(getContext(), 5);

                    container.setPadding(topPadding, topPadding, topPadding, topPadding);
                    container.setBackgroundResource(R.drawable.olu);

                    closeButton2.setVisibility(View.VISIBLE);
                }

                if (!ViewUtils.isTablet(AppSdk.getInstance().getCurrentActivity())) {
                    adContainerParams.width = -1;
                    adContainer.setRatio(1f);
                    adContainer.setAlignment(0);
                } else {
                    adContainerParams.width = -1;

                }


                adContainer.setLayoutParams(adContainerParams);

                // Places the view at a percentage of the screen once its size is known.
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public int lastHeight = 0;
                    public int lastWidth = 0;
                    public int topMargin, leftMargin;

                    @Override
                    public void onGlobalLayout() {

                        if (lastHeight == getHeight() && lastWidth == getWidth()) {
                            return;
                        }

                        int yGravity = yPercent, xGravity = xPercent;

                        lastHeight = getHeight();
                        lastWidth = getWidth();

                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 217), HexDecryptUtils.decrypt(new byte[]{}, 137) + adCallback.getPlacement() + this);

                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 6), Base64DecryptUtils.decrypt(new byte[]{}, 76) + width);
                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 135), HexDecryptUtils.decrypt(new byte[]{}, 139) + height);

                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 81), HexDecryptUtils.decrypt(new byte[]{}, 92) + xGravity);
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 20), HexDecryptUtils.decrypt(new byte[]{}, 104) + yGravity);

                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 77), Base64DecryptUtils.decrypt(new byte[]{}, 241) + lastWidth);
                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 205), Base64DecryptUtils.decrypt(new byte[]{}, 126) + lastHeight);

                        if (yGravity == -1 && xGravity == -1) {
                            if (HexDecryptUtils.decrypt(new byte[]{}, 63).equals(adCallback.getPlacement())) {
                                if (height > width) {
                                    yGravity = 20;
                                    xGravity = 50;
                                } else {
                                    yGravity = 50;
                                    xGravity = 20;
                                }

                                topMargin = (int) (yGravity * heightW) - lastHeight / 2;
                                leftMargin = (int) (xGravity * widthW) - lastWidth / 2;

                            } else if (Base64DecryptUtils.decrypt(new byte[]{}, 7).equals(adCallback.getPlacement())) {
                                if (height > width) {
                                    yGravity = 80;
                                    xGravity = 50;
                                } else {
                                    yGravity = 50;
                                    xGravity = 80;
                                }

                                topMargin = (int) (yGravity * heightW) - lastHeight / 2;
                                leftMargin = (int) (xGravity * widthW) - lastWidth / 2;

                            } else if (adCallback.getPlacement().equals(Base64DecryptUtils.decrypt(new byte[]{}, 82))) {

                                topMargin = (int) (heightW * 50f) - lastHeight / 2;
                                leftMargin = (int) (50f * widthW) - lastWidth / 2;

                                yGravity = 50;
                                xGravity = 50;
                            } else {

                                topMargin = configTopMargin;
                                leftMargin = configLeftMargin;
                            }
                        } else {
                            if (yGravity == -1) {
                                yGravity = 50;
                            }

                            yGravity = 100 - yGravity;
                            topMargin = (int) (yGravity * heightW) - lastHeight / 2;
                            if (xGravity == -1) {
                                xGravity = 50;
                            }
                            leftMargin = (int) (xGravity * widthW) - lastWidth / 2;
                        }

                        ViewGroup.LayoutParams params = getLayoutParams();
                        if (params instanceof FrameLayout.LayoutParams) {
                            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) params;
                            p.topMargin = topMargin;
                            p.leftMargin = leftMargin;
                        }

                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 14), Base64DecryptUtils.decrypt(new byte[]{}, 234) + xGravity);
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 84), HexDecryptUtils.decrypt(new byte[]{}, 227) + yGravity);
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 186), Base64DecryptUtils.decrypt(new byte[]{}, 25) + leftMargin);

                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 172), Base64DecryptUtils.decrypt(new byte[]{}, 107) + topMargin);

                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 172), Base64DecryptUtils.decrypt(new byte[]{}, 19) + params.width);
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 94), HexDecryptUtils.decrypt(new byte[]{}, 121) + params.height);

                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 10), HexDecryptUtils.decrypt(new byte[]{}, 32) + lastWidth);
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 129), HexDecryptUtils.decrypt(new byte[]{}, 98) + lastHeight);

                        setLayoutParams(params);


                    }
                });

            }

            setLayoutParams(bannerLayoutParams);

            return true;
        } catch (Exception e) {
            adCallback.reportError(HexDecryptUtils.decrypt(new byte[]{}, 204), HexDecryptUtils.decrypt(new byte[]{}, 209), "", "");
            AppLogger.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 87), Base64DecryptUtils.decrypt(new byte[]{}, 91) + adCallback.getSlotId() + HexDecryptUtils.decrypt(new byte[]{}, 84), e);
            return false;
        }
    }

    public final void setupClickListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    close();
                }
            });
        }

        if (closeButton2 != null) {
            closeButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }

        if (closeButton3 != null) {
            closeButton3.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 129), Base64DecryptUtils.decrypt(new byte[]{}, 225));
                    return true;
                }
            });
        }

        if (closeButton5 != null) {
            closeButton5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 32), HexDecryptUtils.decrypt(new byte[]{}, 75));
                    close();
                }
            });
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick() {
        super.onClick();

        if (TextUtils.equals(!TextUtils.isEmpty(adCallback.getOsType()) ? adCallback.getOsType().toLowerCase() : "", HexDecryptUtils.decrypt(new byte[]{}, 143)) && Base64DecryptUtils.decrypt(new byte[]{}, 53).equals(type)) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 143), HexDecryptUtils.decrypt(new byte[]{}, 40));
            resizeCloseButton(20);
        }

    }

    @Override
    public void applyLogo(Bitmap bitmap) {
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setImageBitmap(bitmap);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        adContainer.addView(img, layoutParams);

    }

    @Override
    public void attachMediaView(View child) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        adContainer.addView(child, params);
        AdLayoutHelper.observeLayoutWidth(child);
    }

    public Pair<Integer, Integer> pickRandomEntry(String jsonStr) {
        try {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 49), HexDecryptUtils.decrypt(new byte[]{}, 205) + jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 186), HexDecryptUtils.decrypt(new byte[]{}, 153) + json);
            JSONArray list = json.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 53));
            JSONArray probabilities = json.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 222));

            if (probabilities.length() != list.length()) {
                throw new Exception(HexDecryptUtils.decrypt(new byte[]{}, 157));
            }
            if (list.length() == 0) return new Pair<>(-1, -1);

            if (list.length() == 1) {
                JSONObject obj = list.getJSONObject(0);
                int widthh = obj.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 149), -1);
                int topp = obj.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 191), -1);

                return new Pair<>(widthh, topp);

            }

            // Tính tổng tất cả probability
            int total = 0;
            for (int i = 0; i < probabilities.length(); i++) {
                total += probabilities.getInt(i);
            }

            // Random trong khoảng tổng
            int rand = new Random().nextInt(total);
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 112), Base64DecryptUtils.decrypt(new byte[]{}, 157) + total);

            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 32), Base64DecryptUtils.decrypt(new byte[]{}, 20) + rand);
            // Chọn phần tử dựa vào random
            int current = 0;
            for (int i = 0; i < probabilities.length(); i++) {
                current += probabilities.getInt(i);
                if (rand < current) {
                    JSONObject selected = list.getJSONObject(i);
                    int width = selected.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 10), -1);
                    int top = selected.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 191), -1);

                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 220), HexDecryptUtils.decrypt(new byte[]{}, 88) + width);

                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 182), HexDecryptUtils.decrypt(new byte[]{}, 32) + top);

                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 134), Base64DecryptUtils.decrypt(new byte[]{}, 35) + i);

                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 224), Base64DecryptUtils.decrypt(new byte[]{}, 23) + probabilities.getInt(i));

                    return new Pair<>(width, top);
                }
            }


        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 36), HexDecryptUtils.decrypt(new byte[]{}, 28) + e.getMessage(), e);
        }

        return new Pair<>(-1, -1);
    }

    public final void resizeCloseButton(float size) {
        if (size <= 10) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(closeButton5.getLayoutParams());
            params.setMargins(22, 22, 0, 0);
            closeButton5.setLayoutParams(params);
        }
        closeButton5.getLayoutParams().width = DensityUtils.dp(AppSdk.getInstance().getApplication(), size);
        closeButton5.getLayoutParams().height = DensityUtils.dp(AppSdk.getInstance().getApplication(), size);
        closeButton5.requestLayout();
    }
}
