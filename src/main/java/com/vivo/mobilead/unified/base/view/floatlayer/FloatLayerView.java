/*
 * Shows a queue of floating overlay layers over an ad, one at a time, for each scene type.
 * bindData supplies the per-scene config lists and must come before obtainView, which reads that
 * map without a null check. startPeriodic drives scene 2: a one-thread scheduler fires every
 * second and posts to the main thread. There, obtainView compares a rising loop count with each
 * config's start and end times to create, return or retire a layer. endFloatLayer, startFloatLayer
 * and release tear down the layer, its motion and the scheduler through the shared showing,
 * hidden, running and floatLayerConfig state.
 */
package com.vivo.mobilead.unified.base.view.floatlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.FloatLayerInfo;
import com.vivo.ad.view.AdView;
import com.vivo.ad.widget.AdContainer;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.event.ViewEventHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FloatLayerView extends FrameLayout {

    private RelativeLayout floatLayer;
    /**
     * Config lists keyed by scene type, each used as a queue whose head is dropped when its layer
     * ends or is invalid. The map is set only from a non-empty map, so otherwise it stays null or
     * keeps the older map.
     */
    private LinkedHashMap<Integer, LinkedList<FloatLayerInfo>> configMap;
    private ViewEventHelper eventHelper;
    private AdWidgetClickListener callback;
    private FloatLayerMotion motion;
    /**
     * showing is true from the tick a layer starts until reset. hidden marks that the content view
     * was hidden for the sole remaining config and must be made visible again.
     */
    private boolean showing;
    private boolean hidden;
    private FloatLayerInfo floatLayerConfig;
    private FloatLayerListener listener;

    private AdModel adModel;

    private ScheduledExecutorService scheduler;
    private Handler mainHandler;
    private View contentView; //内容视图，浮层展示时隐藏
    /**
     * Ticks since startPeriodic, the time scale for each config's start and end. With a one-second
     * period, loop n runs about n seconds after the start.
     */
    private int loopCount; // 循环次数

    private int showCount;

    private int sceneType;

    /**
     * While running is true, obtainView stops the scheduler and returns null, so startFloatLayer
     * halts further layers until endFloatLayer clears the flag.
     */
    private boolean running;

    public FloatLayerView(Context context) {
        super(context);
    }

    public double getAngel() {
        return motion != null ? motion.getAngle() : 0;
    }

    public RelativeLayout getCurrentFloatLayer() {
        return floatLayer;
    }

    public double getDistance() {
        return motion != null ? motion.getDistance() : 0;
    }

    public FloatLayerInfo getFloatLayerConfigInfo() {
        return floatLayerConfig;
    }

    public double getSpeed() {
        return motion != null ? motion.getSpeed() : 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Scene 2, the value getFloatlayerEndingScene returns, ends as soon as the window loses
        // focus.
        if (sceneType == 2 && !hasFocus) {
            endFloatLayer();
        }
    }

    /**
     * Destroys the motion, tells the listener the scene ended, and clears showing and the current
     * config. It leaves hidden, the content view and the scheduler as they are.
     */
    private void reset() {
        if (motion != null) {
            motion.destroy();
            motion = null;
        }

        if (listener != null) {
            listener.onSceneEnd(sceneType);
        }

        showing = false;
        floatLayerConfig = null;
    }

    private void pauseContent() {
        if (contentView instanceof AdView) {
            ((AdView) contentView).pause();
        }
    }

    private void stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    public static int getFloatlayerEndingScene() {
        return 2;
    }


    public void bindData(AdModel ad, ViewEventHelper eventHelper, AdWidgetClickListener callback, FloatLayerListener listener) {
        adModel = ad;
        // ad must be non-null. A missing or empty map leaves the previous configMap in place.
        LinkedHashMap<Integer, LinkedList<FloatLayerInfo>> maps = adModel.getFloatLayerConfigs();
        if (maps != null && maps.size() > 0) {
            configMap = maps;
        }
        this.eventHelper = eventHelper;
        this.callback = callback;
        this.listener = listener;
    }

    public void release() {
        reset();
        stopScheduler();
    }

    /**
     * 结束浮层，窗口失去焦点时调用
     */
    public void endFloatLayer() {
        running = false;
        if (configMap == null) {
            return;
        }

        LinkedList<FloatLayerInfo> list = configMap.get(sceneType);
        if (list == null || list.size() <= 0) {
            return;
        }

        // The scene's remaining configs are dropped only while a layer is showing. Notifying
        // before release reads the config id before reset nulls it.
        if (showing) {
            list.clear();
            notifyListener(Base64DecryptUtils.decrypt(new byte[]{}, 18), floatLayerConfig != null ? floatLayerConfig.getId() : "");
            release();
        }
    }

    public void startFloatLayer() {
        //重置以下几个变量
        showCount = 0;
        running = true;
        // The content view is restored only for a layer that hid it as the sole config. Setting
        // running first makes the next tick stop the scheduler.
        if (showing && hidden) {
            //状态只能恢复到浮窗展示前
            if (contentView != null) {
                contentView.setVisibility(VISIBLE);
                hidden = false;
            }
        }
        notifyListener(HexDecryptUtils.decrypt(new byte[]{111}, 94), floatLayerConfig != null ? floatLayerConfig.getId() : "");
        release();
    }

    private void notifyListener(String event, String reason) {
        if (listener != null) {
            listener.onAction(event, reason);
        }
    }

    /**
     * @param loopCount  第几次轮询
     * @param contentView 广告内容视图
     */
    public View obtainView(long loopCount, int sceneType, View contentView) {
        this.contentView = contentView;
        if (running) {
            stopScheduler();
            return null;
        }

        this.sceneType = sceneType;

        LinkedList<FloatLayerInfo> list = configMap.get(sceneType);
        if (list == null) {
            return null;
        }

        int listSize = list.size();
        // A showing layer is retired once loopCount passes its end time. With an end time of 5, it
        // lasts through loop 5 and is removed on loop 6, and the next config can start on a later
        // tick.
        if (showing) {
            //如果正在展示浮窗
            if (floatLayerConfig != null && floatLayerConfig.getEndTime() < loopCount) {
                //当前浮窗已超过结束时机，恢复状态到展示前
                String reason = "";
                if (floatLayerConfig != null) {
                    reason = floatLayerConfig.getId();
                }
                notifyListener(HexDecryptUtils.decrypt(new byte[]{-114}, 188), reason);
                reset();
                list.remove(0);
                running = false;
            }

            //如果当前已经没有有效的浮层配置，恢复内容视图状态
            if (list.size() == 0) {
                if (hidden && contentView != null) {
                    //恢复视图状态
                    contentView.setVisibility(VISIBLE);
                }
                // When the queue runs dry, the ticks stop and showCount starts over.
                stopScheduler();
                showCount = 0;
            }
        } else {
            //如果当前没有正在展示的浮窗
            if (listSize > 0) {
                //如果还有可供展示的浮窗配置，则尝试construct
                if (floatLayerConfig == null) {
                    // The head config is read once and kept across ticks until it starts, so early
                    // ticks return null without touching the list.
                    floatLayerConfig = list.get(0);
                    if (floatLayerConfig == null) {
                        return null;
                    }
                }

                if (!floatLayerConfig.isValid()) {
                    //浮窗素材无效，移除该配置
                    list.remove(0);
                    floatLayerConfig = null;
                    return null;
                }

                // For example, with a start time of 3, loops 0 to 2 return null and loop 3 shows
                // the layer.
                if (floatLayerConfig.getStartTime() <= loopCount) {
                    //如果已经到了展示浮窗的时机
                    showing = true;

                    // When more configs are queued, the content view is only paused, and only if
                    // it is an AdView. The sole config instead sets hidden so the view can be
                    // restored later. Either way, the view is hidden below.
                    if (listSize > 1) {
                        pauseContent();
                    } else {
                        //只有唯一一个浮窗配置时标记hidden为true以供浮层结束时恢复视图
                        hidden = true;
                    }

                    if (contentView != null) {
                        contentView.setVisibility(GONE);
                    }

                    motion = new FloatLayerMotion(getContext(), adModel, DensityUtils.getScreenInfo(getContext()), callback, floatLayerConfig, eventHelper);
                    showCount++;
                    if (motion.getFloatLayer() != null) { //浮窗VIEW存在
                        floatLayer = motion.getFloatLayer();
                        // The pre-draw listener removes itself, so onAdEvent fires once, on the
                        // layer's first draw, with the showCount current at that moment.
                        floatLayer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                floatLayer.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (listener != null) {
                                    //当前显示为第showCount次展示
                                    listener.onAdEvent(showCount, floatLayerConfig.getType(), floatLayerConfig.getId());
                                }
                                return true;
                            }
                        });
                        // If the motion gives no view, showing stays true and null is returned, so
                        // later ticks only check the end time.
                        return floatLayer;
                    }

                }
            } else {
                //当前已经没有待展示的浮窗了
                if (sceneType == 2) {
                    stopScheduler();
                }
            }
        }
        return null;
    }

    public static RelativeLayout getFloatLayer(FloatLayerView floatLayerView) {
        return floatLayerView.floatLayer;
    }

    public static FloatLayerListener getListener(FloatLayerView floatLayerView) {
        return floatLayerView.listener;


    }

    public static int getShowCount(FloatLayerView floatLayerView) {
        return floatLayerView.showCount;
    }


    public static FloatLayerInfo getFloatLayerConfig(FloatLayerView floatLayerView) {

        return floatLayerView.floatLayerConfig;
    }

    public static int nextLoopCount(FloatLayerView floatLayerView) {
        // Post-increment: the first call after startPeriodic returns 0, then 1, and so on.
        return floatLayerView.loopCount++;
    }

    public static Handler getMainHandler(FloatLayerView floatLayerView) {

        return floatLayerView.mainHandler;
    }

    public interface FloatLayerListener {
        void onAction(String event, String reason);

        void onAdEvent(int num, int total, String pslotId);

        void onSceneEnd(int sceneType);
    }

    /**
     * 每秒在主线程轮询一次，获取到新的浮层时加入adContainer
     */
    public void startPeriodic(final AdContainer adContainer) {
        if (configMap == null) {
            return;
        }
        LinkedList<FloatLayerInfo> list = configMap.get(2);
        if (list == null || list.size() <= 0) {
            return;
        }

        // Any layer still showing is ended first, and then both counters restart from 0.
        endFloatLayer(); //停止并恢复之前的状态
        loopCount = 0;
        showCount = 0;

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        //每控制周期都要经过定时器，检测构造下一个浮窗
        stopScheduler();
        // One worker thread fires immediately and then every second. It only posts to the main
        // thread, so obtainView and all view changes happen there.
        scheduler = Executors.newScheduledThreadPool(1);

        scheduler.scheduleAtFixedRate(new SafeRunnable() {
            @Override
            public void safelyRun() {
                mainHandler.post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        // Passing null as the content view means these ticks never hide or restore
                        // content.
                        View v = FloatLayerView.this.obtainView(FloatLayerView.this.nextLoopCount(FloatLayerView.this), 2, null); //运行在主线程
                        if (v != null) {
                            if (adContainer != null) {
                                View containerView = adContainer.getView();
                                // A returned layer is added only to a ViewGroup container.
                                // Otherwise it is not attached, though it still counts as showing.
                                if (containerView instanceof ViewGroup) {
                                    //获取新的浮窗并加入指定的AdContainer
                                    ((ViewGroup) containerView).addView(v);
                                    adContainer.notifyViewAdded();
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1, TimeUnit.SECONDS);
    }
}
