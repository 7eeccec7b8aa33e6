/*
 * Hosts an animation view (AdView) inside a virtual-view template and wires tap, slide and shake
 * interaction around it. Attributes arrive through the setAttribute overloads: expression values
 * are deferred to the view cache, and literal values fill fields. onParseValueFinished turns those
 * fields into an AdInfo with an AnimConfig, starts a one-time background preload of the material,
 * and builds a ShakeManager for video types. bindAd must run after that, since it reads adInfo and
 * shakeManager. setClickListener should come before bindAd, because the shake listener and the
 * touch tracker capture the listener at bind time.
 */
package com.vivo.mobilead.unified.base.interaction;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AnimConfig;
import com.vivo.ad.model.AnimResource;
import com.vivo.ad.view.AdView;
import com.vivo.ad.view.ShakeListener;
import com.vivo.ad.view.ShakeManager;
import com.vivo.advv.TextUtils;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.lottie.TextDelegate;
import com.vivo.mobilead.request.HttpRequester;
import com.vivo.mobilead.request.PreloadTask;
import com.vivo.mobilead.request.RequestException;
import com.vivo.mobilead.unified.base.dynamic.ClickListener;
import com.vivo.mobilead.unified.base.dynamic.TouchTracker;
import com.vivo.mobilead.unified.base.params.ViewParamParser;
import com.vivo.mobilead.util.ThreadManager;
import com.vivo.mobilead.util.thread.SafeRunnable;

public class InteractiveAnimView extends NativeViewBase {
    /**
     * Attribute ids resolved once in the constructor; every setAttribute overload compares
     * incoming keys against these.
     */
    private int typeAttrId;
    private int pathAttrId;
    private int delayAttrId;
    private int repeatAttrId;
    private int radiusAttrId;
    private int shakeAttrId;
    private int marginAttrId;
    private int resourceAttrId;
    private int trimAttrId;
    private int offsetAttrId;
    /**
     * Starts at -1 until a type attribute arrives; it decides looping, which touches are ignored,
     * slide direction, shake support and tracker attachment.
     */
    private int type = -1;
    private long startDelay = 500;
    private long endDelay = 500;
    private float radius = 10;
    private float shakeRange = 15;
    /**
     * Stored in pixels by every path that sets it: the float path through dp2px, the PX path as
     * given, and the RP paths through rp2px.
     */
    private float margin = 10;
    private float trim = 5;
    private float offset = 5;
    private String materialPath;
    private AdInfo adInfo;
    private AnimResource animResource;
    private TouchTracker touchTracker;
    private ClickListener clickListener;
    private ShakeManager shakeManager;
    /**
     * The single native view for this node; the constructor exposes it as __mNative and all
     * animation and touch calls go to it.
     */
    private AdView lottieView;
    /**
     * Keeps the background preload to one run per instance, even if parsing finishes more than
     * once.
     */
    private boolean preloaded;

