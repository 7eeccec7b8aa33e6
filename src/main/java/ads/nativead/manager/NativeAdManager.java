/*
 * Picks, shows and tracks native ad views for ad requests. dispatchNativeAd gets the action type
 * for an ad, chooses a view class from the ad kind, open type and style, then shows it either at
 * once or 200 ms later, depending on the show mode. Two SparseArrays keyed by ad id hold the ad
 * data and the views currently shown. show registers each view and installs a close listener that
 * removes both entries, or clears the splash reference for id -1. The close methods find views by
 * id or by placement and call close on them.
 */
package ads.nativead.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.shell.AdLandingActivity;

import java.util.List;

import app.init.AppSdk;
import app.util.AppLogger;
import app.util.ThreadUtils2;
import ad.manager.AdCallback;
import ad.manager.AdHost;
import ad.manager.AdManager2;
import sdk.ads.core.nativead.AdActionType;
import sdk.ads.core.nativead.NativeAdView;
import ads.banner.view.AdInteractionListener;
import ads.banner.view.CloseListener;
import ad.nativeview.AdPopupView;
import ad.nativeview.BannerView;
import ad.nativeview.DualAdOverlay;
import ad.nativeview.FullScreenAdView;
import ad.nativeview.GifAdView;
import ad.nativeview.NativeAdView2;
import ad.nativeview.NativeAdView3;
import ad.nativeview.NativeCountdownAdView;
import ad.nativeview.NativePopupAdView;
import ad.nativeview.NativeTemplateView;
import ad.nativeview.PopupDialogView;

public class NativeAdManager {
    /**
     * Holds at most one splash view; showNatSplash closes any previous one before replacing it,
     * and the close listener nulls it because id -1 is never stored in nativeViewArray.
     */
    private NativeCountdownAdView nativeSplashView;
    public String TAG = HexDecryptUtils.decrypt(new byte[]{}, 12);
    /**
     * Ad data by ad id, filled by putNativeData only when the slot is empty. closeNativeAD scans
     * it to map a placement to an id.
     */
    private SparseArray<AdActionType> nativeDataArray = new SparseArray<>();
    /**
     * Views currently shown, by ad id; show puts them here and their close listener removes them.
     */
    private SparseArray<AdInteractionListener> nativeViewArray = new SparseArray<>();

