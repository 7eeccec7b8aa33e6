/*
 * Caches, in public static fields, one object per plugin or controller type looked up from the
 * shared Registry singleton by class literal. All lookups run once, in the static initializer,
 * which the JVM triggers on the first active use of RegistryHolder, such as reading any of its
 * fields. Callers then read the fields directly instead of querying the registry each time.
 * Because the values are copied at that moment, anything put into the registry afterwards is not
 * seen here. The last four fields repeat values already fetched rather than doing their own
 * lookups.
 */
package app.registry;

import app.core.sdk.module.plugin.ActivityResultPlugin;
import app.core.sdk.module.plugin.AdController;
import app.core.sdk.module.plugin.AdServiceInitializer;
import app.core.sdk.module.plugin.BannerController;
import app.core.sdk.module.plugin.BannerPlugin;
import app.core.sdk.module.plugin.ConfigLoader;
import app.core.sdk.module.plugin.ConfigMarker;
import app.core.sdk.module.plugin.ConsentController;
import app.core.sdk.module.plugin.ContextInitializer;
import app.core.sdk.module.plugin.DefaultMarker;
import app.core.sdk.module.plugin.EventListenerBinder;
import app.core.sdk.module.plugin.ExtendedActivityPlugin;
import app.core.sdk.module.plugin.ExtendedPlugin;
import app.core.sdk.module.plugin.ExtraMarker;
import app.core.sdk.module.plugin.ExtraPlugin;
import app.core.sdk.module.plugin.Finisher;
import app.core.sdk.module.plugin.InitializerBinder;
import app.core.sdk.module.plugin.InterstitialController;
import app.core.sdk.module.plugin.ListenerBinder;
import app.core.sdk.module.plugin.LogPlugin;
import app.core.sdk.module.plugin.ModuleMarker;
import app.core.sdk.module.plugin.ModuleRegistrar;
import app.core.sdk.module.plugin.NetworkClient;
import app.core.sdk.module.plugin.ObservableState;
import app.core.sdk.module.plugin.PlaceholderMarker;
import app.core.sdk.module.plugin.PluginAdapter;
import app.core.sdk.module.plugin.PluginBase;
import app.core.sdk.module.plugin.ReportPlugin;
import app.core.sdk.module.plugin.RewardController;
import app.core.sdk.module.plugin.SdkInitializer;
import app.core.sdk.module.plugin.SecondaryMarker;
import app.core.sdk.module.plugin.ServiceController;
import app.core.sdk.module.plugin.SplashController;
import app.core.sdk.module.plugin.StateController;
import app.core.sdk.module.plugin.StringCallback;
import app.core.sdk.module.plugin.TagMarker;
import app.core.sdk.module.plugin.UnifiedSdk;

/**
 * Holds only static state and declares no instance members, so it is used purely through its
 * fields.
 */
