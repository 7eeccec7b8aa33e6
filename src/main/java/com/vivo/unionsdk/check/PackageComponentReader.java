/*
 * Builds an AppInfo describing the app's own installed package. It loads a parser class through
 * reflection, parses the file at the app's sourceDir, and reads fields of the parsed result. Two
 * of those fields are lists that addActivities walks, once into activities and once into
 * receivers; a third feeds addServices, a string list becomes permission entries and a Bundle
 * becomes metadata. The reflection helpers resolve classes, constructors, methods and fields by
 * decrypted names at run time. Any failure after the ApplicationInfo lookup is logged and yields
 * null, and an unknown package name also yields null.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.AppInfo;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class PackageComponentReader {

    /**
     * Returns null when the package cannot be found or any reflective step fails, never a partly
     * filled AppInfo.
     */
    public static AppInfo parsePackage(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo == null) {
                return null;
            }
            try {
                AppInfo app = new AppInfo();
                Object packageParser;
                Method parsePackage;

                // Below API 21 the parser is built from the source path and uses the longer parse signature
                boolean oldVersion = Build.VERSION.SDK_INT < 21;
                // The constructor and method chosen here fix the argument list used by the invoke
                // further down, so the two oldVersion branches must change together.
                if (oldVersion) {
                    packageParser = newInstanceOf(HexDecryptUtils.decrypt(new byte[]{}, 38), new Class[]{String.class}, new Object[]{applicationInfo.sourceDir});
                    parsePackage = findMethod(packageParser, HexDecryptUtils.decrypt(new byte[]{}, 191), File.class, String.class, DisplayMetrics.class, int.class);
                } else {
                    packageParser = newInstanceOf(HexDecryptUtils.decrypt(new byte[]{}, 38), null, null);
                    parsePackage = findMethod(packageParser, HexDecryptUtils.decrypt(new byte[]{}, 73), File.class, int.class);
                }

                // Default metrics are only passed to the pre-21 parse call.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                displayMetrics.setToDefaults();

                final File sourceFile = new File(applicationInfo.sourceDir);
                Object pkg;
                if (oldVersion) {
                    pkg = parsePackage.invoke(packageParser, sourceFile, applicationInfo.sourceDir, displayMetrics, 0);
                } else {
                    pkg = parsePackage.invoke(packageParser, sourceFile, 0);
                }

                // The same parsed object yields activities and receivers; the Boolean flag alone
                // decides which AppInfo list each entry joins.
                Field activityF = findDeclaredField(pkg, Base64DecryptUtils.decrypt(new byte[]{}, 240));
                addActivities(app, activityF.get(pkg), false);

                Field receiverF = findDeclaredField(pkg, Base64DecryptUtils.decrypt(new byte[]{}, 178));
                addActivities(app, receiverF.get(pkg), true);

                Field serviceF = findDeclaredField(pkg, Base64DecryptUtils.decrypt(new byte[]{}, 161));
                addServices(app, serviceF.get(pkg));

                Field permissionF = findDeclaredField(pkg, Base64DecryptUtils.decrypt(new byte[]{}, 137));
                // Unchecked cast: a list holding non-String items fails later inside addNames, and
                // that failure lands in the catch below.
                addNames(app, (ArrayList<String>) permissionF.get(pkg));

                Field metaDataF = findDeclaredField(pkg, HexDecryptUtils.decrypt(new byte[]{}, 140));
                addMetaData(app, (Bundle) metaDataF.get(pkg));

                return app;
            } catch (Exception e) {
                LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 61), HexDecryptUtils.decrypt(new byte[]{}, 14), e);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return null;
    }

    /**
     * Looks up only public fields, including inherited ones, unlike findDeclaredField, which sees
     * any field declared on the object's own class.
     */
    private static Field findField(Object obj, String fieldName) throws NoSuchFieldException {
        Field f = obj.getClass().getField(fieldName);
        f.setAccessible(true);
        return f;
    }

    /**
     * Each element is read through a declared field holding an ActivityInfo, whose name and theme
     * seed an ActivityEntry, and through a public list field of IntentFilters. A null component
     * list or filter list is skipped, but a missing field throws to the caller.
     */
    private static void addActivities(AppInfo app, Object activities, Boolean isReceiver) throws IllegalAccessException, NoSuchFieldException {
        ArrayList activitiesA = (ArrayList) activities;
        if (activitiesA == null) {
            return;
        }
        Iterator i = activitiesA.iterator();
        while (i.hasNext()) {
            Object activity = i.next();
            Field infoField = findDeclaredField(activity, HexDecryptUtils.decrypt(new byte[]{}, 158));
            ActivityInfo activityInfo = (ActivityInfo) infoField.get(activity);

            ActivityEntry entry = new ActivityEntry(activityInfo.name);
            entry.setTheme(activityInfo.theme);

            Field intentFilterF = findField(activity, HexDecryptUtils.decrypt(new byte[]{}, 192));
            ArrayList value = (ArrayList) intentFilterF.get(activity);
            if (value != null) {
                for (IntentFilter filter : (ArrayList<IntentFilter>) value) {
                    entry.addIntentFilter(filter);
                }
            }

            if (isReceiver) {
                app.addReceiver(entry);
            }else {
                app.addActivity(entry);
            }
        }
    }

    /**
     * Keeps only the ServiceInfo name of each element, wrapped in a plain ComponentInfo; no
     * filters or theme are copied.
     */
    private static void addServices(AppInfo app, Object services) throws IllegalAccessException, NoSuchFieldException {
        ArrayList servicesA = (ArrayList) services;
        if (servicesA == null) {
            return;
        }
        Iterator i = servicesA.iterator();
        while (i.hasNext()) {
            Object service = i.next();
            Field infoField = findDeclaredField(service, Base64DecryptUtils.decrypt(new byte[]{}, 128));
            ServiceInfo serviceInfo = (ServiceInfo) infoField.get(service);
            app.addService(new ComponentInfo(serviceInfo.name));
        }
    }

    /**
     * Wraps each string as a ComponentInfo and adds it as a permission in list order; a null list
     * adds nothing.
     */
    private static void addNames(AppInfo app, ArrayList<String> values) {
        if (values == null) {
            return;
        }
        Iterator<String> i = values.iterator();
        while (i.hasNext()) {
            app.addPermission(new ComponentInfo(i.next()));
        }
    }

    /**
     * A null Bundle leaves AppInfo's metadata untouched.
     */
    private static void addMetaData(AppInfo app, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        app.setMetaData(bundle);
    }

    /**
     * Null parameterTypes selects the no-argument constructor and null parameters calls it with no
     * arguments, as the API 21+ branch does; the pre-21 branch passes one String type and the
     * source path.
     */
    private static Object newInstanceOf(String className, Class<?>[] parameterTypes, Object[] parameters) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class cls = Class.forName(className);
        Constructor cns;
        if (parameterTypes == null) {
            cns = cls.getDeclaredConstructor();
        } else {
            cns = cls.getDeclaredConstructor(parameterTypes);
        }
        if (parameters == null) {
            return cns.newInstance();
        }
        return cns.newInstance(parameters);
    }

    /**
     * Searches only methods declared on the object's exact class, not inherited ones, and makes
     * the one found accessible.
     */
    private static Method findMethod(Object obj, String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        Method method = obj.getClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    /**
     * Works on the runtime class of pkg, so it serves the parsed package and each component
     * element alike.
     */
    private static Field findDeclaredField(Object pkg, String fieldName) throws NoSuchFieldException {
        Field field = pkg.getClass().getDeclaredField(fieldName);
        if (field == null) {
            field = pkg.getClass().getField(fieldName);
        }
        field.setAccessible(true);
        return field;
    }
}
