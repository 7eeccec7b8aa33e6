/*
 * An InterstitialAdView that records its own touch position and listener and reports clicks as
 * AdClickInfo. onTouchEvent stores the coordinates of each ACTION_UP, the click that follows it
 * reads them, and the info goes to the listener stored by setOnADWidgetClickListener. The shared
 * state is the four coordinate fields and the listener, so a click reports the most recent finger
 * lift, or zeros if none has been seen.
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
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;

public class TouchTrackingAdView extends com.vivo.mobilead.unified.interstitial.widget.InterstitialAdView implements View.OnClickListener, S8View {


    public TouchTrackingAdView(Context context) {
        super(context);
        // The view registers itself as its own click listener, so onClick below runs on clicks
        // without any setup by the caller.
        this.setOnClickListener(this);
    }

    /**
     * Within this class these names refer to its own private fields, so onClick reads only the
     * values that onTouchEvent writes here. They start at 0, and a click with no prior ACTION_UP
     * reports (0, 0).
     */
    private int rawTouchX = 0;
    private int rawTouchY = 0;
    private int localTouchX = 0;
    private int localTouchY = 0;

    /**
     * This is set only through setOnADWidgetClickListener below, because that override stores the
     * listener here instead of in the superclass.
     */
    private AdWidgetClickListener clickListener;

    @Override
    public void onClick(View v) {
        // This is the fallback if the chain throws an Exception. Here area is resolved before
        // jump, and a failure in either discards the whole chain.
        AdClickInfo adClickInfo = new AdClickInfo();
        try {
            adClickInfo = AdClickInfo.create(rawTouchX, rawTouchY, localTouchX, localTouchY, false, ClickArea.ClickConfig.config)
                    .withArea(NativeManager.getInstance().getArea(v))
                    .withJump(NativeManager.getInstance().handlerJump(v));
        } catch (Exception ignore) {
        }
        if (clickListener != null) {
            clickListener.onAdClick(v, adClickInfo);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Remember where the finger was lifted so the click can report it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Raw values are screen coordinates, truncated by the int cast. For example, a lift at
            // (540.7, 1200.2) stores 540 and 1200.
            rawTouchX = (int) event.getRawX();
            rawTouchY = (int) event.getRawY();

            // Local values are relative to this view. If its top-left sits at screen (40, 200),
            // the same lift stores 500 and 1000.
            localTouchX = (int) event.getX();
            localTouchY = (int) event.getY();
        }
        // The event is still passed to the superclass, which is what lets the click fire and call
        // onClick after the coordinates are stored.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(AdWidgetClickListener adWidgetClickListener) {
        // This override replaces the superclass's setter, so only this class's field receives the
        // listener.
        this.clickListener = adWidgetClickListener;
    }

    private String firstDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 132);
    private String secondDecoded = HexDecryptUtils.decrypt(new byte[]{85}, 102);
    private String thirdDecoded = HexDecryptUtils.decrypt(new byte[]{3}, 54);
}
