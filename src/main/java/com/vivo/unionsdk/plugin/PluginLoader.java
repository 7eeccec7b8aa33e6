/*
 * Builds plugin objects by reflection from a map of keys to class names and registers each in the
 * shared PluginRegistry, then starts every registered plugin.
 */
package com.vivo.unionsdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class PluginLoader {

	// Instantiates every plugin class whose key has the plugin prefix, then starts all registered plugins.
	public static void loadPlugins(Context context, Map<String, String> map) {
		for (String key : map.keySet()) {
			if (TextUtils.isEmpty(key) || !key.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 225))){
				continue;
			}
			String name = map.get(key);
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			try {
				// The class needs an accessible no-argument constructor and must implement Plugin;
				// a missing class, a failing constructor or a ClassCastException is caught, logged
				// and reported, and the loop goes on with the next entry in the map's iteration
				// order.
				Class cls = Class.forName(name);
				Plugin plugin = (Plugin) cls.newInstance();
				PluginRegistry.getInstance().register(plugin);
			} catch (Exception e) {
				String oss = Base64DecryptUtils.decrypt(new byte[]{}, 52);
				LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 14), oss + name + Base64DecryptUtils.decrypt(new byte[]{}, 13), e);
			    StabilityMonitor.getInstance().report(e, false);
			}
		}

		// startAll walks the whole registry, so a second loadPlugins call starts plugins
		// registered earlier again.
		PluginRegistry.getInstance().startAll(context);
	}
}
