package app.track.reporter;

import app.track.event.TrackEvent;

/**
 * 事件上报器
 */
public abstract class Reporter {

    /**
     * 处理事件
     *
     * @param trackEvent 事件
     */
    public abstract void process(TrackEvent trackEvent);
}
