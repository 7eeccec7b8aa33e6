/*
 * Renders a text label through a RoundCornerTextImage whose settings arrive through the
 * setAttribute and setRPAttribute overloads. Those settings are stored in fields and applied
 * together in onParseValueFinished. String values that Utils.isEL accepts are handed to the
 * ViewCache to resolve later instead of being stored. bindAd then picks the label from the ad type
 * and overwrites the text. It either applies a background color at once or loads a background
 * image asynchronously, falling back to the color if loading fails.
 */
package com.vivo.mobilead.unified.base.interaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdDetails;
import com.vivo.ad.model.AdModel;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.Helper.RtlHelper;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.advv.vaf.virtualview.view.image.ImageBase;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.AdDataUtils;
import com.vivo.mobilead.util.ColorUtils;
import com.vivo.mobilead.util.image.task.ImageLoader;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback2;

import java.io.File;

/**
 * 文字组件布局
 */
public class RichTextView extends NativeViewBase {

    private RoundCornerTextImage nativeText;
    /**
     * Stored in pixels and used in onParseValueFinished as the text size, not as a border, after
     * multiplying by mScaleFactor.
     */
    private int borderWidth;
    private int textColor = Color.BLACK;
    /**
     * Bitmask: 1 adds fake bold, 2 sets a bold-italic typeface, 4 adds underline, 8 adds
     * strike-through.
     */
    private int styleFlags;
    private int maxLines;
    /**
     * Index into TextUtils.TruncateAt.values(). The default 0 passes the >= 0 check, so the first
     * constant is applied unless a negative value is set. An index past the last constant throws
     * ArrayIndexOutOfBoundsException.
     */
    private int ellipsizeIndex;
    private boolean htmlEnabled = false;
    private float lineSpacingMultiplier = 1f;
    private float lineSpacingExtra = 0.0f;
    public NativeText.VVLineHeightSpannableStringBuilder lineHeightBuilder;
    /**
     * NaN means unset. In that case setRealText sets the text directly instead of wrapping it in
     * lineHeightBuilder.
     */
    private float lineHeight = Float.NaN;
    /**
     * Integer.MAX_VALUE in maxWidth and maxHeight means no limit is pushed to the native view.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    /**
     * -1 means unset. Any other value makes onParseValueFinished skip both maxWidth and maxHeight.
     */
    private int maxEms = -1;
    /**
     * Key into ImageBase.IMAGE_SCALE_TYPE, used for the background picture.
     */
    public int scaleType = 1;

    /**
     * The ids below are looked up at runtime in the constructor, so setAttribute must compare them
     * in if-chains rather than against constants.
     */
    private int textAttrId;
    private int linkAttrId;
    private int bgUrlAttrId;
    private int bgColorAttrId;
    private int firstTextAttrId;
    private int secondTextAttrId;
    private int adTextAttrId;
    private int defaultTextAttrId;

    /**
     * The fields below are filled from string attributes and read by bindAd.
     */
    private String text;
    private String backgroundUrl;
    /**
     * Zero is treated as unset; bindAd then falls back to a parsed default color.
     */
    private int backgroundColor;
    private String firstText;
    private String secondText;
    private String adText;
    private String defaultText;

    public RichTextView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        this.nativeText = new RoundCornerTextImage(context.forViewConstruction());
        this.__mNative = this.nativeText;
        // Each id is fetched once per instance with the same loader that resolves the layout's
        // attribute names.
        StringLoader stringLoader = context.getStringLoader();
        this.textAttrId = stringLoader.getStringId(Base64DecryptUtils.decrypt(new byte[] {}, 86), false);
        this.linkAttrId = stringLoader.getStringId(Base64DecryptUtils.decrypt(new byte[] {}, 6), false);

        this.bgUrlAttrId = stringLoader.getStringId(Base64DecryptUtils.decrypt(new byte[] {}, 107), false);
        this.bgColorAttrId = stringLoader.getStringId(Base64DecryptUtils.decrypt(new byte[] {}, 26), false);

