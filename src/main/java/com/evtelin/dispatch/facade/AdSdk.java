/*
 * Acts as a singleton facade that forwards each analytics call, in list order, to a list of
 * AnalyticsBase plugins, and for some calls also reports a key behavior event to EventTracker.
 * Plugins are found only in applicationAttachBaseContext, which reads packaged XML entries, takes
 * a class name from each and instantiates the classes that extend AnalyticsBase. Until that call
 * runs, every forwarding loop does nothing. init runs once: it initializes the plugins and sends
 * launch events. Events that carry a map pass through sdkExtendParameters, which adds play-time
 * fields before each plugin and the tracker get their own copy.
 */
package com.evtelin.dispatch.facade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.analytics.AnalyticsBase;
import app.core.singleton.SingletonBase;
import app.ui.facade.TextFacade;
import app.util.AssetPackLoader;
import app.util.MmkvStore;
import app.util.SessionTimer;
import analytics.facade.EventTracker;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AdSdk extends SingletonBase {

    /**
     * Forwards the level to each plugin, then records a tracker event named by a fixed prefix
     * followed by the level's decimal text; for example, level 3 gives the prefix plus "3".
     */
    public void setPlayerLevel(int level) {
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().setPlayerLevel(level);
        }
        this.recordEvent(HexDecryptUtils.decrypt(new byte[]{}, 0x64) +
                level, null);
    }

    /**
     * Reaches the plugins only; unlike the level methods, no tracker event is recorded.
     */
    public void onPageStart(String pageName) {
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().onPageStart(pageName);
        }

        return;
    }

    // Collects plugin class names from the packaged XML entries and instantiates them.
    private void loadPlugins(Context context) {
        // Names are de-duplicated as they are collected, so two entries naming the same class
        // yield one instance, and load order follows the entries list.
        List<String> classNames = new ArrayList<String>();
        try {
            String packName = TextFacade.shared().decodeText(Base64DecryptUtils.decrypt(new byte[0], 0x76));
            List<String> entries = AssetPackLoader.loadPackEntries(context, packName);
            // With no pack or an empty pack, this returns before any plugin is loaded and leaves
            // the list as it was.
            if ((entries == null) || (entries.size() == 0)) {
                return;
            }
            Iterator<String> entryIterator = entries.iterator();
            while (entryIterator.hasNext()) {
                String entry = entryIterator.next();
                // Each entry holds a whole XML document in a string, turned into bytes with the
                // platform default charset. Only the first element with the configured tag name is
                // read for the class name.
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().
                        parse(new ByteArrayInputStream(entry.getBytes())).getDocumentElement();
                if (root != null) {
                    Element nameElement = ((Element) root.getElementsByTagName(HexDecryptUtils.decrypt(new byte[0], 55)).item(0));
                    if ((nameElement != null) && !classNames.contains(nameElement.getTextContent())) {
                        classNames.add(nameElement.getTextContent());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        Iterator<String> nameIterator = classNames.iterator();
        while (nameIterator.hasNext()) {
            this.loadPlugin(nameIterator.next(), context);
        }
    }

    /**
     * Uses the facade's own class loader and adds an instance only when the class is assignable to
     * AnalyticsBase. newInstance needs an accessible no-argument constructor, and a null name is
     * ignored.
     */
    private void loadPlugin(String className, Context context) {
        if (className != null) {
            ClassLoader classLoader = this.getClass().getClassLoader();
            try {
                Class pluginType = AnalyticsBase.class;
                Class pluginClass = classLoader.loadClass(className);
                if (pluginType.isAssignableFrom(pluginClass)) {
                    this.plugins.add(((AnalyticsBase) pluginClass.newInstance()));
                }
            } catch (Exception e) {
                // classes that cannot be loaded or instantiated are skipped
            }
        }
    }

    /**
     * Plugins get the level first, then the tracker gets the prefix plus the level as the event
     * name.
     */
    public void startLevel(String level) {
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().startLevel(level);
        }

        this.recordEvent(HexDecryptUtils.decrypt(new byte[]{}, 9) + level, null);
        return;
    }

    /**
     * Reaches the plugins only; no tracker event is recorded.
     */
    public void bonus(String item, int number, double price, int trigger) {
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().bonus(item, number, price, trigger);
        }

        return;
    }

    public void onPageEnd(String pageName) {
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().onPageEnd(pageName);
        }

        return;
    }

    /**
     * The catch surrounds the whole loop, so a Throwable from one plugin stops the calls to every
     * plugin after it in the list.
     */
    public void realTimeUpload(String name, HashMap<String, Object> data) {
        try {
            Iterator<AnalyticsBase> iterator = this.plugins.iterator();
            while (iterator.hasNext()) {
                iterator.next().realTimeUpload(name, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * initialized is set before any plugin runs, so a repeat call does nothing, even when a plugin
     * threw during the first call.
     */
    public void init(Context context) {
        if (!initialized) {
            initialized = true;
            Iterator<AnalyticsBase> iterator = plugins.iterator();
            while (iterator.hasNext()) {
                iterator.next().init(context);
            }

            // When the integer stored under one key reads 0 (the default passed when it is
            // absent), a 1 is written under a stored key and one extra event is sent ahead of the
            // launch event below.
            if (MmkvStore.getInt(Base64DecryptUtils.decrypt(new byte[0], 0x13), 0) == 0) {
                MmkvStore.putInt(HexDecryptUtils.decrypt(new byte[0], 0x27), 1);
                this.event(context, Base64DecryptUtils.decrypt(new byte[0], 0xb3));
            }

            this.event(context, HexDecryptUtils.decrypt(new byte[0], 0xa3));
        }
    }

    /**
     * As in realTimeUpload, one plugin's Throwable skips the rest of the list.
     */
    public void crashUpload(String name, HashMap<String, Object> data) {
        try {
            Iterator<AnalyticsBase> iterator = this.plugins.iterator();
            while (iterator.hasNext()) {
                iterator.next().crashUpload(name, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The detail reaches the plugins only; the tracker event name is just the prefix plus the
     * level.
     */
    public void finishLevel(String level, String detail) {
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().finishLevel(level, detail);
        }

        this.recordEvent(HexDecryptUtils.decrypt(new byte[]{}, 0x65) + level, null);
        return;
    }

    /**
     * Same pattern as finishLevel, with its own event-name prefix.
     */
    public void failLevel(String level, String detail) {
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().failLevel(level, detail);
        }

        this.recordEvent(Base64DecryptUtils.decrypt(new byte[]{}, 57) + level, null);
    }

    /**
     * Plugins only; the value never reaches the tracker.
     */
    public void eventValue(Context context, String eventName, HashMap<String, String> params, int value) {
        for (AnalyticsBase plugin : plugins) {
            plugin.eventValue(context, eventName, params, value);
        }
    }

    public void trackCommonParameter(Map<String, Object> parameters){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().trackCommonParameter(parameters);
        }
    }

    public void applicationOnCreate(Application application) {
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().applicationOnCreate(application);
        }
    }

    /**
     * Overload for currency amounts; the item-based overload below takes the item details.
     */
    public void pay(double money, double coin, int source){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().pay(money, coin, source);
        }
    }

    public void trackCustomParameter(String customInfo){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().trackCustomParameter(customInfo);
        }
    }

    public void profileSignOff(){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().profileSignOff();
        }
    }

    public void buy(String item, int number, double price) {
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().buy(item, number, price);
        }

        return;
    }

    // Forwards the event to the tracker once it is known to be available.
    public void recordEvent(final String eventName, final HashMap<String, String> params) {
        if (this.eventState == -1) {
            this.eventState = 0;
            try {
                EventTracker.getInstance();
                this.eventState = 1;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (this.eventState == 1) {
            EventTracker.getInstance().keyBehaviorEvent(eventName, params);
        }
    }

    public void use(String item, int number, double price){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().use(item, number, price);
        }
    }
    public void setOpenGLContext(GL10 gl){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().setOpenGLContext(gl);
        }
    }

    public void activityOnResume(Activity activity){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().onResume(activity);
        }
    }

    /**
     * Item-based purchase overload, forwarded to the plugins unchanged.
     */
    public void pay(double money, String item, int number, double price, int source){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().pay(money, item, number, price, source);
        }
    }

    public void setAccountId(String accountId){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().setAccountId(accountId);
        }
    }

    public void activityOnCreate(Activity activity){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCreate(activity);
        }
    }
    public void bonus(double coin, int trigger){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().bonus(coin, trigger);
        }
    }

    public void activityOnPause(Activity activity){
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().onPause(activity);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void profileSignIn(String userId, String provider) {
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().profileSignIn(userId, provider);
        }
    }

    /**
     * This is the only caller of loadPlugins, so it has to run before the other forwarding
     * methods. Calling it again loads the classes again, because the plugin list is never cleared.
     * Plugins receive app and never see base.
     */
    public void applicationAttachBaseContext(Application app, Context base){
        loadPlugins(app);
        Iterator<AnalyticsBase> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            iterator.next().applicationAttachBaseContext(app);
        }
    }
    /**
     * Acts only on non-empty names with a configured prefix and changes params in place. If the
     * session timer throws, it returns without touching params. A null params makes the first put
     * throw, which is caught, and the method returns.
     */
    public void sdkExtendParameters(String eventName, HashMap<String, String> params) {
        int playTimeInSeconds;
        try {
            if (TextUtils.isEmpty(eventName) || !eventName.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 189))) {
                return;
            }
            playTimeInSeconds = SessionTimer.getInstance().getElapsedSeconds();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        String key;
        String value;
        // Play time above 40 seconds is capped: the cap of 40 goes under one key, plus a fixed key
        // and value pair. Otherwise the real seconds are stored. For example, 25 s gives "25",
        // while 90 s gives "40" and the fixed pair.
        if (playTimeInSeconds > 40) {
            String limitKey = Base64DecryptUtils.decrypt(new byte[]{}, 157);
            try {
                params.put(limitKey, "" + 40);
                key = Base64DecryptUtils.decrypt(new byte[]{}, 80);
                value = Base64DecryptUtils.decrypt(new byte[]{}, 215);
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        } else {
            key = HexDecryptUtils.decrypt(new byte[]{}, 1);
            value = "" + playTimeInSeconds;
        }
        try {
            params.put(key, value);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        String durationKey = HexDecryptUtils.decrypt(new byte[]{}, 254);
        try {
            // The milliseconds are added in both branches, for example 25 s gives "25000" and 90 s
            // gives "90000". The int multiply wraps past 2,147,483 seconds.
            params.put(durationKey, "" + (playTimeInSeconds * 1000));
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    /**
     * A null value falls back to the two-argument form. Otherwise each plugin gets the value, and
     * the tracker gets a one-entry map from the event name to the value.
     */
    public void event(final Context context, String eventName, String value) {
        final HashMap<String, String> hashMap;
        if(value == null) {
            this.event(context, eventName);
            return;
        }

        for (AnalyticsBase plugin : plugins) {
            plugin.event(context, eventName, value);
        }
        hashMap = new HashMap<String, String>(1);
        hashMap.put(eventName, value);
        this.recordEvent(eventName, hashMap);
    }

    /**
     * The empty check comes first so that startsWith is never called on null. An empty name goes
     * straight to the plugins and the tracker.
     */
    public void event(final Context context, String eventName) {
        if(TextUtils.isEmpty(eventName)) {
            for (AnalyticsBase plugin : plugins) {
                plugin.event(context, eventName);
            }
            this.recordEvent(eventName, null);
            return;
        }
        // Names with this prefix are sent to the map form with an empty map, so
        // sdkExtendParameters can add the play-time fields.
        if(eventName.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 31))){
            this.event(context, eventName, new HashMap<String, String>());
            return;
        }
        for (AnalyticsBase plugin : plugins) {
            plugin.event(context, eventName);
        }
        this.recordEvent(eventName, null);
    }

    /**
     * sdkExtendParameters first changes the caller's map. Each plugin and the tracker then get a
     * separate copy, so a plugin that edits its map cannot affect the others. A null params throws
     * on the copy, so no plugin is called. Any Throwable from a plugin skips the later plugins and
     * the tracker.
     */
    public void event(final Context context, String eventName, HashMap<String, String> params) {
        try {
            this.sdkExtendParameters(eventName, params);
            HashMap<String, String> paramsCopy = new HashMap<>(params);
            for (AnalyticsBase plugin : plugins) {
                plugin.event(context, eventName, new HashMap<>(paramsCopy));
            }
            this.recordEvent(eventName, new HashMap<>(paramsCopy));
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes into the caller's map, or into a new one when params is null. It adds four values
     * returned by Utils under fixed keys, then hands the same map object to each plugin. Unlike
     * event, this skips both sdkExtendParameters and the tracker.
     */
    public void limitedEvent(Context context, String eventName, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        String info = Utils.LLFTXg();
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 155), info);
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 168), "" + Utils.hcPbbfCDjiIhXpyF());
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 252), "" + Utils.wsUUcI());
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 106), "" + Utils.iYUgbGIrrN());
        for (AnalyticsBase plugin : plugins) {
            plugin.event(context, eventName, params);
        }
    }

    public void setFirstLaunchEvent(Context context, List<String> firstLaunchEvents) {
        for (AnalyticsBase plugin : plugins) {
            plugin.setFirstLaunchEvent(context, firstLaunchEvents);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onDestroy(activity);
        }
    }

    public void profileSignIn(String userId) {
        for (AnalyticsBase plugin : plugins) {
            plugin.profileSignIn(userId);
        }
    }

    /**
     * Casts the object that SingletonBase returns for this class.
     */
    public static AdSdk getInstance() {
        return (AdSdk)SingletonBase.getInstance(AdSdk.class);
    }

    /**
     * eventState starts at -1 so that the first recordEvent checks tracker availability.
     */
    public AdSdk() {
        super();
        this.plugins = new ArrayList<AnalyticsBase>();
        this.eventState = -1;
        this.initialized = false;
    }

    /**
     * Filled only by loadPlugin and read by every forwarding method.
     */
    private final List<AnalyticsBase> plugins;
    private int eventState;
    private boolean initialized;

}
