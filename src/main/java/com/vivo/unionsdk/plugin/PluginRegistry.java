/*
 * Keeps one process-wide list of Plugin objects that register appends to and startAll starts in
 * insertion order.
 */
package com.vivo.unionsdk.plugin;

import android.content.Context;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {

	/**
	 * There is no locking or duplicate check: a plugin registered twice is started twice, and
	 * registering while startAll iterates throws ConcurrentModificationException.
	 */
	private List<Plugin> plugins = new ArrayList<Plugin>();

	public static PluginRegistry getInstance() {
		return Holder.getInstance();
	}

	private PluginRegistry() {
	}

	/**
	 * Returns the live list itself, so callers that modify it change what startAll will start.
	 */
	public List<Plugin> getPlugins() {
		return plugins;
	}

	public void register(Plugin plugin) {
		plugins.add(plugin);
	}

	// A failing plugin is reported and does not stop the others from starting.
	public void startAll(Context context) {
		for (Plugin plugin : plugins) {
			try {
				plugin.start(context);
			} catch (Throwable e) {
				LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 163), HexDecryptUtils.decrypt(new byte[]{}, 138), e);
			    StabilityMonitor.getInstance().report(e, false);
			}
		}
	}

	// Holds the single registry instance.
	public static class Holder {

		/**
		 * Created when Holder is first initialized, which happens on the first getInstance call.
		 */
		private static final PluginRegistry instance = new PluginRegistry();

		public static PluginRegistry getInstance() {
			return instance;
		}
	}
}
