package app.manager;

import ad.manager.AdCallback;

/** The ad request whose rules the popup view checks before it takes its full size (none: no check). */
public class AdManager {
    public static AdCallback adCallback;
}
