package app.module;

import app.core.sdk.module.plugin.BannerPlugin;

/** The banner plugin that com.welnofen.ComponentProvider maps; nothing calls it beyond that. */
public class ModuleInitializer implements BannerPlugin {
}
