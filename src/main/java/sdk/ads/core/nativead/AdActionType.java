/*
 * Holds the content of one loaded native ad, which a loader fills in through the public fields;
 * subclasses supply the title, description, button text and media view. The loader sets
 * mRegisterViewListener, and registerView with a binder hands the view binding to that listener.
 * Clicks and detail-link taps go back to the request's AdCallback. destory drops the view, data
 * and bitmaps but keeps the texts and listeners.
 */
package sdk.ads.core.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ad.manager.AdCallback;

/**
 * The native-ad data: what a loaded native ad shows (title, text, button, icon, images, logo, media view),
 * its request, and the listeners that bind it to a view and report its video and download state.
 */
public abstract class AdActionType {
    public final Context mContext;
    /**
     * The request this ad answers; it may be null, and each method that reads it checks for that
     * first.
     */
    public final AdCallback mADParam;
    public String mTitle;
    public String mDesc;
    public String mButtonText;
    public String mIconUrl;
    /**
     * Final, and getImageList hands out this same list, so callers read and add to it directly.
     */
    public final List<String> mImageList = new ArrayList<>();
    public Bitmap mLogoBitmap;
    public Bitmap mBigBitmap;
    public View mediaView;
    public Object data;
    public String renderType;
    public String mAdSource;
    public String mAdCompany;
    public String mAdVersion;
    public MediaListener mMediaListener;
    /**
     * RegisterListener extends RegisterViewListener, so one object can fill both fields, but
     * registerView reads only mRegisterViewListener.
     */
    public RegisterListener mRegisterListener;
    public RegisterViewListener mRegisterViewListener;
    public AdDownloadListener mDownloadListener;

    public AdActionType(Context context, AdCallback adParam) {
        mContext = context;
        mADParam = adParam;
    }

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getButtonText();

    public abstract View getMediaView();

    public AdCallback getADParam() {
        return mADParam;
    }

    public String getRenderType() {
        return renderType;
    }

    public List<String> getImageList() {
        return mImageList;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public Bitmap getAdLogo() {
        return mLogoBitmap;
    }

    public Bitmap getBigBitmap() {
        return mBigBitmap;
    }

    public void setBigBitmap(Bitmap bitmap) {
        mBigBitmap = bitmap;
    }

    public String getAdSource() {
        return mAdSource;
    }

    public String getAdCompany() {
        return mAdCompany;
    }

    public String getAdVersion() {
        return mAdVersion;
    }

    public String getAdName() {
        return mADParam == null ? null : mADParam.getAdName();
    }

    public void setDownloadListener(AdDownloadListener listener) {
        mDownloadListener = listener;
    }

    /** Binds the ad to the binder's view through the register listener that the loader set. */
    public void registerView(NativeAdBinder binder, List<View> clickViews, FrameLayout.LayoutParams params) {
        // With no listener set, the call does nothing and the views stay unbound.
        if (mRegisterViewListener != null) {
            mRegisterViewListener.registerAd(binder, clickViews, params);
        }
    }

    /**
     * Does nothing here unless a subclass overrides it.
     */
    public void registerView(ViewGroup group, List<View> clickViews, ViewGroup.LayoutParams params) {
    }

    public void onViewClick(View view) {
        if (mADParam != null) {
            mADParam.onClicked();
        }
    }

    /** A tap on one of the app's detail links (permissions, privacy, introduction): told to the game as an event. */
    public void onViewClick(Target.Kind kind, View view) {
        if (mADParam != null) {
            // The kind's enum name becomes the event name, with an empty detail; a privacy tap,
            // for example, is reported as PRIVACY.
            mADParam.reportEvent(kind.name(), "");
        }
    }

    public static class Target {
        public enum Kind {
            PERMISSION, PRIVACY, INTRODUCE
        }
    }

    /**
     * Clears the references that hold views and bitmaps. The request, texts, image list and
     * listeners stay set, so those getters still answer afterwards.
     */
    public void destory() {
        mediaView = null;
        data = null;
        mLogoBitmap = null;
        mBigBitmap = null;
    }

    public interface MediaListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onVideoAdComplete();

        void onVideoError(int code, String msg);
    }

    public interface RegisterViewListener {
        void registerAd(NativeAdBinder binder, List<View> clickViews, FrameLayout.LayoutParams params);
    }

    /**
     * Adds no method, so any RegisterListener can stand wherever a RegisterViewListener is
     * expected.
     */
    public interface RegisterListener extends RegisterViewListener {
    }

    public interface AdDownloadListener {
        void appInstalled();

        void downloadActive(int progress);

        void downloadFailed(int code, String msg);

        void downloadFinished();
    }
}
