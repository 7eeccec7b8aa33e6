/*
 * Writes log lines to Android's Log after filtering them by a shared allow-list of tags, a debug
 * switch and the platform's per-tag loggability. When the fixed default tag is loggable at the
 * given level, each message is prefixed with the calling class, method and line. Every tag that
 * gets written has tagPrefix in front of it.
 */
package app.logging;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;
import java.util.List;

public class DefaultLogger implements LogPrinter {
	public boolean debug = true;

	/**
	 * Both strings are decoded once per instance. tagPrefix is put in front of every written tag,
	 * while defaultTag only decides, through Log.isLoggable, whether caller details are added.
	 */
	public String tagPrefix = HexDecryptUtils.decrypt(new byte[] {  }, 112);
	public String defaultTag = Base64DecryptUtils.decrypt(new byte[] {  }, 209);

	/**
	 * Shared by all instances. Only the keys matter and every value is an empty string, so a tag
	 * added twice is stored once.
	 */
	public static HashMap<String, String> allowedTags = new HashMap<>();

	public static void addAllowedTags(List<String> tags) {
		if (tags == null || tags.size() <= 0) return;
		for (int i = 0; i < tags.size(); i++) {
			allowedTags.put(tags.get(i), "");
		}
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	@Override
	public void println(int level, String tag, String msg, Throwable tr) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}

		//Android 7.0以下对标签的长度做了限制，bytes数量在23char内
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && tag.getBytes().length > 23) {
			// The swap happens before the allow-list check, so on these releases a long tag is
			// matched under its substitute name.
			tag = Base64DecryptUtils.decrypt(new byte[] {  }, 15);
		}

		boolean isLoggableDefaultTag = Log.isLoggable(defaultTag, level);
		boolean isLoggable = Log.isLoggable(tag, level);
		if (allowedTags != null) {
			if (!allowedTags.containsKey(tag)) {
				// A line is dropped only when its tag is not allowed, debug is off, and neither
				// the default tag nor the tag itself is loggable at this level; any one of those
				// lets it through.
				if (!debug && !isLoggableDefaultTag && !isLoggable) {
					return;
				}
			}
		}
		if (isLoggableDefaultTag) {
			StackTraceElement[] traces = Thread.currentThread().getStackTrace();
			// Index 5 is a fixed depth into the current stack, taken as the logging call site;
			// adding or removing a call layer between the caller and here changes which frame is
			// reported.
			StackTraceElement trace = traces[5];
			String className = trace.getClassName();
			String methodName = trace.getMethodName();
			int lineNumber = trace.getLineNumber();

			int index = className.lastIndexOf(Base64DecryptUtils.decrypt(new byte[] {  }, 162));
			// If no separator is found, lastIndexOf returns -1 and substring starts at 0, keeping
			// the whole name.
			className = className.substring(index + 1);

			msg = className + Base64DecryptUtils.decrypt(new byte[] {  }, 144)
					+ methodName + Base64DecryptUtils.decrypt(new byte[] {  }, 62)
					+ lineNumber + HexDecryptUtils.decrypt(new byte[] {  }, 62)
					+ msg;
		}

		tag = this.tagPrefix + tag;
		switch (level) {
			case Log.VERBOSE:
				Log.v(tag, msg, tr);
				break;
			case Log.DEBUG:
				Log.d(tag, msg, tr);
				break;
			case Log.INFO:
				Log.i(tag, msg, tr);
				break;
			case Log.WARN:
				Log.w(tag, msg, tr);
				break;
			case Log.ERROR:
				Log.e(tag, msg, tr);
				break;
			// Unknown levels are written at info level, and the throwable is not passed on.
			default:
				Log.i(tag, msg);
				break;
		}
	}
}
