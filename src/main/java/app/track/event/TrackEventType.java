/*
 * Each constant pairs the event name sent on the wire with an anonymous subclass whose
 * getEventHandler builds that type's handler. A fresh handler object is created on every call, so
 * no handler state carries over from one event to the next. Callers read the wire name through the
 * eventName field or getEventName. The ordinal rule in the class comment means constants can be
 * appended safely, while inserting or moving one near the top changes which presets a type gets.
 */
package app.track.event;

/**
 * The event types. Order matters: EventDataBuilder picks preset properties by ordinal (1 start,
 * 2 quit, 3 install), so one other type stands first.
 */
public enum TrackEventType implements EventHandlerProvider {
    /**
     * Must stay at ordinal 0; putting a new constant before APPLICATION_START would give START
     * ordinal 2, and it would then receive quit's preset properties.
     */
    TRACK_EVENT_TYPE_CUSTOM_EVENT("_customEvent") {
        @Override
        public EventHandler getEventHandler() {
            // Returns a new handler on every call, as every constant here does.
            return new TrackerCustomEvent();
        }
    },
    /**
     * Ordinal 1, which gets the start preset properties.
     */
    TRACK_EVENT_TYPE_APPLICATION_START("_appStart") {
        @Override
        public EventHandler getEventHandler() {
            return new AppStartEvent();
        }
    },
    /**
     * Ordinal 2, which gets the quit preset properties.
     */
    TRACK_EVENT_TYPE_APPLICATION_QUIT("_appEnd") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerAppEnd();
        }
    },
    /**
     * Ordinal 3, which gets the install preset properties; the constants after it sit outside the
     * three preset positions.
     */
    TRACK_EVENT_TYPE_APPLICATION_INSTALL("_appInstall") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerEventAppInstall();
        }
    },
    TRACK_EVENT_TYPE_APPLICATION_START_SINGLE("_appStartSingle") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerEventApplicationStartSingle();
        }
    },
    TRACK_EVENT_TYPE_APPLICATION_LOGIN("_appLogin") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackEventAppLogin();
        }
    },
    TRACK_EVENT_TYPE_APPLICATION_REGISTER("_appReg") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerAppRegister();
        }
    },
    TRACK_EVENT_TYPE_APPLICATION_PURCHASE("_appPur") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerAppPurchase();
        }
    },
    TRACK_EVENT_TYPE_APPLICATION_IMPRESSION("_appImp") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerEventAppImpression();
        }
    },
    TRACK_EVENT_TYPE_APPLICATION_ORDER("_appOrder") {
        @Override
        public EventHandler getEventHandler() {
            return new AppOrderEvent();
        }
    },
    TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN("_appViewScreen") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerEventAppViewScreen();
        }
    },
    /**
     * Its wire name "_applicationClick" differs from AD_CLICK's "_appClick", so the two are
     * tracked as separate events.
     */
    TRACK_EVENT_TYPE_APPLICATION_CLICK("_applicationClick") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerEventApplicationClick();
        }
    },
    TRACK_EVENT_TYPE_APP_ATTR("_appAttr") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerEventAppAttr();
        }
    },
    TRACK_EVENT_TYPE_AD_CLICK("_appClick") {
        @Override
        public EventHandler getEventHandler() {
            return new AppClickEvent();
        }
    },
    TRACK_EVENT_TYPE_APP_CRASH("_appCrash") {
        @Override
        public EventHandler getEventHandler() {
            return new AppCrashEvent();
        }
    },
    TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT("_appReEngagement") {
        @Override
        public EventHandler getEventHandler() {
            return new AppReEngagementEvent();
        }
    },
    TRACK_EVENT_TYPE_TIMER_EVENT("_timerEvent") {
        @Override
        public EventHandler getEventHandler() {
            return new TimerEvent();
        }
    },
    TRACK_EVENT_TYPE_USER_SET("_userSet") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerUserSet();
        }
    },
    TRACK_EVENT_TYPE_DELETE("_delete") {
        @Override
        public EventHandler getEventHandler() {
            return new DeleteEvent();
        }
    },
    /**
     * The only wire name here without a leading underscore.
     */
    TRACK_EVENT_TYPE_SDK_RECORD("sesdk_recordLog") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerEventSDKRecord();
        }
    },
    TRACK_EVENT_TYPE_ABTESTING_SHUNT("_abtesting_shunt") {
        @Override
        public EventHandler getEventHandler() {
            return new TrackerEventAbtestShunt();
        }
    };

    /**
     * Set once per constant; getEventName returns the same value.
     */
    public final String eventName;

    /**
     * Enum constructors are implicitly private, so only the constants above can supply wire names.
     */
    TrackEventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