        this.firstTextAttrId = stringLoader.getStringId(HexDecryptUtils.decrypt(new byte[] {}, 240), false);
        this.secondTextAttrId = stringLoader.getStringId(Base64DecryptUtils.decrypt(new byte[] {}, 186), false);
        this.adTextAttrId = stringLoader.getStringId(HexDecryptUtils.decrypt(new byte[] {}, 169), false);
        this.defaultTextAttrId = stringLoader.getStringId(HexDecryptUtils.decrypt(new byte[] {}, 202), false);
    }

    /**
     * Used by the anonymous image callback in bindAd to reach the native view of this instance.
     */
    public static RoundCornerTextImage getNativeText(RichTextView richTextView) {
        return richTextView.nativeText;
    }

    @Override
    public void onParseValueFinished(float parentWidth) {
        super.onParseValueFinished(parentWidth);
        if (isRtl()) {
            // Mirrors gravity for right-to-left layouts before its bits are mapped to Android
            // Gravity below.
            this.mGravity = RtlHelper.resolveRtlGravity(this.mGravity);
        }
        nativeText.setScaleType(ImageBase.IMAGE_SCALE_TYPE.get(scaleType));

        // maxEms takes priority. When it is set, no width or height limit is applied at all.
        if (maxEms != -1) {
            nativeText.setMaxEms(maxEms);
        } else {
            if (maxWidth != Integer.MAX_VALUE) {
                // Example: maxWidth 200 px with mScaleFactor 1.5 gives a limit of 300 px.
                nativeText.setMaxWidth((int) (maxWidth * mScaleFactor));
            }

            if (maxHeight != Integer.MAX_VALUE) {
                nativeText.setMaxHeight((int) (maxHeight * mScaleFactor));
            }
        }

        nativeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, borderWidth * mScaleFactor);
        nativeText.setBorderTopLeftRadius((int) (mBorderTopLeftRadius * mScaleFactor));
        nativeText.setBorderTopRightRadius((int) (mBorderTopRightRadius * mScaleFactor));
        nativeText.setBorderBottomLeftRadius((int) (mBorderBottomLeftRadius * mScaleFactor));
        nativeText.setBorderBottomRightRadius((int) (mBorderBottomRightRadius * mScaleFactor));

        nativeText.setTextColor(textColor);

        // Anti-aliasing is always on, and the result replaces every existing paint flag. For
        // example, styleFlags 12 yields anti-alias, underline and strike-through.
        int flags = Paint.ANTI_ALIAS_FLAG;

        if ((styleFlags & 1) != 0) {
            flags |= Paint.FAKE_BOLD_TEXT_FLAG;
        }
        if ((styleFlags & 8) != 0) {
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        }
        if ((styleFlags & 4) != 0) {
            flags |= Paint.UNDERLINE_TEXT_FLAG;
        }
        nativeText.setPaintFlags(flags);

        if ((styleFlags & 2) != 0) {
            // Bit 2 goes through the typeface instead of the paint flags, and only ever sets
            // bold-italic.
            nativeText.setTypeface(null, Typeface.BOLD_ITALIC);
        }

        if (maxLines > 0) {
            // setLines fixes the height to exactly maxLines lines. Zero or a negative value leaves
            // the native default.
            nativeText.setLines(maxLines);
        }

        if (ellipsizeIndex >= 0) {
            nativeText.setEllipsize(TextUtils.TruncateAt.values()[ellipsizeIndex]);
        }

        int gravity = Gravity.NO_GRAVITY;
        // Only the first set bit among 1, 2 and 4 counts. For example, mGravity 5 (1|4) gives
        // LEFT, not centered.
        if ((mGravity & 1) != 0) {
            gravity |= Gravity.LEFT;
        } else if ((mGravity & 2) != 0) {
            gravity |= Gravity.RIGHT;
        } else if ((mGravity & 4) != 0) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }

        // Vertical bits work the same way. For example, 40 (8|32) gives TOP.
        if ((mGravity & 8) != 0) {
            gravity |= Gravity.TOP;
        } else if ((mGravity & 16) != 0) {
            gravity |= Gravity.BOTTOM;
        } else if ((mGravity & 32) != 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }

        nativeText.setGravity(gravity);

        nativeText.setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier);

        // Null or empty text becomes "", so setRealText always gets a non-null string, including
        // on the Html path.
        if (!TextUtils.isEmpty(text)) {
            this.setRealText(text);
        } else {
            this.setRealText("");
        }
    }

    /**
     * 设置实际的文字
     *
     * @param text
     */
    public void setRealText(String text) {
        // HTML parsing, when enabled, happens before line-height wrapping, so spans from the
        // markup are kept inside the builder.
        CharSequence handledText = text;
        if (htmlEnabled) {
            handledText = Html.fromHtml(text);
        }
        if (!Float.isNaN(this.lineHeight)) {
            // The builder is created lazily and reused on later calls.
            if (this.lineHeightBuilder == null) {
                this.lineHeightBuilder = new NativeText.VVLineHeightSpannableStringBuilder();
            }
            // lineHeight is already in pixels. Here it gets the same scale factor as the other
            // dimensions.
            lineHeightBuilder.setContent(handledText, this.lineHeight * mScaleFactor);
            nativeText.setText(this.lineHeightBuilder);
        } else {
            nativeText.setText(handledText);
        }
    }

    public void bindAd(AdModel adModel) {
        // Any missing model, context or construction context leaves the view untouched.
        if (adModel == null) {
            return;
        }
        VafContext vafContext = mContext;
        if (vafContext == null) {
            return;
        }

        Context context = vafContext.forViewConstruction();
        if (context == null) {
            return;
        }
        // Type 1 uses firstText and type 2 uses secondText. Type 3 prefers the details' action
        // text and falls back to adText. Type 4 uses defaultText, and any other type shows an
        // empty label.
        int type = AdDataUtils.getAdType(context, adModel);
        String adText = "";
        if (type == 1) {
            adText = this.firstText;
        } else if (type == 2) {
            adText = this.secondText;
        } else if (type == 3) {
            AdDetails details = adModel.getAdDetails();
            if (AdDataUtils.isDetailsValid(details)) {
                if (details != null) {
                    String text = details.getActionText();
                    if (!TextUtils.isEmpty(text)) {
                        adText = text;
                    }
                }
            }
            if (com.vivo.advv.TextUtils.isEmpty(adText)) {
                adText = this.adText;
            }
        } else if (type == 4) {
            adText = this.defaultText;
        }
        // Stored so that a later onParseValueFinished shows the ad text and not the layout's own
        // text.
        this.text = adText;

        final String backgroundUrl = this.backgroundUrl;
        // A zero color counts as unset, so fully transparent black cannot be picked through this
        // field.
        final int backgroundColor = this.backgroundColor == 0 ? ColorUtils.parseColor(
                Base64DecryptUtils.decrypt(new byte[] {}, 243)) : this.backgroundColor;
        // Without a URL the color is applied at once. With one, the color is applied only if
        // loading fails.
        if (com.vivo.advv.TextUtils.isEmpty(backgroundUrl)) {
            this.nativeText.setTvBg(backgroundColor);
        } else {
            ImageLoader.getInstance().loadImage(backgroundUrl, new ImageLoadCallback2() {
                @Override
                public void onBitmapLoaded(String imgUrl, Bitmap bitmap) {
                    super.onBitmapLoaded(imgUrl, bitmap);
                    // The color background is cleared before the picture is set. The callback
                    // reaches the view through getNativeText.
                    getNativeText(RichTextView.this).setTvBg(0);
                    getNativeText(RichTextView.this).setPicBg(bitmap);
                }

                @Override
                public void onDataLoaded(String imgUrl, byte[] bytes, File file) {
                    super.onDataLoaded(imgUrl, bytes, file);
                    getNativeText(RichTextView.this).setTvBg(0);
                    // Raw bytes or a file are passed on for the native view to decode itself.
                    getNativeText(RichTextView.this).decodeImage(bytes, file);
                }

                @Override
                public void onFail(VivoAdError error) {
                    getNativeText(RichTextView.this).setTvBg(backgroundColor);
                }
            });
        }
        // The text is set right away and does not wait for the background image.
        setRealText(adText);
    }

    @Override
    public boolean setAttribute(int key, int value) {
        // Base-class keys win. A false return tells the caller the key was not handled here.
        if (super.setAttribute(key, value)) {
            return true;
        }
        if (-1003668786 == key) {
            // Dimension values arrive in dp and are stored in pixels.
            borderWidth = Utils.dp2px(value);
        } else if (-1063571914 == key) {
            textColor = value;
        } else if (-1048634236 == key) {
            styleFlags = value;
        } else if (102977279 == key) {
            maxLines = value;
        } else if (1554823821 == key) {
            ellipsizeIndex = value;
        } else if (506010071 == key) {
            // Any positive value enables HTML, and zero or a negative value disables it.
            htmlEnabled = value > 0;
        } else if (-667362093 == key) {
            // Through this int overload the multiplier can only be whole numbers; the float
            // overload allows fractions.
            lineSpacingMultiplier = value;
        } else if (-1118334530 == key) {
            lineSpacingExtra = value;
        } else if (390232059 == key) {
            // Unlike maxLines, which is deferred and applied with setLines, this key sets the
            // native maximum immediately.
            nativeText.setMaxLines(value);
        } else if (-515807685 == key) {
            lineHeight = Utils.dp2px(value);
        } else if (400381634 == key) {
            maxWidth = Utils.dp2px(value);
        } else if (-906066005 == key) {
            maxHeight = Utils.dp2px(value);
        } else if (-1081163577 == key) {
            maxEms = value;
        } else if (-1877911644 == key) {
            scaleType = value;
        } else if (bgUrlAttrId == key) {
            backgroundColor = value;
        } else if (bgColorAttrId != key) {
            return false;
        }
        return true;
    }

    /**
     * Float counterpart for the subset of keys that accept fractional values.
     */
    @Override
    public boolean setAttribute(int key, float value) {
        if (super.setAttribute(key, value)) {
            return true;
        }
        if (-1003668786 == key) {
            // Rounded before conversion. For example, 12.6 becomes 13 dp before dp2px.
            borderWidth = Utils.dp2px(Math.round(value));
        } else if (506010071 == key) {
            htmlEnabled = value > 0;
        } else if (-667362093 == key) {
            lineSpacingMultiplier = value;
        } else if (-1118334530 == key) {
            lineSpacingExtra = value;
        } else if (-515807685 == key) {
            lineHeight = Utils.dp2px(value);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean setAttribute(int key, String value) {
        if (super.setAttribute(key, value)) {
            return true;
        }
        if (3556653 == key) {
            // An expression goes to the view cache with type code 2 to be resolved later. A
            // literal becomes the text used in onParseValueFinished.
            if (Utils.isEL(value)) {
                mViewCache.put(this, 3556653, value, 2);
            } else {
                this.text = value;
            }
        } else if (-675792745 != key) {
            if (-1003668786 == key) {
                // String forms of size, color and style are cached with the type code the cache
                // needs (1, 3 or 8) instead of being parsed here.
                mViewCache.put(this, -1003668786, value, 1);
            } else if (-1063571914 == key) {
                mViewCache.put(this, -1063571914, value, 3);
            } else if (-1048634236 == key) {
                mViewCache.put(this, -1048634236, value, 8);
            } else if (-515807685 == key) {
                mViewCache.put(this, -515807685, value, 1);
            } else if (textAttrId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    this.backgroundUrl = value;
                }
            } else if (linkAttrId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                }
            } else if (bgUrlAttrId == key) {
                mViewCache.put(this, key, value, 3);
            } else if (bgColorAttrId == key) {
                mViewCache.put(this, key, value, 3);
            } else if (firstTextAttrId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    this.firstText = value;
                }
            } else if (secondTextAttrId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    this.secondText = value;
                }
            } else if (adTextAttrId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    this.adText = value;
                }
            } else if (defaultTextAttrId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    this.defaultText = value;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Responsive-unit values are converted with rp2px. The casts truncate borderWidth, maxWidth
     * and maxHeight, while lineHeight keeps its fraction.
     */
    @Override
    public boolean setRPAttribute(int key, int value) {
        if (super.setRPAttribute(key, value)) {
            return true;
        }
        if (-1003668786 == key) {
            borderWidth = (int) rp2px(value);
        } else if (-515807685 == key) {
            this.lineHeight = rp2px(value);
        } else if (400381634 == key) {
            this.maxWidth = (int) rp2px(value);
        } else if (-906066005 == key) {
            this.maxHeight = (int) rp2px(value);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean setRPAttribute(int key, float value) {
        if (super.setRPAttribute(key, value)) {
            return true;
        }
        if (-1003668786 == key) {
            borderWidth = (int) rp2px(value);
        } else if (-515807685 == key) {
            this.lineHeight = rp2px(value);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Lets the framework create a RichTextView for each view cache.
     */
    public static class RichTextViewBuilder implements IBuilder {

        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new RichTextView(context, viewCache);
        }
    }

}
