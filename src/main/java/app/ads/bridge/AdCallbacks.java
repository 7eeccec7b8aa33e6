package app.ads.bridge;

import ad.manager.AdCallback;

/** The ad layer's callbacks toward the game: the callback types the bridge takes, and asking the game to open an ad by name. */
public class AdCallbacks {
    private static final AdCallbacks INSTANCE = new AdCallbacks();

    public interface ResultCallback {
    }

    public interface StateListener {
    }

    public interface EventListener {
    }

    public static AdCallbacks getInstance() {
        return INSTANCE;
    }

    /** Tells the game, through the listener it set for its ad requests, to open the named ad. */
    public void openAd(String adName) {
        AdCallback.report(adName, AdCallback.AdActionType.EVENT, "openAd");
    }
}
