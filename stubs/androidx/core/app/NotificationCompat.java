// Stand-in for AndroidX core's NotificationCompat (an AAR no registry here serves): a Builder over the
// platform Notification.Builder, with the called setters only.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * Forwards each setter to the platform Notification.Builder built with a channel id, a constructor
 * that exists only from API 26, unlike NotificationCompat, which also works on older releases and
 * ignores the channel there.
 */
public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder b;

        public Builder(Context context, String channelId) { b = new Notification.Builder(context, channelId); }
        public Builder setContentTitle(CharSequence t) { b.setContentTitle(t); return this; }
        public Builder setContentText(CharSequence t) { b.setContentText(t); return this; }
        public Builder setSmallIcon(int icon) { b.setSmallIcon(icon); return this; }
        public Builder setWhen(long when) { b.setWhen(when); return this; }
        public Builder setLargeIcon(Bitmap icon) { b.setLargeIcon(icon); return this; }
        public Builder setContentIntent(PendingIntent intent) { b.setContentIntent(intent); return this; }
        public Builder setPriority(int priority) { b.setPriority(priority); return this; }
        public Builder setDefaults(int defaults) { b.setDefaults(defaults); return this; }
        public Builder setVisibility(int visibility) { b.setVisibility(visibility); return this; }
        public Builder setOngoing(boolean ongoing) { b.setOngoing(ongoing); return this; }
        public Builder setOnlyAlertOnce(boolean once) { b.setOnlyAlertOnce(once); return this; }
        public Builder setAutoCancel(boolean auto) { b.setAutoCancel(auto); return this; }
        public Builder setChannelId(String id) { b.setChannelId(id); return this; }
        public Builder setCustomContentView(RemoteViews views) { b.setCustomContentView(views); return this; }
        public Builder setContent(RemoteViews views) { b.setContent(views); return this; }
        public Builder setProgress(int max, int progress, boolean indeterminate) { b.setProgress(max, progress, indeterminate); return this; }
        public Notification build() { return b.build(); }
    }
}
