/*
 * Tracks app sessions and page views from Android activity lifecycle callbacks. Started activities
 * are counted by hash code. When the last one stops, an ExitTimer waits about 30 seconds and then
 * reports an app-quit event. A resume after a long enough gap reports an app start. Handler
 * messages run in order on a background HandlerThread: TRACK_APP_START checks the timeout stored
 * in preferences, TRACK_APP_QUIT prepares a pending quit event, and UPDATE_APP_END re-arms itself
 * each second to count session seconds. A PageLayoutListener follows layout changes of the most
 * recently started activity that has no TrackPage annotation.
 */
package app.tracking.collation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import analytics.tracking.sdk.core.model.AppConfig;
import app.track.event.ConditionalTracker;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.tracking.collation.core.page.PageProperties;
import app.tracking.collation.core.page.ReferrerTracker;
import app.tracking.collation.core.page.SdkSettings;
import app.tracking.collation.core.page.TrackPage;
import app.tracking.collation.core.page.view.ViewHelper;
import sdk.core.util.CommonUtils;
import sdk.core.util.PreferenceStore;
import sdk.core.util.SessionEndData;
import analytics.event.payload.DeviceInfo;
import analytics.event.payload.NetworkUtils2;
import analytics.event.payload.PrefsStore;
import analytics.event.payload.SessionEventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionTracker implements Application.ActivityLifecycleCallbacks {

	/**
	 * Gap in milliseconds (30 s) that onActivityResumed needs before it counts a resume as a new
	 * start; checkSessionTimeout also uses it when there is no AppConfig.
	 */
	private static final long ACTIAVTY_LEAVE_TIME = 30000;
	private static final int TRACK_APP_START = 1001;
	private static final int TRACK_APP_QUIT = 1002;
	private static final int UPDATE_APP_END = 1003;
	private static final String EXITTIME = "exit_app_time";
	private static final String SE_APPEND_DATA = "se_appEnd_data";

	/**
	 * Holds activity hash codes, not references, so a stopped activity is never kept alive here;
	 * an empty set means no activity is started.
	 */
	private final Set<Integer> startedActivityIds = new HashSet<>();
	private int sessionSeconds = 0;
	/**
	 * Starts at -1, so the first resume does not match the "== 0" test in onActivityResumed; only
	 * a finished quit sets it to 0.
	 */
	private long lastPausedTime = -1;
	private boolean autoTrackEnabled = true;
	private boolean firstDay = true;
	private WeakReference<SessionTracker> selfRef = new WeakReference<>(this);

	private TrackEvent sessionEndEvent;
	private ExitTimer exitTimer;
	private PageLayoutListener pageViewReporter;
	private Handler handler;

	public SessionTracker() {
		initHandler();
	}

	/**
	 * Runs on a short-lived executor thread; any disabled setting, ignored activity or TrackPage
	 * annotation skips the event entirely.
	 */
	private void trackPageView(Activity activity) {
		if (CommonUtils.isNull(activity)) {
			return;
		}
		if (!SolarEngine.getInstance().enabled) {
			return;
		}
		if (!SdkSettings.getInstance().isAutoTrackEnabled()) {
			return;
		}
		if (!SdkSettings.getInstance().isPageViewEnabled()) {
			return;
		}
		if (SdkSettings.getInstance().isActivityIgnored(activity)) {
			return;
		}
		Class<?> clz = activity.getClass();
		TrackPage trackPage = clz.getAnnotation(TrackPage.class);
		// Activities carrying the annotation are not reported
		if (!CommonUtils.isNull(trackPage)) {
			return;
		}

		JSONObject properties = null;
		JSONObject systemProperties = null;
		try {
			systemProperties = new JSONObject();
			String title = NetworkUtils2.getPageTitle(activity);
			if (!CommonUtils.isEmpty(title)) {
				systemProperties.put("_page_title", title);
			}
			String name = clz.getCanonicalName();
			if (!CommonUtils.isEmpty(name)) {
				systemProperties.put("_page_name", name);
			}
			// The stored referrer is read before this page overwrites it, so each page reports the
			// page resumed before it and then becomes the referrer for the next.
			String referrerTitle = ReferrerTracker.getInstance().getReferrerTitle();
			if (CommonUtils.isNotEmpty(referrerTitle)) {
				systemProperties.put("_referrer_title", referrerTitle);
			}
			ReferrerTracker.getInstance().setReferrerTitle(title);
			String referrerName = ReferrerTracker.getInstance().getReferrerName();
			if (CommonUtils.isNotEmpty(referrerName)) {
				systemProperties.put("_referrer_name", referrerName);
			}
			// A page that does not implement PageProperties stores an empty referrer name, so the
			// next page reports no _referrer_name.
			String pageName = "";
			if (activity instanceof PageProperties) {
				pageName = ((PageProperties) activity).getPageName();
				properties = ((PageProperties) activity).getPageProperties();

			}
			ReferrerTracker.getInstance().setReferrerName(pageName);
		} catch (JSONException e) {
			SolarEngine.getInstance().getLogger().printThrowable(e);
		}
		EventTracker.getInstance().trackEvent(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN, "", null, systemProperties, properties));
	}

	/**
	 * If the handler was never created, the message is dropped silently; a delay of 0 or less
	 * queues it at once.
	 */
	private void sendDelayedMessage(int what, long delayMillis) {
		if (CommonUtils.isNull(handler)) {
			return;
		}
		Message message = handler.obtainMessage();
		message.what = what;
		if (delayMillis > 0) {
			handler.sendMessageDelayed(message, delayMillis);
		} else {
			handler.sendMessage(message);
		}
	}

	/**
	 * Re-arms itself every 1000 ms, so sessionSeconds grows by one per second until
	 * cancelHeartbeat removes the pending UPDATE_APP_END.
	 */
	private void recordHeartbeat() {
		sessionSeconds += 1;
		SessionEventTracker.trackAppEnd(sessionSeconds, sessionEndEvent, autoTrackEnabled, firstDay);
		sendDelayedMessage(UPDATE_APP_END, 1000);
	}

	/**
	 * Builds the quit event in advance and keeps its string in SE_APPEND_DATA, so a later
	 * checkSessionTimeout can still send it if the process ends before ExitTimer fires; the
	 * heartbeat starts only when that string is non-empty.
	 */
	private void trackAppQuit() {
		autoTrackEnabled = PrefsStore.getBoolean( TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT.getEventName(), true);
		firstDay = PrefsStore.getBoolean("is_frist_day", true);
		TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, "", null, null, null, true);
		ConditionalTracker eventTracker = new ConditionalTracker(trackEvent.getTrackEventType().getEventHandler(), true);
		sessionEndEvent = eventTracker.track(trackEvent);

		if (CommonUtils.isNotNull(sessionEndEvent) && CommonUtils.isNotEmpty(sessionEndEvent.toString())) {
			PreferenceStore.getInstance().putString(SE_APPEND_DATA, sessionEndEvent.toString());
			sendDelayedMessage(UPDATE_APP_END, 0);
		}
	}

	private void trackAppStart() {
		SolarEngine.getInstance().setAdvertiserId(DeviceInfo.getAdvertiserId());
		EventTracker.getInstance().trackEvent(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START, "", null, null, null));
		// The start event is queued through EventTracker before network collection is paused.
		EventTracker.getInstance().pauseNetworkCollection();
	}

	private void removeStartedActivity(Activity activity) {
		if (CommonUtils.isNotNull(startedActivityIds)) {
			startedActivityIds.remove(activity.hashCode());
		}
	}

	/**
	 * Restores the stored duration in whole seconds (for example 45500 ms becomes 45) before the
	 * start check, so the heartbeat continues from there.
	 */
	public void markSessionStart() {
		sessionSeconds = SessionEndData.getDuration() / 1000;
		sendDelayedMessage(TRACK_APP_START, 0);
	}

	/**
	 * Resets the counter and drops both the pending heartbeat and the stored quit data, so a later
	 * timeout check has nothing to send.
	 */
	private void cancelHeartbeat() {
		if (CommonUtils.isNotNull(handler)) {
			sessionSeconds = 0;
			handler.removeMessages(UPDATE_APP_END);
			PreferenceStore.getInstance().remove(SE_APPEND_DATA);
		}
	}

	private void addStartedActivity(Activity activity) {
		if (containsActivity(activity)) {
			return;
		}
		if (CommonUtils.isNotNull(startedActivityIds)) {
			startedActivityIds.add(activity.hashCode());
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (CommonUtils.isNull(activity)) {
			return;
		}
		// A repeated start of the same activity is ignored by addStartedActivity, so the set never
		// counts it twice.
		addStartedActivity(activity);
		if (SdkSettings.getInstance().isAutoTrackEnabled() && SdkSettings.getInstance().isPageViewListenerEnabled()) {
			Class<?> clz = activity.getClass();
			TrackPage trackPage = clz.getAnnotation(TrackPage.class);
			// Activities carrying the annotation get no layout listener
			if (!CommonUtils.isNull(trackPage)) {
				return;
			}
			// Replaces any earlier listener, so only the latest started activity is followed;
			// attaching happens later, in onActivityResumed.
			pageViewReporter = new PageLayoutListener(new WeakReference<>(activity));
		}
	}

	@Override
	public void onActivityPostStarted(Activity activity) {
		Application.ActivityLifecycleCallbacks.super.onActivityPostStarted(activity);
	}

	@Override
	public void onActivityResumed(final Activity activity) {
		if (CommonUtils.isNull(activity)) {
			return;
		}
		// Coming back to the foreground cancels a pending quit countdown.
		if (CommonUtils.isNotNull(exitTimer)) {
			exitTimer.stopCountdown();
		}

		long now = SystemClock.elapsedRealtime();
		// && binds tighter than ||, so this fires after a finished quit (time 0), or after a pause
		// of 30 s or more once an ExitTimer exists; for example, paused at 100000 and resumed at
		// 135000 gives 35000, which counts as a start.
		if (lastPausedTime == 0 || (now - lastPausedTime) >= ACTIAVTY_LEAVE_TIME && CommonUtils.isNotNull(exitTimer)) {
			trackAppStart();
			sendDelayedMessage(TRACK_APP_START, 0);
		}
		if (CommonUtils.isNotNull(pageViewReporter)) {
			pageViewReporter.attachListener();
		}
		// A new single-thread executor is made on each resume; shutdown still lets the submitted
		// page-view task finish.
		ExecutorService pageViewExecutor = Executors.newSingleThreadExecutor();
		pageViewExecutor.submit(new Runnable() {
			@Override
			public void run() {
				trackPageView(activity);
			}
		});
		pageViewExecutor.shutdown();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		lastPausedTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Written before the null check, so every stop updates the time that checkSessionTimeout
		// measures from.
		PreferenceStore.getInstance().putLong(EXITTIME, SystemClock.elapsedRealtime());
		if (CommonUtils.isNull(activity)) {
			return;
		}
		if (CommonUtils.isNotNull(pageViewReporter)) {
			pageViewReporter.detachListener(activity);
		}
		if (containsActivity(activity)) {
			removeStartedActivity(activity);
			if (CommonUtils.isNotNull(startedActivityIds) && startedActivityIds.size() <= 0) {
				// A rotation or other configuration change stops the activity without leaving the
				// app, so no countdown starts.
				if (!activity.isChangingConfigurations()) {
					exitTimer = new ExitTimer(selfRef);
					exitTimer.startCountdown();
				}
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	public boolean containsActivity(Activity activity) {
		if (CommonUtils.isNotNull(startedActivityIds) && CommonUtils.isNotNull(activity)) {
			return startedActivityIds.contains(activity.hashCode());
		} else {
			return false;
		}
	}

	/**
	 * Compares the time since the last stop with the configured timeout (seconds turned into ms);
	 * past it, any stored quit data is sent first, then a fresh quit event is prepared. With no
	 * stored time the default 0 makes the gap the whole time since boot.
	 */
	private void checkSessionTimeout() {
		try {
			long lasttime = PreferenceStore.getInstance().getLong(EXITTIME, 0);
			long seconds = (SystemClock.elapsedRealtime() - lasttime);
			long sessionTimeout = ACTIAVTY_LEAVE_TIME;
			AppConfig appConfig = SolarEngine.getInstance().getTaskQueue();
			if (CommonUtils.isNotNull(appConfig)) {
				sessionTimeout = appConfig.sessionTimeout * 1000L;
			}
			if (seconds > sessionTimeout) {
				String appendData = PreferenceStore.getInstance().getString(SE_APPEND_DATA, "");
				if (CommonUtils.isNotEmpty(appendData)) {
					SessionEventTracker.trackAppQuit(appendData);
				}
				sendDelayedMessage(TRACK_APP_QUIT, 0);
			}
		} catch (Exception e) {
			SolarEngine.getInstance().getLogger().printThrowable(e);
		}
	}

	private void initHandler() {
		try {
			HandlerThread handlerThread = new HandlerThread("SE_APPEND_DATA_THREAD ");
			handlerThread.start();
			// All three message kinds run one at a time on this thread, so heartbeat, start check
			// and quit preparation never overlap each other.
			handler = new Handler(handlerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case TRACK_APP_START:
							checkSessionTimeout();
							break;
						case TRACK_APP_QUIT:
							trackAppQuit();
							break;
						case UPDATE_APP_END:
							recordHeartbeat();
							break;
					}
				}
			};
		} catch (Exception e) {
			SolarEngine.getInstance().getLogger().printThrowable(e);
		}
	}

	/**
	 * Keeps both a weak reference and a direct field; attachListener re-reads the activity from
	 * the weak reference each time it runs.
	 */
	private static class PageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final WeakReference<Activity> activityRef;
		private ViewGroup rootView;
		private Activity activity;

		public PageLayoutListener(WeakReference<Activity> weakReference) {
			this.activityRef = weakReference;
			if (CommonUtils.isNotNull(weakReference)) {
				try {
					this.activity = weakReference.get();
				} catch (Exception ignore) {
				}
			}
			if (CommonUtils.isNotNull(this.activity)) {
				rootView = ViewHelper.getRootView(this.activity, true);
			}
		}

		void attachListener() {
			activity = activityRef.get();
			if (CommonUtils.isNotNull(activity)) {
				rootView = ViewHelper.getRootView(activity, true);
			}
			if (CommonUtils.isNotNull(rootView)) {
				ViewTreeObserver observer = rootView.getViewTreeObserver();
				observer.addOnGlobalLayoutListener(this);
			}
		}

		/**
		 * Acts only when the stopped activity is the one this listener follows, so stopping
		 * another activity leaves the listener in place.
		 */
		private void detachListener(Activity stopped) {
			if (activity != stopped) {
				return;
			}
			if (CommonUtils.isNotNull(rootView)) {
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			activity = null;
			rootView = null;
		}

		@Override
		public void onGlobalLayout() {
			if (CommonUtils.isNotNull(rootView) && CommonUtils.isNotNull(activity)) {
				ViewHelper.updateLayout(activity, rootView);
			}
		}
	}

	/**
	 * A java.util.Timer cannot be reused after cancel, so each stop of the last activity creates a
	 * new ExitTimer.
	 */
	private static class ExitTimer {
		private final Timer timer = new Timer();
		/**
		 * Counts down once per tick: with ticks every 1000 ms from time 0, it reaches 0 at 29 s
		 * and the quit runs on the tick at about 30 s.
		 */
		private int countdown = 30;
		private SessionTracker tracker;

		ExitTimer(WeakReference<SessionTracker> weakReference) {
			if (CommonUtils.isNotNull(weakReference)) {
				try {
					this.tracker = weakReference.get();
				} catch (Exception ignore) {
				}
			}
		}

		void startCountdown() {
			if (CommonUtils.isNull(timer)) {
				return;
			}
			// The quit work is posted to the tracker's handler when possible, so it runs on the
			// same thread as the heartbeat it cancels.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (countdown > 0) {
						countdown--;
					} else {
						Runnable quit = new Runnable() {
							@Override
							public void run() {
								// With no counted seconds it returns without cancelling the timer,
								// so the check repeats on each later tick.
								if (tracker.sessionSeconds <= 0) {
									return;
								}
								TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, "", null, null, null);
								if (CommonUtils.isNotNull(tracker)) {
									trackEvent.setDuration(tracker.sessionSeconds * 1000L);
									// Setting 0 makes the next resume report an app start right
									// away, whatever the pause length.
									tracker.lastPausedTime = 0L;
									tracker.cancelHeartbeat();
								}
								EventTracker.getInstance().trackEvent(trackEvent);
								timer.cancel();
							}
						};
						if (CommonUtils.isNotNull(tracker.handler)) {
							tracker.handler.post(quit);
						} else {
							quit.run();
						}
					}
				}
			}, 0L, 1000L);
		}

		void stopCountdown() {
			if (CommonUtils.isNotNull(timer)) {
				timer.cancel();
			}
		}
	}
}
