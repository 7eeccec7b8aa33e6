/*
 * Paints a solid color through a NativeColorBox that this virtual view wraps. The color starts
 * from a default parsed from a decrypted string, and the one key handled in setAttribute can
 * replace it. The value is pushed to the box both when that attribute arrives and again in
 * onParseValueFinished.
 */
package com.vivo.mobilead.unified.base.interaction;

import android.graphics.Color;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

/**
 * 颜色背景组件
 */
public class ColorView extends NativeViewBase {

    /**
     * Parsed once per instance, and used by onParseValueFinished unless setAttribute has replaced
     * it.
     */
    private int color = Color.parseColor(HexDecryptUtils.decrypt(new byte[] {}, 47));
    private NativeColorBox nativeColor;

    public ColorView(VafContext c, ViewCache viewCache) {
        super(c, viewCache);
        this.nativeColor = new NativeColorBox(c.forViewConstruction());
        // Registers the color box as the platform view that this virtual view renders through.
        this.__mNative = nativeColor;
    }

    public void setOpacity(float opacity) {
        nativeColor.setOpacity(opacity);
    }

    @Override
    public void onParseValueFinished(float parentWidth) {
        super.onParseValueFinished(parentWidth);
        // Reapplies the stored color, whether it is the default or an attribute value, once
        // parsing is done.
        nativeColor.setColor(this.color);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean setAttribute(int key, int value) {
        // Keys the base class claims never reach the color check.
        if (super.setAttribute(key, value)) {
            return true;
        }
        if (94842723 == key) {
            // The field is kept as well as pushed, so a later onParseValueFinished reapplies the
            // same color.
            this.color = value;
            this.nativeColor.setColor(value);
        } else {
            return false;
        }
        return true;
    }

    public static class ColorViewBuilder implements IBuilder {

        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new ColorView(context, viewCache);
        }
    }

}
