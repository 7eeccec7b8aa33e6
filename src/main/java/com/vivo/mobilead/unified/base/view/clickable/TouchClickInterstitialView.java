/*
 * Interstitial ad view that acts as its own click listener. onTouchEvent records the coordinates
 * of each release, and the click that follows turns them into an AdClickInfo for the widget
 * listener. That listener is held in a field of this class and set through
 * setOnADWidgetClickListener. The values always come from the most recent ACTION_UP, so a click
 * before any release would report zeros.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.interstitial.view.InterstitialAdView;

public class TouchClickInterstitialView extends InterstitialAdView
        implements View.OnClickListener, S1View {

    /**
     * Despite their names, all four are written only on ACTION_UP. downX and downY hold view-local
     * coordinates, while upX and upY hold screen coordinates.
     */
    private int downX = 0;
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;
    /**
     * This field is written only by setOnADWidgetClickListener, and onClick skips notification
     * while it is null.
     */
    private AdWidgetClickListener clickListener;
    private String tag = Base64DecryptUtils.decrypt(new byte[]{}, 9);
    private String mark = HexDecryptUtils.decrypt(new byte[]{-4}, 206);
    private String note = Base64DecryptUtils.decrypt(new byte[]{}, 27);

    public TouchClickInterstitialView(Context context) {
        super(context);
        // Registering this view as its own click handler is what makes onClick run after a tap.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AdClickInfo adClickInfo = new AdClickInfo();
        try {
            // The screen values fill the first two slots and the local values the next two, the
            // same order as rawClickX, rawClickY, clickX, clickY in the other views. Example: a
            // release at local (40, 60) in a view whose top-left is at screen (0, 200) gives
            // create(40, 260, 40, 60, ...).
            adClickInfo = AdClickInfo.create(upX, upY, downX, downY, false, ClickArea.ClickConfig.DEFAULT)
                    .setArea(NativeManager.getInstance().getArea(v)).setJump(NativeManager.getInstance().handlerJump(v));
        } catch (Exception e) {
        }
        // The info is built before this check, so the NativeManager lookups run even with no
        // listener.
        if (clickListener != null){

            clickListener.onClick(v, adClickInfo);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Remember where the touch was released so the click can report it
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            default:
        }
        // The coordinates are stored before super handles the release. Because super is what turns
        // the release into a click, onClick then sees this touch rather than the previous one.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(AdWidgetClickListener splashAdClickListener) {
        clickListener = splashAdClickListener;
    }
}