    /**
     * Converts the open type string into a small type code, then builds the matching view from the
     * code and the style. Any open type that matches no case leaves the code at -1 and yields
     * null.
     */
    private AdInteractionListener getMsgViewByOpentype(Context context, AdCallback adParam, NativeAdView nativeAdView) {
        String openType = adParam.getOpenType();
        int style = adParam.getStyle();
        byte type = -1;
        AdInteractionListener view;
        // Switching on hashCode and then calling equals is the usual string-switch form; the
        // equals check keeps an unrelated string with the same hash from being treated as a match.
        switch(openType.hashCode()) {
            case -1396342996:
                if (openType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 194))) {
                    type = 2;
                }
                break;
            case -985760068:
                if (openType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 242))) {
                    type = 3;
                }
                break;
            case -895866265:
                if (openType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 72))) {
                    type = 4;
                }
                break;
            case 3226745:
                if (openType.equals(HexDecryptUtils.decrypt(new byte[]{}, 159))) {
                    type = 0;
                }
                break;
            case 108417:
                if (openType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 40))) {
                    type = 1;
                    break;
                }
            case 112202875:
                if (openType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 108))) {
                    type = 5;
                    break;
                }
        }

        switch(type) {
            case 0:
                view = new NativePopupAdView(context, nativeAdView);
                break;
            case 1:
                view = new NativeAdView2(context, nativeAdView);
                break;
            case 2:
                // Style 5 gives NativeAdView3, styles 6 to 8 give GifAdView (for example 7), and
                // any other style, such as 4 or 9, gives the template view.
                if (style == 5) {
                    view = new NativeAdView3(context, nativeAdView);
                } else if (style > 5 && style < 9) {
                    view = new GifAdView(context, nativeAdView);
                } else {
                    view = new NativeTemplateView(context, nativeAdView);
                }
                break;
            case 3:
                // For style 27, the group id from the extras selects the view. A non-empty id
                // whose group has exactly 2 ads gets DualAdOverlay. A group list with 0 or 1 ads
                // gets a single popup. Anything else, for example 3 ads, gives null, which the
                // caller reports as a failure.
                if (style == 27) {
                    String groupId = adParam.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 69));
                    List<AdCallback> groupAds = AdManager2.getInstance().getAdsOfGroup(groupId);
                    if (!TextUtils.isEmpty(groupId) && groupAds.size() == 2) {
                        view = new DualAdOverlay(context, groupId);
                    } else {
                        view = groupAds != null && groupAds.size() < 2 ? new AdPopupView(context, nativeAdView) : null;
                    }
                } else {
                    // Styles 16 to 18 show full screen; every other style falls back to the popup
                    // view.
                    switch(style) {
                        case 16:
                        case 17:
                        case 18:
                            view = new FullScreenAdView(context, nativeAdView);
                            break;
                        default:
                            view = new AdPopupView(context, nativeAdView);
                    }
                }
                break;
            case 4:
                view = new NativeCountdownAdView(context, nativeAdView);
                break;
            case 5:
                // Opens a separate activity instead of returning a view
                Intent intent = new Intent(context, AdLandingActivity.class);
                intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 51), adParam.getAdId());
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. Android requires it here because the
                // context passed in by dispatchNativeAd is the Application, not an Activity.
                intent.addFlags(268435456);
                context.startActivity(intent);
            // Case 5 has no break, so it falls into default and returns null after starting the
            // activity. dispatchNativeAd treats that null as success only for one specific open
            // type.
            default:
                view = null;
        }

        return view;
    }

    /**
     * The close listener is installed before the view is registered and shown, so cleanup is in
     * place by the time the view can be closed.
     */
    private void show(final AdCallback adParam, final AdHost host, final AdInteractionListener view) {
        view.setCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                // An id of -1 marks the splash view
                if (adParam.getAdId() != -1) {
                    NativeAdManager.this.removeBaseNativeView(adParam.getAdId());
                    NativeAdManager.this.removeNativeData(adParam.getAdId());
                } else {
                    NativeAdManager.this.nativeSplashView = null;
                }

            }
        });
        this.putBaseNativeView(adParam.getAdId(), view);
        // A null host means the caller left the choice open, so the host registered for this ad is
        // used instead.
        if (host != null) {
            view.show(host);
        } else {
            view.show(AdManager2.getInstance().getHostOf(adParam));
        }

    }

    /**
     * Notifies the stored ad entry that its embedded ad closed, then closes the live view if there
     * is one. It returns false on every path, including when nothing is found.
     */
    public boolean closeEmbeddedAd(AdCallback adParam) {
        AdCallback storedParam = AdManager2.getInstance().getAdById(adParam.getAdId());
        if (storedParam != null) {
            storedParam.onEmbeddedClosed(adParam);
            AdInteractionListener view = this.nativeViewArray.get(adParam.getAdId());
            if (view != null) {
                view.close();
            }
        }

        return false;
    }

    /**
     * Scans the data entries in order and closes only the first one whose placement matches and
     * that has a live view, then returns. Any exception during the scan is logged and ends the
     * scan.
     */
    public void closeNativeAD(String placement) {
        int index = 0;

        while(true) {
            try {
                if (index >= this.nativeDataArray.size()) {
                    return;
                }

                AdCallback adParam = this.nativeDataArray.valueAt(index).getADParam();
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 2), Base64DecryptUtils.decrypt(new byte[]{}, 96) + adParam.getPlacement());
                if (TextUtils.equals(adParam.getPlacement(), placement) && this.nativeViewArray.get(adParam.getAdId()) != null) {
                    AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 130), Base64DecryptUtils.decrypt(new byte[]{}, 135) + adParam.getAdId());
                    this.closeNativeAdById(adParam.getAdId());
                    return;
                }
            } catch (Exception e) {
                AppLogger.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 66), HexDecryptUtils.decrypt(new byte[]{}, 186), e);
                return;
            }

            ++index;
        }

    }

    /**
     * Negative ids return null from getBaseNativeViewById, so they are ignored here.
     */
    public void closeNativeAdById(int id) {
        AdInteractionListener view = this.getBaseNativeViewById(id);
        if (view != null) {
            view.close();
        }
    }

    /**
     * Returns true when a view was shown or scheduled, or when an activity was launched in its
     * place. Returns false when no action type exists or no view can be built; in the last two
     * failure cases the ad's data entry is also removed.
     */
    public boolean dispatchNativeAd( final AdCallback adParam,  final AdHost host) {
        AppLogger.logDebug(this.TAG, HexDecryptUtils.decrypt(new byte[]{}, 233) + adParam.getAdId());
        String adKind = adParam.getAdKind();
        AdActionType actionType = AdManager2.getInstance().getActionType(adParam);
        Application application = AppSdk.getSdk().getApplication();
        // Casting null is allowed, so this cast happens safely before the null check below.
        NativeAdView nativeAdView = (NativeAdView)actionType;
        final String showMode = adParam.getShowMode();
        if (actionType == null) {
            AppLogger.logDebug(this.TAG, HexDecryptUtils.decrypt(new byte[]{}, 221));
            return false;
        } else {
            byte kind = -1;
            // The ad kind is converted the same way as the open type: a hash switch followed by an
            // equals check. An unmatched kind stays -1 and reaches the default branch.
            switch(adKind.hashCode()) {
                case -1643404568:
                    if (adKind.equals(Base64DecryptUtils.decrypt(new byte[]{}, 131))) {
                        kind = 1;
                    }
                    break;
                case 108417:
                    if (adKind.equals(HexDecryptUtils.decrypt(new byte[]{}, 43))) {
                        kind = 2;
                    }
                    break;
                case 115328330:
                    if (adKind.equals(HexDecryptUtils.decrypt(new byte[]{}, 247))) {
                        kind = 0;
                    }
            }

            AdInteractionListener view;
            switch(kind) {
                case 0:
                    // For this kind, one specific open type goes through the open-type mapping.
                    // Any other open type gets a popup dialog, with a report event sent before and
                    // after the dialog is created.
                    if (adParam.getOpenType().equals(Base64DecryptUtils.decrypt(new byte[]{}, 38))) {
                        view = this.getMsgViewByOpentype(application, adParam, nativeAdView);
                    } else {
                        adParam.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 86), adParam.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 31)));
                        view = new PopupDialogView(application, nativeAdView);
                        adParam.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 251), Base64DecryptUtils.decrypt(new byte[]{}, 104));
                    }
                    break;
                case 1:
                    view = new NativeCountdownAdView(application, nativeAdView);
                    break;
                case 2:
                    view = this.getMsgViewByOpentype(application, adParam, nativeAdView);
                    // A null view here can mean the landing activity was started instead. For that
                    // open type the dispatch counts as handled and nothing is shown.
                    if (view == null && Base64DecryptUtils.decrypt(new byte[]{}, 29).equals(adParam.getOpenType())) {
                        return true;
                    }
                    break;
                default:
                    adParam.reportError(HexDecryptUtils.decrypt(new byte[]{}, 81), HexDecryptUtils.decrypt(new byte[]{}, 138) + showMode);
                    AppLogger.logDebug(this.TAG, Base64DecryptUtils.decrypt(new byte[]{}, 243) + showMode);
                    this.removeNativeData(adParam.getAdId());
                    return false;
            }

            if (view == null) {
                adParam.reportError(HexDecryptUtils.decrypt(new byte[]{}, 125), Base64DecryptUtils.decrypt(new byte[]{}, 82));
                AppLogger.logDebug(this.TAG, HexDecryptUtils.decrypt(new byte[]{}, 149));
                this.removeNativeData(adParam.getAdId());
                return false;
            } else {
                // In one show mode the view is shown immediately; in every other mode, including a
                // null mode, it is posted to show 200 ms later.
                if (TextUtils.equals(adParam.getShowMode(), HexDecryptUtils.decrypt(new byte[]{}, 187))) {
                    this.show(adParam, host, view);
                } else {
                    // The runnable captures this copy, so the view it shows is the one chosen
                    // above.
                    final AdInteractionListener finalView = view;
                    ThreadUtils2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NativeAdManager.this.show(adParam, host, finalView);
                        }
                    }, 200L);
                }

                return true;
            }
        }
    }

    /**
     * Only event code 1 is forwarded, as a click, and only when a view exists for the id. The data
     * argument is not used.
     */
    public void eventCallBack(int id, int event, Object data) {
        AdInteractionListener view = this.nativeViewArray.get(id);
        if (event == 1 && view != null) {
            view.onClick();
        }

    }

    public AdInteractionListener getBaseNativeViewById(int id) {
        // A negative id, such as the splash marker -1, always returns null without a lookup.
        return id >= 0 ? this.nativeViewArray.get(id) : null;
    }

    public Object getNativeDataById(int id) {
        return id >= 0 ? this.nativeDataArray.get(id) : null;
    }

    public boolean openEmbeddedAd(AdActionType actionType, AdHost host) {
        try {
            // Embedded ads always use a banner view. Any failure, including a failed cast of the
            // action type, is caught and reported as false.
            this.show(actionType.getADParam(), host, new BannerView(AppSdk.getSdk().getApplication(), (NativeAdView)actionType));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public void putBaseNativeView(int id, AdInteractionListener view) {
        if (id >= 0) {
            this.nativeViewArray.put(id, view);
        }

    }

    public void putNativeData(int id, Object data) {
        // The first data stored for an id wins; later puts for the same id are ignored until
        // removeNativeData clears the entry. An object that is not an AdActionType fails the cast.
        if (id >= 0 && this.nativeDataArray.get(id) == null) {
            this.nativeDataArray.put(id, (AdActionType)data);
        }

    }

    public void removeBaseNativeView(int id) {
        if (id >= 0) {
            this.nativeViewArray.remove(id);
        }

    }

    /**
     * Removing an id with no entry only writes a log line. It does not touch the view array.
     */
    public void removeNativeData(int id) {
        AppLogger.logDebugTagged(this.TAG, HexDecryptUtils.decrypt(new byte[]{}, 34));
        if (this.nativeDataArray.get(id) != null) {
            AppLogger.logDebugTagged(this.TAG, Base64DecryptUtils.decrypt(new byte[]{}, 17) + id + HexDecryptUtils.decrypt(new byte[]{}, 196) + this.nativeDataArray.size());
            this.nativeDataArray.remove(id);
            AppLogger.logDebugTagged(this.TAG, Base64DecryptUtils.decrypt(new byte[]{}, 226) + this.nativeDataArray.size());
        } else {
            AppLogger.logDebugTagged(this.TAG, Base64DecryptUtils.decrypt(new byte[]{}, 248) + id);
        }

    }

    public void showNatSplash(AdActionType actionType) {
        // Closes the previous splash before replacing it, so only one splash is shown at a time.
        if (this.nativeSplashView != null) {
            this.nativeSplashView.close();
        }

        AdCallback adParam = actionType.getADParam();
        this.nativeSplashView = new NativeCountdownAdView(AppSdk.getSdk().getApplication(), (NativeAdView)actionType);
        // Shows on the host registered for this ad.
        this.show(adParam, AdManager2.getInstance().getHostOf(adParam), this.nativeSplashView);
    }

    // Always returns null
    private AdInteractionListener getMsgViewByOpentype(Context context, List<AdCallback> adParams, List<NativeAdView> nativeAdViews) {
        for(int index = 0; index < adParams.size(); ++index) {
            if (!adParams.get(index).getOpenType().equals(HexDecryptUtils.decrypt(new byte[]{}, 1))) {
                return null;
            }
        }

        return null;
    }
}
