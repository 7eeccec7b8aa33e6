package app.promo.banner;

import app.init.AppSdk;

public class LinkSpanRetry implements Runnable {

    public final LinkSpan outer;

    public LinkSpanRetry(LinkSpan outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ConfigManager.openLink(AppSdk.getSdk().getCurrentActivity(), outer.text);
    }
}