    /**
     * Builder that creates a new instance for each template node of this kind.
     */
    public static class Factory implements IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new InteractiveAnimView(context, viewCache);
        }
    }

    public InteractiveAnimView(VafContext c, ViewCache viewCache) {
        super(c, viewCache);
        lottieView = new AdView(c.forViewConstruction());
        __mNative = lottieView;
        StringLoader stringLoader = c.getStringLoader();
        // Each attribute name is turned into its integer id by the context's string loader, so
        // setAttribute can match keys with plain int comparisons.
        typeAttrId = stringLoader.getStringId(HexDecryptUtils.decrypt(new byte[]{}, 28), false);
        pathAttrId = stringLoader.getStringId(HexDecryptUtils.decrypt(new byte[]{}, 39), false);
        delayAttrId = stringLoader.getStringId(HexDecryptUtils.decrypt(new byte[]{}, 73), false);
        repeatAttrId = stringLoader.getStringId(HexDecryptUtils.decrypt(new byte[]{}, 3), false);
        radiusAttrId = stringLoader.getStringId(Base64DecryptUtils.decrypt(new byte[]{}, 116), false);
        shakeAttrId = stringLoader.getStringId(Base64DecryptUtils.decrypt(new byte[]{}, 131), false);
        marginAttrId = stringLoader.getStringId(HexDecryptUtils.decrypt(new byte[]{}, 114), false);
        resourceAttrId = stringLoader.getStringId(HexDecryptUtils.decrypt(new byte[]{}, 164), false);
        trimAttrId = stringLoader.getStringId(HexDecryptUtils.decrypt(new byte[]{}, 6), false);
        offsetAttrId = stringLoader.getStringId(HexDecryptUtils.decrypt(new byte[]{}, 236), false);
    }

    @Override
    public boolean setAttribute(int key, String value) {
        boolean handled = super.setAttribute(key, value);
        if (!handled) {
            if (key == typeAttrId) {
                // Only expression values are kept, cached for later resolution; a literal type
                // string is dropped here and the int overload sets the field instead.
                if (Utils.isEL(value)) {
                    mViewCache.put(this, typeAttrId, value, 0);
                }
            } else if (key == pathAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, pathAttrId, value, 2);
                } else {
                    // The path is the one attribute whose literal string is stored directly.
                    materialPath = value;
                }
            } else if (key == delayAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, delayAttrId, value, 0);
                }
            } else if (key == repeatAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, repeatAttrId, value, 0);
                }
            } else if (key == radiusAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, radiusAttrId, value, 1);
                }
            } else if (key == shakeAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, shakeAttrId, value, 1);
                }
            } else if (key == resourceAttrId) {
                // The resource description is parsed at once rather than cached, and the method
                // returns the parent's result for this key.
                animResource = loadAnimResource(value);
                return handled;
            } else if (key == trimAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, trimAttrId, value, 1);
                }
            } else if (key == offsetAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, offsetAttrId, value, 1);
                }
            } else {
                return handled;
            }
            // Any matched key reports handled, even when a literal value was dropped.
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean setAttribute(int key, int value) {
        boolean handled = super.setAttribute(key, value);
        if (!handled) {
            if (key == typeAttrId) {
                type = value;
            } else if (key == delayAttrId) {
                startDelay = value;
            } else if (key == repeatAttrId) {
                endDelay = value;
            } else {
                return handled;
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean setAttribute(int key, float value) {
        boolean handled = super.setAttribute(key, value);
        if (!handled) {
            if (key == radiusAttrId) {
                radius = value;
            } else if (key == shakeAttrId) {
                shakeRange = value;
            } else if (key == marginAttrId) {
                margin = Utils.dp2px(value);
            } else if (key == offsetAttrId) {
                offset = value;
            } else if (key == trimAttrId) {
                trim = value;
            } else {
                return handled;
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean setPXAttribute(int key, int value) {
        boolean handled = super.setPXAttribute(key, value);
        if (!handled) {
            if (key == marginAttrId) {
                margin = value;
            } else {
                return handled;
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean setRPAttribute(int attrId, int value) {
        boolean handled = super.setRPAttribute(attrId, value);
        if (!handled) {
            if (attrId == marginAttrId) {
                margin =rp2px(value);
            } else {
                return handled;
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean setRPAttribute(int attrId, float value) {
        boolean handled = super.setRPAttribute(attrId, value);
        if (!handled) {
            if (attrId == marginAttrId) {
                margin =rp2px(value);
            } else {
                return handled;
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);
        AdInfo adInfo = new AdInfo();
        adInfo.setType(type);
        adInfo.setMaterialPath(materialPath);
        if (animResource != null) {
            // The resource is scaled by the same factor as the config, so its bounds match the
            // scaled view in the tap hit test.
            animResource.setScaleFactor(mScaleFactor);
            adInfo.setAnimResource(animResource);
        }
        AnimConfig animConfig = new AnimConfig();
        animConfig.setScaleFactor(mScaleFactor);
        animConfig.setShakeRange(shakeRange);
        animConfig.setStartDelay(startDelay);
        animConfig.setRadius(radius);
        animConfig.setEndDelay(endDelay);
        animConfig.setMargin(margin);
        animConfig.setTrim(trim);
        animConfig.setOffset(offset);
        adInfo.setAnimConfig(animConfig);
        this.adInfo = adInfo;
        // The flag is set before the task is queued, so a second parse never queues another
        // preload.
        if (!preloaded) {
            preloaded = true;
            ThreadManager.execute(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    // adInfo is read when the task runs, not when it is queued, so it sees
                    // whatever the last parse stored.
                    AdInfo adInfo = getAdInfo(InteractiveAnimView.this);
                    if (adInfo == null) {
                        return;
                    }
                    String url = adInfo.getMaterialUrl();
                    // A download is made only for a non-empty URL that the disk cache has no
                    // secondary copy of.
                    boolean needPreload = adInfo != null && !TextUtils.isEmpty(url) && !DiskCache.getInstance().hasSecondary(url);
                    if (needPreload) {
                        PreloadTask preloadTask = new PreloadTask(url, null);
                        HttpRequester requester = new HttpRequester(preloadTask);
                        try {
                            // A failed request is swallowed; bindAd still loads from the
                            // disk-cache path, whatever that path then holds.
                            requester.doRequest();
                        } catch (RequestException requestException) {
                            //catch錯誤即可
                        }
                    }
                }
            });
        }
        lottieView.setType(adInfo.getType());
        // Only video types get a ShakeManager, tuned from the config's shake getters; its listener
        // is attached later in bindAd.
        if (isVideoType()) {
            shakeManager = new ShakeManager(mContext.forViewConstruction());
            shakeManager.setShakeAcceleration(animConfig.getShakeAcceleration());
            shakeManager.setShakeSpeed(animConfig.getShakeSpeed());
            shakeManager.setShakeAngle(animConfig.getShakeAngle());
            shakeManager.setShakeCount(animConfig.getShakeCount());
            shakeManager.setShakeInterval(animConfig.getShakeInterval());
            shakeManager.setShakeDuration(animConfig.getShakeDuration());
            lottieView.setShakeManager(shakeManager);
        }
    }

    private AnimResource loadAnimResource(String resourcePath) {
        return ViewParamParser.parseAnimResource(mContext, resourcePath);
    }

    public String getMaterialPath() {
        return materialPath;
    }

    /**
     * A null model returns at once, leaving the template-bound flag untouched.
     */
    public void bindAd(final AdModel data, final ViewBase parentView) {
        if (data == null) {
            return;
        }
        try {
            // The animation is loaded from the disk cache's secondary path for the material, with
            // the material path passed as well.
            lottieView.loadAnimation(DiskCache.getInstance().getSecondaryPath(mContext.forViewConstruction(), materialPath), materialPath);
            // Type 7 plays once; every other type loops, including when adInfo is still null.
            if (adInfo != null && adInfo.getType() == 7) {
                lottieView.loop(false);
            } else {
                lottieView.loop(true);
            }
            if (shakeManager != null) {
                // Created only when onParseValueFinished built a ShakeManager; it receives the
                // click listener held at this moment.
                shakeManager.setShakeListener(new ShakeListener(mContext.forViewConstruction(), shakeManager, lottieView, null, this, clickListener, false));
            }
            TextDelegate textDelegate = new TextDelegate(lottieView);
            lottieView.setTextDelegate(textDelegate);
            textDelegate.setCacheText(true);
            lottieView.setOnTouchListener(new View.OnTouchListener() {
                // Raw screen coordinates of the last DOWN, kept so UP can measure how far the
                // finger travelled.
                public float downX;
                public float downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the event unconsumed, so type 5 never reacts here,
                    // and type 3 reacts only when the model's click mode is 2.
                    if (readType(InteractiveAnimView.this) == 5
                            || (readType(InteractiveAnimView.this) == 3
                            && data.getClickMode() != 2)) {
                        return false;
                    }
                    // Each new gesture resets the tracker and seeds it with the down point, so
                    // ratios never mix with an earlier gesture.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        if (getTouchTracker(InteractiveAnimView.this) != null) {
                            getTouchTracker(InteractiveAnimView.this).reset();
                            getTouchTracker(InteractiveAnimView.this).addTouchPoint(new Pair<>(downX, downY));
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float curUpX = event.getRawX();
                        float curUpY = event.getRawY();//屏幕
                        if (getTouchTracker(InteractiveAnimView.this) != null) {
                            getTouchTracker(InteractiveAnimView.this).addTouchPoint(new Pair<>(curUpX, curUpY));
                        }
                        // Travel over 24 px counts as a slide, otherwise as a tap. Down (100,100)
                        // and up (115,120) give a distance of 25, so a slide; up at (110,110)
                        // gives about 14.1, so a tap.
                        if (Math.sqrt(Math.pow((curUpX - downX), 2) + Math.pow((curUpY - downY), 2)) > 24) {
                            // Non-interact types consume slides with no callback.
                            if (!isInteractType()) {
                                return true;
                            }
                            if (getTouchTracker(InteractiveAnimView.this) != null) {
                                int direction;
                                double touchRatio = getTouchTracker(InteractiveAnimView.this).getTouchRatio();
                                if (getTouchTracker(InteractiveAnimView.this).isSlideValid(touchRatio)) {
                                    // A valid slide reports direction 1 for types 1 and 2 and -1
                                    // for any other type; an invalid slide falls through to the
                                    // final return with no callback.
                                    direction = readType(InteractiveAnimView.this) == 1 || readType(InteractiveAnimView.this) == 2 ? 1 : -1;
                                    if (getClickListener(InteractiveAnimView.this) != null) {
                                        getClickListener(InteractiveAnimView.this).onSlideClick(InteractiveAnimView.this, isAutoDL(), ViewParamParser.parseParams(InteractiveAnimView.this),
                                                direction, touchRatio,
                                                (int) event.getRawX(), (int) event.getRawY(),
                                                (int) event.getX(), (int) event.getY());
                                    }
                                    return true;
                                }
                            }
                        } else {
                            // Taps on non-displayable types are consumed silently.
                            if (!isDisplayable()) {
                                return true;
                            }
                            if (getAnimResource(InteractiveAnimView.this) != null) {
                                float curUpXInPixel = event.getX();
                                float curUpYInPixel = event.getY();//控件坐标
                                // A tap counts only inside both the measured view size and the
                                // resource rectangle in view coordinates. With top 20 and height
                                // 100, y = 130 is rejected and y = 60 passes, as long as x passes
                                // the matching checks.
                                if (curUpYInPixel < getAnimResource(InteractiveAnimView.this).getTop() || curUpYInPixel > InteractiveAnimView.this.getComMeasuredHeight()
                                        || curUpYInPixel > getAnimResource(InteractiveAnimView.this).getHeight() + getAnimResource(InteractiveAnimView.this).getTop()
                                        || curUpXInPixel < getAnimResource(InteractiveAnimView.this).getLeft()
                                        || curUpXInPixel > InteractiveAnimView.this.getComMeasuredWidth()
                                        || curUpXInPixel > getAnimResource(InteractiveAnimView.this).getWidth() + getAnimResource(InteractiveAnimView.this).getLeft()) {
                                    return true;
                                }
                            }
                            if (getClickListener(InteractiveAnimView.this) != null) {
                                getClickListener(InteractiveAnimView.this).onClick(InteractiveAnimView.this, isAutoDL(), ViewParamParser.parseParams(InteractiveAnimView.this),
                                        (int) event.getRawX(), (int) event.getRawY(),
                                        (int) event.getX(), (int) event.getY());
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Move points feed the tracker's path, which the ratio on the next UP is
                        // computed from.
                        float curX = event.getRawX();
                        float curY = event.getRawY();
                        if (getTouchTracker(InteractiveAnimView.this) != null) {
                            getTouchTracker(InteractiveAnimView.this).addTouchPoint(new Pair<>(curX, curY));
                        }
                    }
                    // Every path that reaches here consumes the event, so the view's own click
                    // handling does not run.
                    return true;
                }
            });


            // Interact types also track touches on the parent's native view, so gestures across
            // the whole parent are seen; the slide threshold is scaled by mScaleFactor like the
            // rest of the layout.
            if (isInteractType()) {
                if (parentView != null) {
                    View nativeView = parentView.getNativeView();
                    TouchTracker touchTracker = new TouchTracker(InteractiveAnimView.this, nativeView, data);
                    touchTracker.setAutoDownload(isAutoDL());
                    touchTracker.setViewParams(ViewParamParser.parseParams(InteractiveAnimView.this));
                    touchTracker.setType(type);
                    if (adInfo != null) {
                        AnimConfig animConfig = adInfo.getAnimConfig();
                        if (animConfig != null) {
                            touchTracker.setSlideThreshold(animConfig.getSlideThreshold() * mScaleFactor);
                        }
                    }
                    if (nativeView != null) {
                        nativeView.setOnTouchListener(touchTracker);
                    }
                    touchTracker.setClickListener(clickListener);
                    // Stored so the inner touch listener and getTouchRatio use this same tracker.
                    this.touchTracker = touchTracker;
                } else {
                    /**
                     * parentView爲null時無法綁定touchTracker，隱藏自身
                     */
                    setVisibility(2);

                }
            }


            // For non-interact types the parent's visibility is set to 2.
            if (!isInteractType()) {
                if (parentView != null) {
                    parentView.setVisibility(2);
                }
            }
            // Set only when every step above succeeded; any exception sets visibility 2 on the
            // parent and on this view and leaves the flag unset.
            data.setTemplateBound(true);
        } catch (Exception e) {
            if (parentView != null) {
                parentView.setVisibility(2);
            }
            setVisibility(2);
        }
    }


    /**
     * Static accessors let the anonymous listener and the preload task read this instance's
     * current fields at event time rather than copies taken at setup.
     */
    public static int readType(InteractiveAnimView animView) {
        return animView.getType();
    }

    public static TouchTracker getTouchTracker(InteractiveAnimView animView) {
        return animView.touchTracker;
    }

    public static ClickListener getClickListener(InteractiveAnimView animView) {
        return animView.clickListener;
    }

    public static AnimResource getAnimResource(InteractiveAnimView animView) {
        return animView.animResource;
    }

    public static AdInfo getAdInfo(InteractiveAnimView animView) {
        return animView.adInfo;
    }

    /**
     * The classification comes from AdInfo's static predicates applied to the current type field;
     * none of it is cached.
     */
    public boolean isVideoType() {
        return AdInfo.isVideoType(type);
    }

    public boolean isInteractType() {
        return AdInfo.isInteractType(type);
    }

    public boolean isDisplayable() {
        return AdInfo.isDisplayable(type);
    }

    /**
     * Pause, stop and resume pass straight through to the native animation view.
     */
    public void pauseAnimation() {
        lottieView.pauseAnimation();
    }

    public void stopAnimation() {
        lottieView.stopAnimation();
    }

    public void resumeAnimation() {
        lottieView.resumeAnimation();
    }

    private int getType() {
        return type;
    }

    /**
     * The touch listener reads this field on every event, but the shake listener and tracker keep
     * the value they had when bindAd ran.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Does nothing unless the view was configured as a video type; returns 0 in every case.
     */
    public int startShake() {
        if (shakeManager != null) {
            shakeManager.startShake();
        }
        return 0;
    }

    /**
     * Returns 0 until bindAd has attached a tracker for an interact type.
     */
    public double getTouchRatio() {
        if (touchTracker != null) {
            return touchTracker.getTouchRatio();
        }
        return 0;
    }

    /**
     * Like startShake, a no-op without a ShakeManager and returns 0 in every case.
     */
    public int stopShake() {
        if (shakeManager != null) {
            shakeManager.stopShake();
        }
        return 0;
    }

}
