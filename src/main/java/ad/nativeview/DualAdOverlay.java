/*
 * Shows every loaded ad of one group in a single row, each in its own NativeTemplateView with an
 * equal share of the width. A click on the overlay is passed on to every child. Closing any one
 * child closes all of them, removes the overlay from its parent and tells the outer close listener
 * once. The group id also names the ad-manager container the overlay is shown in.
 */
package ad.nativeview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ad.manager.AdCallback;
import ad.manager.AdHost;
import ad.manager.AdManager2;
import ads.banner.view.AdInteractionListener;
import ads.banner.view.CloseListener;
import sdk.ads.core.nativead.NativeAdView;

/** Two native ads of one group shown side by side; closing one closes both. */
public class DualAdOverlay extends FrameLayout implements AdInteractionListener {
    private final String groupId;
    private final List<NativeTemplateView> adViews = new ArrayList<>();
    private CloseListener closeListener;

    public DualAdOverlay(Context context, String groupId) {
        super(context);
        this.groupId = groupId;
        LinearLayout row = new LinearLayout(context);
        // The row is built once from the group's members at construction. Ads filed later do not
        // join it, and an empty group gives an empty row.
        for (AdCallback ad : AdManager2.getInstance().getAdsOfGroup(groupId)) {
            final NativeTemplateView view = new NativeTemplateView(context, (NativeAdView) AdManager2.getInstance().getActionType(ad));
            view.setCloseListener(new CloseListener() {
                @Override
                public void onClose() {
                    // The view removes itself first, so close does not close it a second time.
                    adViews.remove(view);
                    close();
                }
            });
            adViews.add(view);
            // Zero width with weight 1 splits the row equally; two ads each get half.
            row.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row);
    }

    @Override
    public void onClick() {
        for (NativeTemplateView view : adViews) {
            view.onClick();
        }
    }

    @Override
    public void close() {
        // The list is copied and cleared before the loop, so a child close that calls back into
        // close finds an empty list instead of changing the list being walked. The outer listener
        // is cleared before it runs, so it fires only once.
        List<NativeTemplateView> open = new ArrayList<>(adViews);
        adViews.clear();
        for (NativeTemplateView view : open) {
            view.close();
        }
        app.toast.ViewUtils.removeFromParent(this);
        if (closeListener != null) {
            CloseListener l = closeListener;
            closeListener = null;
            l.onClose();
        }
    }

    @Override
    public void show(AdHost host) {
        // The group id is used as the container name, so each group gets its own full-screen
        // container.
        host.addADView(this, groupId);
    }

    @Override
    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }
}
