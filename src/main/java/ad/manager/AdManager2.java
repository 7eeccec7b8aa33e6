/*
 * Keeps a process-wide registry of ad requests by id, plus named full-screen FrameLayouts laid
 * over the top activity's content view, all held by an eagerly created singleton. A request enters
 * the registry when its native view arrives, and is looked up by id or by its "group" parameter.
 * Views are placed by naming a container, which is made, or made again for a newer top activity,
 * on demand. The host returned by getHostOf ties the two together by putting a request's views
 * into the container named by its placement.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.init.AppSdk;
import sdk.ads.core.nativead.AdActionType;

/** The ad slots: the loaded requests by id, and the containers that ads are shown in, by name, over the top activity. */
public class AdManager2 {
    private static final AdManager2 INSTANCE = new AdManager2();
    public static final String KEY_GROUP = "group";

    /**
     * Keyed by request id. A second request with the same id replaces the first, and no code here
     * ever removes an entry.
     */
    private final Map<Integer, AdCallback> ads = new HashMap<>();
    /**
     * One container per name, each tied to the activity it was made in.
     */
    private final Map<String, ViewGroup> containers = new HashMap<>();
    private boolean enabled;
    private int type;

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Application getApplication() {
        return AppSdk.getSdk().getApplication();
    }

    public Activity getTopActivity() {
        Activity top = AppSdk.getSdk().getTopActivity();
        // Falls back to the current activity when no top activity is known. Both can be null, and
        // then no new container can be made.
        return top != null ? top : AppSdk.getSdk().getCurrentActivity();
    }

    public void putAd(AdCallback adCallback) {
        ads.put(adCallback.getAdId(), adCallback);
    }

    public AdCallback getAdById(int id) {
        return ads.get(id);
    }

    public AdActionType getActionType(AdCallback adCallback) {
        // The request's own native view wins. Only without one is the request filed under the same
        // id consulted, so a released request can still resolve to another request that shares its
        // id.
        AdCallback stored = adCallback.getNativeAd() != null ? adCallback : ads.get(adCallback.getAdId());
        return stored == null ? null : stored.getNativeAd();
    }

    /** The loaded ads whose group extra is the given group. */
    public List<AdCallback> getAdsOfGroup(String groupId) {
        List<AdCallback> group = new ArrayList<>();
        for (AdCallback ad : ads.values()) {
            // An empty or null group matches nothing, so ads with no group extra are never grouped
            // together. The result order follows the HashMap and is not fixed.
            if (!TextUtils.isEmpty(groupId) && groupId.equals(ad.getExtra(KEY_GROUP))) {
                group.add(ad);
            }
        }
        return group;
    }

    /** The named container over the top activity's content, made on first use. */
    public ViewGroup getAdContainer(String name) {
        Activity activity = getTopActivity();
        ViewGroup container = containers.get(name);
        // A container made for an earlier activity is no longer used, and a fresh one is made for
        // the current activity. The old one stays attached to the old activity's view tree.
        if (container != null && activity != null && container.getContext() != activity) {
            container = null;
        }
        if (container == null && activity != null) {
            // Added last to android.R.id.content, so it is drawn above the activity's own views
            // and fills the screen.
            container = new FrameLayout(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            containers.put(name, container);
        }
        // Null only when there is no activity and nothing is cached under the name.
        return container;
    }

    public ViewGroup findContainer(String name) {
        return getAdContainer(name);
    }

    public void register(View view, String name) {
        ViewGroup container = getAdContainer(name);
        if (container == null) {
            return;
        }
        // A view can have only one parent, so it is detached first; adding a view that still has a
        // parent throws IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    /** Where an ad of the request is shown: the container named by its placement. */
    public AdHost getHostOf(final AdCallback adCallback) {
        return new AdHost() {
            @Override
            public void addADView(View view, String str) {
                // The name the caller passes is ignored; the request's placement picks the
                // container.
                register(view, adCallback.getPlacement());
            }

            @Override
            public Activity getActivity() {
                return getTopActivity();
            }
        };
    }
}
