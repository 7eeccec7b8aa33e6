/*
 * Forwards an event to a wrapped EventHandler only when neither the event nor that handler is
 * null, and returns null otherwise. The async flag chooses the handler's process method over its
 * track method.
 */
package app.track.event;

import sdk.core.util.CommonUtils;

/**
 * 在执行实际的track逻辑前会对TrackEvent进行判空，避免空指针
 */
public final class ConditionalTracker extends EventHandler {

    public final EventHandler wrappedTracker;

    /**
     * 为 true 时调用 process，否则调用 track
     */
    public boolean async = false;
    
    public ConditionalTracker(EventHandler trackerBase) {
        this.wrappedTracker = trackerBase;
    }

    /**
     * The one-argument constructor leaves async false, so events go through track.
     */
    public ConditionalTracker(EventHandler trackerBase,boolean async) {
        this.wrappedTracker = trackerBase;
        this.async = async;
    }

    @Override
    public TrackEvent track(TrackEvent inputEvent) {
        if (CommonUtils.isNotNull(inputEvent) && CommonUtils.isNotNull(this.wrappedTracker)) {
            if(async){
                return this.wrappedTracker.process(inputEvent);
            }else {
                return this.wrappedTracker.track(inputEvent);
            }
        }
        return null;
    }
}
