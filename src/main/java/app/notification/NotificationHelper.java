/*
 * Posts and updates ongoing progress notifications keyed by a string tag, hashing each tag to an
 * int that serves as notification id, channel id and broadcast request code. show builds either a
 * plain builder or a custom-layout builder and keeps it in shared fields. updateProgress and
 * showFinished then re-post that last builder, so they show whichever notification was built most
 * recently. Tapping a notification sends a broadcast to NotificationReceiver carrying the id, the
 * tag and the value given as progress. showFinished stores the finished file per tag for getFile.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.lzycpo.NotificationReceiver;
import com.yysg.kxlyl.vivo.R;

import java.io.File;
import java.util.HashMap;

public class NotificationHelper {

	/**
	 * Set once by getInstance without synchronization; the first context passed is kept for all
	 * later calls.
	 */
	public static NotificationHelper instance;
	public NotificationManager notificationManager;
	/**
	 * Maps each tag to the decimal text of its hashed id; that text is turned back into an int
	 * with Integer.parseInt when re-posting.
	 */
	public HashMap<String, String> tagToId;
	public HashMap<String, File> files;
	public Notification notification;
	public NotificationCompat.Builder builder;
	/**
	 * Set only by buildCustomNotification and never reset, so after one custom notification, later
	 * plain ones still take the remote-view branches in updateProgress and showFinished.
	 */
	public RemoteViews remoteViews;
	public Context context;
	public int smallIcon = R.drawable.qxp;

	public NotificationHelper(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(
				Base64DecryptUtils.decrypt(new byte[] {  }, 56));
		this.context = context;
		tagToId = new HashMap<>();
		files = new HashMap<>();
	}

	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}

	public File getFile(String tag) {
		return files.get(tag);
	}

	public void cancel(int id) {
		if (notificationManager != null) {
			notificationManager.cancel(id);
			tagToId.remove(String.valueOf(id));
		}
	}

	public final NotificationCompat.Builder buildNotification(Context context,
			int id, String title, String content, String tag, int smallIcon, int largeIcon) {
		Intent showIntent = new Intent(context, NotificationReceiver.class);
		showIntent.setAction(HexDecryptUtils.decrypt(new byte[] {  }, 193));
		showIntent.putExtra(Base64DecryptUtils.decrypt(new byte[] {  }, 115), largeIcon);
		showIntent.putExtra(Base64DecryptUtils.decrypt(new byte[] {  }, 144), id);
		showIntent.putExtra(Base64DecryptUtils.decrypt(new byte[] {  }, 211), tag);
		// Using id as the request code gives each tag its own pending intent, and
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same id.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
				showIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Channels exist from API 26 on; one is created per id with minimal importance and no
		// sound or vibration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(String.valueOf(id), title,
					NotificationManager.IMPORTANCE_MIN);
			mChannel.setDescription(content);
			mChannel.enableVibration(false);
			mChannel.setSound(null, null);
			mChannel.setVibrationPattern(null);
			notificationManager.createNotificationChannel(mChannel);
		}
		// The large icon is decoded from smallIcon; the largeIcon argument only travels as an
		// intent extra.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String
				.valueOf(id))
				.setContentTitle(title)
				.setContentText(content)
				.setSmallIcon(smallIcon)
				.setWhen(System.currentTimeMillis())
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon))
				.setContentIntent(pendingIntent)
				.setPriority(Notification.PRIORITY_LOW)
				.setDefaults(8)
				.setVisibility(Notification.VISIBILITY_PUBLIC)
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.setAutoCancel(true);
		return builder;
	}

	public final NotificationCompat.Builder buildCustomNotification(Context context, int id,
			String title, String content, String tag, int smallIcon, int largeIcon) {
		// Each call replaces the shared remoteViews, so later progress updates edit this layout.
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_style);
		remoteViews.setImageViewResource(R.id.l6m, smallIcon);
		remoteViews.setTextViewText(R.id.llx, title);
		remoteViews.setTextViewText(R.id.z7y, content);

		Intent showIntent = new Intent(context, NotificationReceiver.class);
		showIntent.setAction(Base64DecryptUtils.decrypt(new byte[] {  }, 212));
		showIntent.putExtra(Base64DecryptUtils.decrypt(new byte[] {  }, 187), largeIcon);
		showIntent.putExtra(Base64DecryptUtils.decrypt(new byte[] {  }, 200), id);
		showIntent.putExtra(Base64DecryptUtils.decrypt(new byte[] {  }, 203), tag);
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
				showIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(String.valueOf(id), title,
					NotificationManager.IMPORTANCE_MIN);
			mChannel.setDescription(content);
			mChannel.enableVibration(false);
			mChannel.setSound(null, null);
			mChannel.setVibrationPattern(null);
			notificationManager.createNotificationChannel(mChannel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String
				.valueOf(id))
				.setContentTitle(title)
				.setContentText(content)
				.setSmallIcon(smallIcon)
				.setWhen(System.currentTimeMillis())
				.setChannelId(String.valueOf(id))
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon))
				.setContentIntent(pendingIntent)
				.setPriority(Notification.PRIORITY_LOW)
				.setCustomContentView(remoteViews)
				.setContent(remoteViews)
				.setVisibility(Notification.VISIBILITY_PUBLIC)
				.setOngoing(true)
				.setAutoCancel(true);

		return builder;
	}

	public final int hashId(String id) {
		// computeHash keeps its result below 2^28, so the cast always gives a non-negative int.
		return (int) (computeHash(id.getBytes()) & 0xFFFFFFFF);
	}

	public void show(String title, String content, String tag, int progress, int type) {
		if (TextUtils.isEmpty(tag)) return;

		// The same tag always yields the same id, so showing it again replaces its earlier
		// notification; two tags with equal hashes share one id.
		int id = hashId(tag);
		tagToId.put(tag, String.valueOf(id));
		// type 2 uses the custom layout, type 3 reuses the current builder
		if (type == 2) {
			// In the builder calls, progress fills the largeIcon parameter and so only reaches the
			// intent extras. Any type other than 2 or 3 builds a plain notification.
			NotificationCompat.Builder builder = buildCustomNotification(context, id, title,
					content, tag, smallIcon, progress);
			this.builder = builder;
		} else if (type != 3) {
			NotificationCompat.Builder builder = buildNotification(context, id, title,
					content, tag, smallIcon, progress);
			this.builder = builder;
		}

		// With type 3, this reuses the builder left by an earlier call, so one must already exist.
		notification = builder.build();
		// The notification with this id is cancelled before posting, so the new one replaces it
		// rather than updating it in place.
		cancel(id);
		notificationManager.notify(id, notification);
	}

	public void showFinished(File file, String tag) {
		if (notificationManager != null && builder != null) {
			if (remoteViews != null) {
				remoteViews.setViewVisibility(R.id.jfi, View.GONE);
				remoteViews.setTextViewText(R.id.llx, HexDecryptUtils.decrypt(new byte[] {  }, 95));
				remoteViews.setViewVisibility(R.id.z7y, View.VISIBLE);
				remoteViews.setProgressBar(R.id.jfi, 100, 100, false);
			} else {
				builder.setContentText(HexDecryptUtils.decrypt(new byte[] {  }, 71));
				builder.setProgress(100, 100, false);
			}
			// A fallback id text used when the tag is unknown; it is posted only if non-empty, and
			// Integer.parseInt requires it to be numeric.
			String id = HexDecryptUtils.decrypt(new byte[] {  }, 115);
			if (tagToId != null && !TextUtils.isEmpty(tag) && tagToId.containsKey(tag)) {
				id = tagToId.get(tag);
			}

			if (!TextUtils.isEmpty(id)) {
				notificationManager.notify(Integer.parseInt(id), builder.build());
			}
			// The file is stored even when nothing was posted, and a null tag is kept as a null
			// key.
			files.put(tag, file);
		}
	}

	public void cancelByKey(String key) {
		if (notificationManager != null) {
			// An unknown key gives null, which TextUtils.isEmpty treats as empty, so only the file
			// entry is removed.
			String id = tagToId.get(key);
			if (!TextUtils.isEmpty(id)) {
				notificationManager.cancel(Integer.parseInt(id));
				tagToId.remove(id);
			}
			files.remove(key);
		}
	}

	public void updateProgress(int progress, String key) {
		if (notificationManager != null && builder != null) {
			// With the custom layout, the bar replaces the content text. With a plain
			// notification, the text shows the percentage and switches to a completion text at 100
			// or more.
			if (remoteViews != null) {
				remoteViews.setViewVisibility(R.id.jfi, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.z7y, View.GONE);
				remoteViews.setProgressBar(R.id.jfi, 100, progress, false);
			} else {
				builder.setContentText(progress + HexDecryptUtils.decrypt(new byte[] {  }, 101));
				builder.setProgress(100, progress, false);
				if (progress >= 100) {
					builder.setContentText(Base64DecryptUtils.decrypt(new byte[] {  }, 75));
				}
			}
			// Posts the shared builder under the key's id, so a key other than the most recently
			// shown tag receives that tag's content.
			String id = tagToId.get(key);
			if (!TextUtils.isEmpty(id)) {
				notificationManager.notify(Integer.parseInt(id), builder.build());
			}
		}
	}

	/** ELF-style hash over the given bytes. */
	public long computeHash(byte[] digest) {
		long hash = 0;
		for (byte b : digest) {
			hash = (hash << 4) + (b & 0xFF);
			long g = ~0xFFFFFFFL & hash;
			// Shift binds tighter than XOR, so this is hash ^ (g >> 24) ^ g. Each byte shifts the
			// hash left 4 bits and adds itself: bytes 0x41, 0x42 give (65 << 4) + 66 = 1106. Any
			// bits from 28 up are folded down by g >> 24 and cleared by XOR with g.
			if (g != 0) hash = hash ^ g >> 24 ^ g;
		}
		return hash;
	}
}
