/*
 * Exposes the ad content held in the AdActionType superclass, such as title, description, button
 * text, media view, icon URL, images, logo, render type and an untyped data object, through
 * getters and setters. The constructor passes the context and AdCallback to the superclass, and
 * getAdCallback returns that callback from the superclass's mADParam field.
 */
package sdk.ads.core.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

import ad.manager.AdCallback;

public class NativeAdView extends AdActionType {
    public NativeAdView(Context context, AdCallback adParam) {
        super(context,adParam);
    }

    public MediaListener getMediaListener() {
        return mMediaListener;
    }

    /**
     * Appends to mImageList rather than replacing it, so repeated calls accumulate URLs,
     * duplicates included.
     */
    public void addImages(List<String> imageUrls) {
        mImageList.addAll(imageUrls);
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setLogoBitmap(Bitmap bitmap) {
        mLogoBitmap = bitmap;
    }

    @Override
    public String getButtonText() {
        return mButtonText;
    }

    @Override
    public String getDesc() {
        return mDesc;
    }

    @Override
    public View getMediaView() {
        return mediaView;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public Object getData() {
        return data;
    }

    public AdCallback getAdCallback() {
        return mADParam;
    }

    public void setRenderType(String type) {
        renderType = type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setButtonText(String buttonText) {
        mButtonText = buttonText;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    /**
     * This class only stores the listener and does not invoke it.
     */
    public void setRegisterListener(RegisterListener mRegisterListener) {
        this.mRegisterListener = mRegisterListener;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * Stored like the register listener above; nothing in this class calls it.
     */
    public void setRegisterViewListener(RegisterViewListener mRegisterViewListener) {
        this.mRegisterViewListener = mRegisterViewListener;
    }
}
