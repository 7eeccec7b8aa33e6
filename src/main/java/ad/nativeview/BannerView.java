/*
 * Builds a banner ad from a native ad view, placing three child views at screen rectangles read
 * from a JSON config. initViews must run first: it creates the views, stacks them in one
 * FrameLayout and records their ids in a NativeAdBinder builder. isValid then reads the config,
 * sizes this view to enclose every rectangle, positions the children inside it, and adds the
 * ad-label row and the clickable views. applyLogo and attachMediaView both place content centred
 * in imageFrame.
 */
package ad.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.yysg.kxlyl.vivo.R;

import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.NativeAdView;
import ads.banner.view.BannerAdView;

import app.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerView extends BannerAdView {
    /**
     * These fields stay null until initViews runs, so isValid, applyLogo and attachMediaView
     * depend on it having been called.
     */
    public FrameLayout rootFrame;
    public LinearLayout rowContainer;
    public FrameLayout imageFrame;
    public TextView labelView;
    public View backgroundView;

    public BannerView(@NonNull Context context, NativeAdView nativeAdView) {
        super(context, nativeAdView);
        // Logs the native ad view this banner wraps.
        AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 207), HexDecryptUtils.decrypt(new byte[]{}, 216) + nativeAdView);
    }

    @Override
    public void initViews() {
        imageFrame = new FrameLayout(getContext());
        backgroundView = new View(getContext());
        labelView = new TextView(getContext());
        // rootFrame is the only direct child of this view; the other three views become its
        // children below.
        rootFrame = new FrameLayout(getContext());
        rowContainer = new LinearLayout(getContext());
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Children added later draw on top, so labelView sits above backgroundView, which sits
        // above imageFrame.
        rootFrame.addView(imageFrame);
        rootFrame.addView(backgroundView);
        rootFrame.addView(labelView);
        addView(rootFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        imageFrame.setId(R.id.dx_);
        backgroundView.setId(R.id.hv_);
        labelView.setId(R.id.qjz);
        // Both overlay views start transparent and only gain a colour if isValid finds a usable
        // colour string in the config.
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        labelView.setBackgroundColor(Color.TRANSPARENT);
        rowContainer.setId(R.id.zhs);
        // The binder maps roles to the ids set above: media to labelView, description to
        // imageFrame and button to rowContainer, all looked up under rootFrame.
        NativeAdBinder.Builder tempBinderBuilder = new NativeAdBinder.Builder(rootFrame);
        tempBinderBuilder.setMediaViewId(R.id.qjz);
        tempBinderBuilder.setDescViewId(R.id.dx_);
        tempBinderBuilder.setButtonViewId(R.id.zhs);
        // Stored in the inherited builder field for the base class to use.
        builder = tempBinderBuilder;
    }
    @Override
    public String getAdTag() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 97);
    }
    @Override
    public boolean isValid() {
        try {
            // The config is fetched through adCallback; malformed JSON throws and is caught below,
            // leaving every view at its default layout.
            String bannerDataStr = adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[]{}, 190));
            JSONObject bannerDataObj = new JSONObject(bannerDataStr);
            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 47), Base64DecryptUtils.decrypt(new byte[]{}, 34) + bannerDataStr);
            JSONObject icBean = bannerDataObj.optJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 232));
            JSONArray animArr = bannerDataObj.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 13));
            // Positioning needs both the icon object and at least one array entry; if either is
            // absent the layout step is skipped, but the method still goes on to add labels and
            // views.
            if (animArr != null && animArr.length() > 0 && icBean != null) {
                // The first array entry gives the backgroundView rectangle and colour; the
                // optional second entry does the same for labelView.
                JSONObject bgBean = animArr.optJSONObject(0);
                JSONObject labelBean = null;
                if (animArr.length() > 1) {
                    labelBean = animArr.optJSONObject(1);
                    if (labelBean != null) {
                        String labelColorStr = labelBean.optString(HexDecryptUtils.decrypt(new byte[]{}, 14));
                        // A colour is applied only when the string is non-empty and contains the
                        // expected marker, so an absent key keeps the view transparent.
                        if (!TextUtils.isEmpty(labelColorStr) && labelColorStr.contains(HexDecryptUtils.decrypt(new byte[]{}, 64))) {
                            labelView.setBackgroundColor(Color.parseColor(labelColorStr));
                        }
                    }
                }

                String bgColorStr = bgBean.optString(Base64DecryptUtils.decrypt(new byte[]{}, 142));
                if (!TextUtils.isEmpty(bgColorStr) && bgColorStr.contains(Base64DecryptUtils.decrypt(new byte[]{}, 134))) {
                    backgroundView.setBackgroundColor(Color.parseColor(bgColorStr));
                }
                int mediaLeft = bgBean.optInt(HexDecryptUtils.decrypt(new byte[]{}, 87));
                int mediaTop = bgBean.optInt(HexDecryptUtils.decrypt(new byte[]{}, 245));
                int mediaWidth = bgBean.optInt(HexDecryptUtils.decrypt(new byte[]{}, 87));
                int mediaHeight = bgBean.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 97));
                // Right and bottom edges are derived so the container bounds can be computed from
                // all three rectangles.
                int mediaRight = mediaLeft + mediaWidth;
                int mediaBottom = mediaTop + mediaHeight;
                // Without a second entry the label takes the background's bounds
                int descLeft = mediaLeft;
                int descTop = mediaTop;
                int descRight = mediaRight;
                int descBottom = mediaBottom;
                int descWidth = mediaWidth;
                int descHeight = mediaHeight;
                if (labelBean != null) {
                    descLeft = labelBean.optInt(HexDecryptUtils.decrypt(new byte[]{}, 248));
                    descTop = labelBean.optInt(HexDecryptUtils.decrypt(new byte[]{}, 85));
                    descWidth = labelBean.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 28));
                    descHeight = labelBean.optInt(HexDecryptUtils.decrypt(new byte[]{}, 149));
                    descRight = descLeft + descWidth;
                    descBottom = descTop + descHeight;
                }
                // The icon object gives the rectangle for imageFrame.
                int labelLeft = icBean.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 43));
                int labelTop = icBean.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 0));
                int labelWidth = icBean.optInt(HexDecryptUtils.decrypt(new byte[]{}, 233));
                int labelHeight = icBean.optInt(HexDecryptUtils.decrypt(new byte[]{}, 199));
                // The container covers the union of all three rectangles; children are offset relative to it
                int containerLeft = Math.min(Math.min(mediaLeft, descLeft), labelLeft);
                int containerTop = Math.min(Math.min(mediaTop, descTop), labelTop);
                int containerRight = Math.max(Math.max(mediaRight, descRight), labelLeft + labelWidth);
                int containerBottom = Math.max(Math.max(mediaBottom, descBottom), labelTop + labelHeight);
                // Example: rectangles spanning x 40..80 and x 0..30 give containerLeft 0 and a
                // width of 80, and the first child then gets leftMargin 40.
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(containerRight - containerLeft, containerBottom - containerTop);
                containerParams.topMargin = containerTop;
                containerParams.leftMargin = containerLeft;
                // This view's margins place the container in its parent at the absolute position;
                // each child's margins below are then relative to the container.
                setLayoutParams(containerParams);
                FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(mediaWidth, mediaHeight);
                mediaParams.topMargin = mediaTop - containerTop;
                mediaParams.leftMargin = mediaLeft - containerLeft;
                backgroundView.setLayoutParams(mediaParams);
                FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(descWidth, descHeight);
                descParams.topMargin = descTop - containerTop;
                descParams.leftMargin = descLeft - containerLeft;
                labelView.setLayoutParams(descParams);
                FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(labelWidth, labelHeight);
                labelParams.topMargin = labelTop - containerTop;
                labelParams.leftMargin = labelLeft - containerLeft;
                imageFrame.setLayoutParams(labelParams);
            }
        } catch (JSONException e) {
            // On a parse error the stack trace is printed and the method continues with
            // unpositioned views.
            e.printStackTrace();
        }

        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 85 is Gravity.BOTTOM | Gravity.RIGHT, pinning the label row to the lower-right corner of
        // imageFrame.
        rowParams.gravity = 85;
        // rowContainer gains a parent here, and Android rejects adding a view that already has
        // one, so this method can run only once per instance.
        imageFrame.addView(rowContainer, rowParams);
        addAdLabels(rowContainer);
        // These three views are collected in the inherited views list; the same three are added
        // whether or not the config was parsed.
        views.add(backgroundView);
        views.add(imageFrame);
        views.add(labelView);
        // Returns true on every path that does not throw.
        return true;
    }

    @Override
    public void applyLogo(Bitmap bitmap) {
        // Wraps the logo bitmap in a new ImageView that scales to fit inside imageFrame while
        // keeping its aspect ratio.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setId(R.id.ef_);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 17 is Gravity.CENTER; with MATCH_PARENT the image fills imageFrame and is centred within
        // it.
        imageParams.gravity = 17;
        imageFrame.addView(imageView, imageParams);
    }

    @Override
    public void attachMediaView(View centeredView) {
        FrameLayout.LayoutParams centeredParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        centeredParams.gravity = 17;
        // The supplied view fills imageFrame and is centred. It is added alongside any logo and
        // the label row, and it draws above views that were added earlier.
        imageFrame.addView(centeredView, centeredParams);
    }
}