public class RegistryHolder {
    /**
     * The fields are not final, so any code can reassign them; a reassignment changes only that
     * field and leaves the registry itself untouched.
     */
    public static PluginBase pluginBase;
    public static ReportPlugin reportPlugin;
    public static ExtendedPlugin extendedPlugin;
    public static ExtendedActivityPlugin extendedActivityPlugin;
    public static ActivityResultPlugin activityResultPlugin;
    public static PluginAdapter pluginAdapter;
    public static ExtraPlugin extraPlugin;
    public static BannerPlugin bannerPlugin;
    public static SplashController splashController;
    public static RewardController rewardController;
    public static AdController adController;
    public static ServiceController serviceController;
    public static StateController stateController;
    public static SdkInitializer sdkInitializer;
    public static ConsentController consentController;
    public static UnifiedSdk unifiedSdk;
    public static InterstitialController interstitialController;
    public static ObservableState observableState;
    public static ConfigLoader configLoader;
    public static LogPlugin logPlugin;
    public static ModuleMarker moduleMarker;
    public static SecondaryMarker secondaryMarker;
    public static TagMarker tagMarker;
    public static ConfigMarker configMarker;
    public static AdServiceInitializer adServiceInitializer;
    public static ContextInitializer contextInitializer;
    public static Finisher finisher;
    public static NetworkClient networkClient;
    public static BannerController bannerController;
    public static StringCallback stringCallback;
    public static ListenerBinder listenerBinder;
    public static ModuleRegistrar moduleRegistrar;
    public static ExtraMarker extraMarker;
    public static DefaultMarker defaultMarker;
    public static PlaceholderMarker placeholderMarker;
    public static EventListenerBinder eventListenerBinder;
    public static InitializerBinder initializerBinder;
    /**
     * reporter, instance and pendingCode hold the same object as reportPlugin at initialization;
     * reassigning reportPlugin later does not update them.
     */
    public static ReportPlugin reporter;
    public static ReportPlugin instance;
    public static ReportPlugin pendingCode;
    /**
     * Holds the same object as stringCallback at initialization; later changes to stringCallback
     * are not mirrored here.
     */
    public static StringCallback callback;

    static {
        // The JVM runs this block once per class loader and makes other threads wait until it
        // finishes. If any lookup below throws, initialization fails with
        // ExceptionInInitializerError and later uses of the class fail with NoClassDefFoundError.
        Registry registry = Registry.INSTANCE;

        // Each call passes the field's own declared type as the key, one lookup per type. A new
        // field needs a matching get here, or it keeps the default null.
        pluginBase = registry.get(PluginBase.class);
        reportPlugin = registry.get(ReportPlugin.class);
        extendedPlugin = registry.get(ExtendedPlugin.class);
        extendedActivityPlugin = registry.get(ExtendedActivityPlugin.class);
        activityResultPlugin = registry.get(ActivityResultPlugin.class);
        pluginAdapter = registry.get(PluginAdapter.class);
        extraPlugin = registry.get(ExtraPlugin.class);
        bannerPlugin = registry.get(BannerPlugin.class);
        splashController = registry.get(SplashController.class);
        rewardController = registry.get(RewardController.class);
        adController = registry.get(AdController.class);
        serviceController = registry.get(ServiceController.class);
        stateController = registry.get(StateController.class);
        sdkInitializer = registry.get(SdkInitializer.class);
        consentController = registry.get(ConsentController.class);
        unifiedSdk = registry.get(UnifiedSdk.class);
        interstitialController = registry.get(InterstitialController.class);
        observableState = registry.get(ObservableState.class);
        configLoader = registry.get(ConfigLoader.class);
        logPlugin = registry.get(LogPlugin.class);
        moduleMarker = registry.get(ModuleMarker.class);
        secondaryMarker = registry.get(SecondaryMarker.class);
        tagMarker = registry.get(TagMarker.class);
        configMarker = registry.get(ConfigMarker.class);
        adServiceInitializer = registry.get(AdServiceInitializer.class);
        contextInitializer = registry.get(ContextInitializer.class);
        finisher = registry.get(Finisher.class);
        networkClient = registry.get(NetworkClient.class);
        bannerController = registry.get(BannerController.class);
        stringCallback = registry.get(StringCallback.class);
        listenerBinder = registry.get(ListenerBinder.class);
        moduleRegistrar = registry.get(ModuleRegistrar.class);
        extraMarker = registry.get(ExtraMarker.class);
        defaultMarker = registry.get(DefaultMarker.class);
        placeholderMarker = registry.get(PlaceholderMarker.class);
        eventListenerBinder = registry.get(EventListenerBinder.class);
        initializerBinder = registry.get(InitializerBinder.class);
        // These copies must come after reportPlugin and stringCallback are fetched; placed above
        // those lines, they would copy the default null instead.
        reporter = reportPlugin;
        instance = reportPlugin;
        pendingCode = reportPlugin;
        callback = stringCallback;
    }
}
