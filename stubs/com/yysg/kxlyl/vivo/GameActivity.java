// Stand-in for the game's own launcher activity (the engine's host, not part of this project):
// it asks for privacy consent on create and shows what the SDK layer answers.
package com.yysg.kxlyl.vivo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.consent.ConsentCallback;
import app.consent.ConsentManager;

public class GameActivity extends Activity implements com.android.hgj.api.IInApp {
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("Game: waiting for privacy consent");
        root.addView(status);
        EditText argument = new EditText(this);
        argument.setId(android.R.id.edit);
        argument.setHint("argument");
        root.addView(argument);
        android.widget.Button web = new android.widget.Button(this);
        web.setText("Web page");
        web.setOnClickListener(v -> startActivity(new android.content.Intent().setClassName(this, "com.sylelia.WebViewActivity")
                .putExtra(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 197), argument.getText().toString())));
        root.addView(web);
        android.widget.Button login = new android.widget.Button(this);
        login.setText("Login");
        login.setOnClickListener(v -> {
            com.pay.base.PayBase channel = app.config.xml.PaySdk.getInstance().findChannel(com.payment.channel.vivo.VivoPayment.PAY_TYPE_VIVO);
            if (channel instanceof com.payment.channel.vivo.VivoPayment) ((com.payment.channel.vivo.VivoPayment) channel).checkLogin();
            else status.setText("Game: login: no pay channel loaded");
        });
        root.addView(login);
        android.widget.Button payOrder = new android.widget.Button(this);
        payOrder.setText("Pay order");
        payOrder.setOnClickListener(v -> pay(argument.getText().toString()));
        root.addView(payOrder);
        android.widget.Button social = new android.widget.Button(this);
        social.setText("Social login");
        social.setOnClickListener(v -> com.torletor.manager.SocialManager.getInstance().login(1, result ->
                status.setText(result == null ? "Game: social login: no platform" : "Game: social login: " + result.fillMap(new java.util.HashMap<>()))));
        root.addView(social);
        android.widget.Button tracking = new android.widget.Button(this);
        tracking.setText("Tracking");
        tracking.setOnClickListener(v -> {
            app.tracking.collation.SolarEngine engine = app.tracking.collation.SolarEngine.getInstance();
            if (engine.getFeatureFlags() == null) {
                engine.preInit(this);
                engine.init(this, "host-app", null, new app.tracking.collation.Logger(), code -> runOnUiThread(() -> status.setText("Game: tracking init " + code)));
            }
            app.tracking.collation.EventTracker.getInstance().trackEvent(new app.track.event.TrackEvent(app.track.event.TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, argument.getText().toString(), null, null, null));
        });
        root.addView(tracking);
        for (String call : new String[]{"Event", "Level start", "Level finish", "Level fail", "Pay", "Buy", "Use", "Page start", "Page end"}) {
            android.widget.Button button = new android.widget.Button(this);
            button.setText(call);
            button.setOnClickListener(v -> analytics(call, argument.getText().toString()));
            root.addView(button);
        }
        for (String format : new String[]{"Splash", "Float icon", "Banner", "Interstitial", "Reward video", "Native", "Native express"}) {
            android.widget.Button button = new android.widget.Button(this);
            button.setText(format);
            button.setOnClickListener(v -> ad(format, argument.getText().toString()));
            root.addView(button);
        }
        setContentView(root);
        ConsentManager.requestConsent(this, 0, new ConsentCallback() {
            @Override
            public void onConsentResult() {
                status.setText("Game: consent result");
            }

            @Override
            public void onAlreadyConsented() {
                status.setText("Game: running (consent given before)");
                app.init.AppSdk.getSdk().notifyResult(0);
                startAds();
            }

            @Override
            public void onConfirm() {
                status.setText("Game: running (consent given)");
                app.init.AppSdk.getSdk().notifyResult(0);
                startAds();
            }

            @Override
            public void onDismiss() {
                status.setText("Game: consent refused");
            }
        });
    }

    /** A game's pay call: one order of the amount (in fen) in the text field, with the default pay type; the result comes to its pay listener. */
    private void pay(String amount) {
        app.config.xml.PaySdk sdk = app.config.xml.PaySdk.getInstance();
        sdk.setPayListener(new app.config.xml.PaySdk.PayListener() {
            @Override
            public void onChannelInited(com.pay.base.PayBase channel) {
            }

            @Override
            public void onPayFinished(app.config.xml.OrderParams order) {
                status.setText("Game: pay finished, code " + order.getCode() + " " + order.getMessage());
            }
        });
        app.config.xml.OrderParams order = new app.config.xml.OrderParams();
        order.setLevel(amount.matches("\\d+") ? Integer.parseInt(amount) : 0);
        order.setPayType(sdk.getDefaultPayType());
        status.setText("Game: pay order " + amount);
        sdk.processOrder(order);
    }

    /** Back on the game asks the pay layer for its exit. */
    @Override
    public void onBackPressed() {
        app.config.xml.PaySdk.getInstance().openExitGame();
    }

    /** What a game hands the analytics facade for each analytics button; the text field gives the name or amount. */
    private void analytics(String call, String arg) {
        com.evtelin.dispatch.facade.AdSdk sdk = com.evtelin.dispatch.facade.AdSdk.getInstance();
        double amount = arg.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(arg) : 0;
        switch (call) {
            case "Event": sdk.event(this, arg); break;
            case "Level start": sdk.startLevel(arg); break;
            case "Level finish": sdk.finishLevel(arg, ""); break;
            case "Level fail": sdk.failLevel(arg, ""); break;
            case "Pay": sdk.pay(amount, amount, 1); break;
            case "Buy": sdk.buy(arg, 1, 1); break;
            case "Use": sdk.use(arg, 1, 1); break;
            case "Page start": sdk.onPageStart(arg); break;
            default: sdk.onPageEnd(arg);
        }
        status.setText("Game: analytics " + call + " " + arg);
    }

    private int adIds;
    private ad.manager.AdCallback pendingAd;

    /** Once consent is given, the game starts the ad layer with its media id on the ad platform and hears the ad results. */
    private void startAds() {
        ad.manager.AdCallback.setListener((key, type, detail) -> {
            status.setText("Game: ad " + type + " " + key + " " + detail);
            if (type == ad.manager.AdCallback.AdActionType.READY && pendingAd != null) {
                ad.manager.AdCallback request = pendingAd;
                pendingAd = null;
                if (request.getAdType().equals("Native")) {
                    ad.manager.NativeDispatchProxy.getInstance().dispatchAd(request, adHost);
                } else {
                    ad.sdk.vivo.agent.AdRouter.getInstance().openAD(request, adHost);
                }
            }
        });
        ad.sdk.vivo.agent.AdRouter.getInstance().init();
        ad.sdk.vivo.agent.AdRouter.getInstance().initSDK(new ad.manager.ConfigStore("vivo", "game-media-id"));
    }

    /** What a game does for each ad button: one request (the text field gives the position id), load, and open once ready. */
    private void ad(String format, String posId) {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put(ad.manager.AdCallback.KEY_ID, String.valueOf(++adIds));
        params.put(ad.manager.AdCallback.KEY_POS_ID, posId);
        params.put(ad.manager.AdCallback.KEY_AD_TYPE, format);
        pendingAd = new ad.manager.AdCallback(params);
        ad.sdk.vivo.agent.AdRouter.getInstance().loadAD(pendingAd);
        status.setText("Game: ad requested: " + format + " " + posId);
    }

    /** Where the game shows the ads it is handed: over its screen, at the bottom. */
    private final ad.manager.AdHost adHost = new ad.manager.AdHost() {
        @Override
        public void addADView(android.view.View view, String tag) {
            ((android.view.ViewGroup) findViewById(android.R.id.content)).addView(view, new android.widget.FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        }

        @Override
        public Activity getActivity() {
            return GameActivity.this;
        }
    };
}
