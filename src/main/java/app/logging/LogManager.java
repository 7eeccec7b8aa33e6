/*
 * Lazily created singleton that passes each log call to an optional external LogPrinter and to a
 * DefaultLogger, splitting long messages for the latter. The printer receives every message whole,
 * including empty ones, while the default logger receives nothing for an empty message.
 */
package app.logging;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LogManager {

	// Longest piece of a message handed to the default logger at once
	private static final int MAX_LENGTH = 3000;

	public static volatile LogManager instance;
	public DefaultLogger defaultLogger = new DefaultLogger();

	public static ReentrantLock lock = new ReentrantLock();

	/**
	 * Double-checked creation under a shared lock; the field is volatile so threads that skip the
	 * lock see a fully built instance.
	 */
	public static LogManager getInstance() {
		if (instance == null) {
			lock.lock();
			if (instance == null) {
				instance = new LogManager();
			}
			lock.unlock();
		}
		return instance;
	}

	public void println(int priority, String tag, String msg, Throwable throwable) {
		if (printer != null) {
			printer.println(priority, tag, msg, throwable);
		}
		if (defaultLogger != null) {
			if (!TextUtils.isEmpty(msg)) {
				// Integer division, so the last piece keeps the remainder: a 7000-character
				// message gives chunkCount 2 and pieces of 3000 and 4000 characters, while a
				// 2999-character message goes through whole.
				int chunkCount = msg.length() / MAX_LENGTH;
				if (chunkCount >= 1) {
					for (int i = 0; i < chunkCount; ++i) {
						String chunk = (i == chunkCount - 1) ? msg.substring(MAX_LENGTH * i) :
								msg.substring(MAX_LENGTH * i, MAX_LENGTH * (i + 1));
						defaultLogger.println(priority, tag, chunk, throwable);
					}
				} else {
					defaultLogger.println(priority, tag, msg, throwable);
				}
			}
		}
	}

	/**
	 * Optional; while it is null, only the default logger writes.
	 */
	public LogPrinter printer;

	public void addAllowedTags(List<String> tags) {
		DefaultLogger.addAllowedTags(tags);
	}

	public void setDebug(boolean debug) {
		if (defaultLogger != null) {
			defaultLogger.setDebug(debug);
		}
	}
}
