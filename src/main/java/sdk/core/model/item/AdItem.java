package sdk.core.model.item;

/** One item that an {@code app.ads.bridge.AdBridge} is asked to handle; its callers read no members. */
public class AdItem {
}
