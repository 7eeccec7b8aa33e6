/*
 * Defines the contract an analytics plugin implements. The init, activity lifecycle, basic event
 * and pay methods are abstract, so each plugin must supply them; every other method, covering
 * application hooks, pages, levels, items, accounts and uploads, has an empty body and does
 * nothing unless a plugin overrides it.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the analytics plugins that the analytics facade loads and forwards its calls to.
 */
public abstract class AnalyticsBase {

    public void applicationAttachBaseContext(Application application) {
    }

    public void applicationOnCreate(Application application) {
    }

    public abstract boolean init(Context context);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void setDebugMode(boolean enable) {
    }

    public void setOpenGLContext(GL10 gl) {
    }

    public void onPageStart(String pageName) {
    }

    public void onPageEnd(String pageName) {
    }

    /**
     * Three abstract overloads cover an event with no value, with one string value, or with a map
     * of string parameters.
     */
    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String value);

    public abstract void event(Context context, String eventId, HashMap<String, String> params);

    /**
     * Unlike the plain event overloads this one has a default, so a plugin without numeric-valued
     * events can ignore it.
     */
    public void eventValue(Context context, String eventId, HashMap<String, String> params, int value) {
    }

    public void setFirstLaunchEvent(Context context, List<String> firstLaunchEvents) {
    }

    public void realTimeUpload(String name, HashMap<String, Object> data) {
    }

    public void crashUpload(String name, HashMap<String, Object> data) {
    }

    public void trackCommonParameter(Map<String, Object> parameters) {
    }

    public void trackCustomParameter(String customInfo) {
    }

    public void setPlayerLevel(int level) {
    }

    public void startLevel(String level) {
    }

    public void finishLevel(String level, String detail) {
    }

    public void failLevel(String level, String detail) {
    }

    /**
     * Both pay overloads are abstract: one takes amount, coin and source, the other an item,
     * count, unit price and source.
     */
    public abstract void pay(double money, double coin, int source);

    public abstract void pay(double money, String item, int number, double price, int source);

    public void buy(String item, int number, double price) {
    }

    public void use(String item, int number, double price) {
    }

    /**
     * bonus is overloaded for an item award and for a plain coin award, each with an int trigger.
     */
    public void bonus(String item, int number, double price, int trigger) {
    }

    public void bonus(double coin, int trigger) {
    }

    public void setAccountId(String accountId) {
    }

    public void profileSignIn(String userId) {
    }

    public void profileSignIn(String userId, String provider) {
    }

    public void profileSignOff() {
    }
}
