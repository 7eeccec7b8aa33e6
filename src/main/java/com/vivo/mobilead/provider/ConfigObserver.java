/*
 * Forwards content-change notifications to a StatReporter. Each onChange posts the stored type and
 * item to the reporter's handler, which then queries that value again. When no reporter was given,
 * it logs an error instead.
 */
package com.vivo.mobilead.provider;

import android.database.ContentObserver;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class ConfigObserver extends ContentObserver {

	private StatReporter reporter;
	private int type;
	private String item;

	public ConfigObserver(StatReporter statReporter, int type, String item) {
		super(null);
		this.reporter = statReporter;
		this.type = type;
		this.item = item;
	}

	@Override
	public void onChange(boolean selfChange) {
		StatReporter reporter = this.reporter;
		if(reporter != null) {
			reporter.postMessage(type, item);
		} else {
			DebugLog.e((Base64DecryptUtils.decrypt(new byte[]{}, 237)), (Base64DecryptUtils.decrypt(new byte[]{}, 39)));
		}
	}
}
