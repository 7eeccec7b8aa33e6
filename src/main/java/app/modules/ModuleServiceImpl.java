package app.modules;

import app.core.sdk.module.plugin.ExtraPlugin;

/** The extra plugin that com.service.registry.ServiceRegistry maps; nothing calls it beyond that. */
public class ModuleServiceImpl implements ExtraPlugin {
}
