/*
 * Forwards event ids to a reporting library that is reached only through reflection, with every
 * class, method and argument string produced at run time by the decrypt helpers. init only stores
 * the Context. The first onEvent that finds a Context runs a one-time setup under a lock: initSdk,
 * then one more static call. After that, every call wraps the id in a map, builds an event object
 * through a cached constructor and hands it to a cached static method.
 */
package com.vivo.httpdns.model;

import android.content.Context;
import android.util.Log;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 解耦上报服务
 */
public class ReflectiveCollector extends BaseCollector {
    /**
     * Guards the one-time setup in onEvent and also serves as its lock object. It is set to true
     * whether or not setup succeeded, so setup is attempted once as long as that attempt returns
     * normally.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * 上下文
     */
    private Context context;
    /**
     * Both cached reflective handles are filled on first use in onEvent and reused afterwards.
     * They are plain fields written outside the lock, so concurrent first calls may each do the
     * lookup and store it.
     */
    private Constructor<?> eventConstructor = null;
    private Method eventMethod = null;

    /**
     * 初始化SDK
     */
    private void initSdk() {
        // 通过反射调用，已解耦
        try {
            // Loads the configuration class by name and creates it through its public no-argument
            // constructor. A ClassNotFoundException here skips all remaining setup.
            Class<?> clazz = Class.forName(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 109));
            Object instance = clazz.newInstance();

            // Each block from here looks up a public one-argument setter by name and invokes it on
            // the instance. The first four setters take strings.
            Method setting = clazz.getMethod(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 124), String.class);
            setting.setAccessible(true);
            setting.invoke(instance, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 104));

            setting = clazz.getMethod(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 191), String.class);
            setting.setAccessible(true);
            setting.invoke(instance, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 221));

            setting = clazz.getMethod(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 94), String.class);
            setting.setAccessible(true);
            setting.invoke(instance, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 115));

            setting = clazz.getMethod(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 28), String.class);
            setting.setAccessible(true);
            setting.invoke(instance, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 205));

            // These two setters take an int, and both are given 0.
            setting = clazz.getMethod(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 227), Integer.TYPE);
            setting.setAccessible(true);
            setting.invoke(instance, 0);

            setting = clazz.getMethod(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 110), Integer.TYPE);
            setting.setAccessible(true);
            setting.invoke(instance, 0);

            // This boolean setter is optional: if it is missing, the error is logged and setup
            // continues. A missing method anywhere else in the outer try aborts the rest of
            // initSdk.
            try {
                setting = clazz.getMethod(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 125), Boolean.TYPE);
                setting.setAccessible(true);
                setting.invoke(instance, false);
                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.info(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 157), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 119));
                }
            } catch (NoSuchMethodException e) {
                HttpDnsLogger.error(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 1), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 104) + e.getMessage());
            }

            // Calls a no-argument method on the configured instance. Its result, together with a
            // string key, goes to a static method of a second class whose second parameter type is
            // loaded by name. That class's static three-argument method then receives the stored
            // Context and two strings, which is why onEvent checks the Context first.
            setting = clazz.getMethod(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 78));
            setting.setAccessible(true);
            Object obj = setting.invoke(instance);
            Class<?> factoryImplClazz = Class.forName(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 136));
            Class<?> contextClazz = Class.forName(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 102));
            Method method = factoryImplClazz.getMethod(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 176), String.class, contextClazz);
            method.invoke(null, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 217), obj);
            method = factoryImplClazz.getMethod(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 103), Context.class, String.class, String.class);
            method.invoke(null, context, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 218), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 135));
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.info(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 164), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 0));
            }
        } catch (ClassNotFoundException e) {
            // Each checked reflective failure is logged with its message, and setup stops at the
            // failing step. Setter calls made before the failure stay applied. Unchecked
            // exceptions are not caught here and propagate to onEvent.
            HttpDnsLogger.error(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 229), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 195) + e.getMessage());
        } catch (NoSuchMethodException e) {
            HttpDnsLogger.error(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 117), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 187) + e.getMessage());
        } catch (InvocationTargetException e) {
            HttpDnsLogger.error(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 230), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 165) + e.getMessage());
        } catch (IllegalAccessException e) {
            HttpDnsLogger.error(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 61), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 19) + e.getMessage());
        } catch (InstantiationException e) {
            HttpDnsLogger.error(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 53), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 27) + e.getMessage());
        }
    }

    @Override
    public void init(Context context) {
        // Only stores the Context; no reflection happens until the first onEvent.
        this.context = context;
    }

    @Override
    public void onEvent(String eventId) {
        // Without a Context, the event is dropped with a log line and setup is not attempted, so
        // events sent before init are lost.
        if (context == null) {
            Log.i(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 125), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 186));
            return;
        }
        // Double-checked locking: the unlocked get skips the lock once setup is done. The second
        // check inside the lock stops a thread that waited on the lock from running setup again.
        if (!initialized.get()) {
            synchronized (initialized) {
                if (!initialized.get()) {
                    initSdk();
                    try {
                        // Extra static call made right after initSdk. Throwable is caught so that
                        // even an Error from class loading still lets the flag below be set.
                        Class<?> factoryImplClazz = Class.forName(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 157));
                        Method method = factoryImplClazz.getMethod(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 174), String.class);
                        method.invoke(null, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 248));
                    } catch (Throwable ignored) {
                        if (HttpDnsLogger.logEnabled) {
                            HttpDnsLogger.error(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 209), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 111) + ignored);
                        }
                    }
                    // Set after the attempt regardless of outcome, so a failed setup is not
                    // retried on later events. If initSdk throws an unchecked exception, this line
                    // is skipped and the next event tries again.
                    initialized.set(true);
                }
            }
        }
        // The event id travels as the single entry of this map; a null eventId is stored as is,
        // since HashMap accepts null values.
        Map<String, String> params = new HashMap<>();
        params.put(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 196), eventId);

        try {
            // 不影响主流程
            if (eventConstructor == null) {
                // The event class must expose a public constructor taking three Strings and a Map.
                // Otherwise NoSuchMethodException is caught below and the field stays null, so the
                // lookup is retried on the next event.
                Class<?> clazz = Class.forName(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 2));
                eventConstructor = clazz.getConstructor(String.class, String.class, String.class, Map.class);
            }
            // A new event object is built per call from a decoded string, two empty strings and
            // the params map.
            Object obj = eventConstructor.newInstance(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 232), "", "", params);
            if (eventMethod == null) {
                Class<?> tmpClazz = Class.forName(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 225));
                Class<?> tmpClazz11 = Class.forName(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 196));
                eventMethod = tmpClazz.getMethod(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 89), String.class, tmpClazz11);
            }
            // The cached method is static, hence the null receiver. It is given a decoded string
            // and the event object.
            eventMethod.invoke(null, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 98), obj);
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.info(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 165), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 111) + eventId);
            }
        } catch (Exception e) {
            // Catching Exception keeps reporting failures from reaching the caller. The error is
            // logged only when logging is on; otherwise the failure leaves no trace.
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 74), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 139) + e);
            }
        }
    }
}
