/*
 * Shows one of two image frames, with callers switching between them through showFirstFrame and
 * showSecondFrame. Frames come from a two-element bitmap array set through setBitmaps, or else
 * from a two-element array of drawable resource ids. When both are present, the bitmaps win. Two
 * source strings from layout attributes are stored and exposed through getters, and nothing here
 * loads them.
 */
package com.vivo.mobilead.unified.base.interaction;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;

/**
 * 两帧状态跳动的组件
 */
public class StateImageView extends NativeImage {

    /**
     * Runtime ids looked up in the constructor and compared against keys in setAttribute.
     */
    private int firstSourceAttrId;
    private int secondSourceAttrId;

    /**
     * Kept exactly as given by the layout attributes.
     */
    private String firstSource;
    private String secondSource;

    private Bitmap[] bitmaps;
    private int[] resourceIds;

    public StateImageView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        StringLoader stringLoader = context.getStringLoader();
        this.firstSourceAttrId = stringLoader.getStringId(Base64DecryptUtils.decrypt(new byte[] {}, 87), false);
        this.secondSourceAttrId = stringLoader.getStringId(Base64DecryptUtils.decrypt(new byte[] {}, 238), false);
    }

    public String getFirstSource() {
        return firstSource;
    }

    public String getSecondSource() {
        return secondSource;
    }

    public void showFirstFrame() {
        // The bitmap path wins whenever it holds two frames. The auto dimensions are set from the
        // frame before the bitmap, so the view sizes to that frame.
        if (this.bitmaps != null && this.bitmaps.length == 2) {
            setAutoDimX(bitmaps[0].getWidth());
            setAutoDimY(bitmaps[0].getHeight());
            setBitmap(bitmaps[0]);
        } else if (this.resourceIds != null && this.resourceIds.length == 2) {
            // On the resource path, any missing context, resources or drawable returns early and
            // leaves the current image unchanged.
            Context context = mContext.forViewConstruction();
            if (context == null) {
                return;
            }
            Resources resources = context.getResources();
            if (resources == null) {
                return;
            }
            Drawable drawable = resources.getDrawable(resourceIds[0]);
            if (drawable == null) {
                return;
            }
            setAutoDimX(drawable.getIntrinsicWidth());
            setAutoDimY(drawable.getIntrinsicHeight());
            // The drawable's intrinsic size drives the auto dimensions, in the same way as the
            // bitmap path.
            setImageDrawable(drawable, false);
        }
    }

    public void showSecondFrame() {
        // Same steps as showFirstFrame, using index 1.
        if (this.bitmaps != null && this.bitmaps.length == 2) {
            setAutoDimX(bitmaps[1].getWidth());
            setAutoDimY(bitmaps[1].getHeight());
            setBitmap(bitmaps[1]);
        } else if (this.resourceIds != null && this.resourceIds.length == 2) {
            Context context = mContext.forViewConstruction();
            if (context == null) {
                return;
            }
            Resources resources = context.getResources();
            if (resources == null) {
                return;
            }
            Drawable drawable = resources.getDrawable(resourceIds[1]);
            if (drawable == null) {
                return;
            }
            setAutoDimX(drawable.getIntrinsicWidth());
            setAutoDimY(drawable.getIntrinsicHeight());
            setImageDrawable(drawable, false);
        }
    }

    @Override
    public boolean setAttribute(int key, String value) {
        // Base-class keys win, and keys matching neither source id return false.
        if (super.setAttribute(key, value)) {
            return true;
        }
        if (this.firstSourceAttrId == key) {
            this.firstSource = value;
        } else if (this.secondSourceAttrId == key) {
            this.secondSource = value;
        } else {
            return false;
        }
        return true;
    }

    public void setBitmaps(Bitmap[] newBitmaps) {
        // A null array or one without exactly two elements is ignored, keeping the previous
        // frames. The array is kept by reference, so later changes to its elements change the
        // frames shown.
        if (newBitmaps != null && newBitmaps.length == 2) {
            this.bitmaps = newBitmaps;
        }
    }

    /**
     * Lets the framework create a StateImageView for each view cache.
     */
    public static class StateImageViewBuilder implements IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new StateImageView(context, viewCache);
        }
    }

}
