/*
 * Reflection helpers that load classes by name, test instances, read fields and call methods,
 * turning every failure into null or false instead of throwing. The three class loaders, and
 * isInstanceOfAny, share two static stores. classCache is an LRU of up to 64 loaded classes,
 * consulted only on API 12 and above. missingClasses holds names that failed to load and are
 * skipped from then on. getFieldFromAny chains loadFirstAvailableClass into getFieldValue, which
 * uses findField.
 */
package analytics.event.payload;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.LruCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import app.tracking.collation.SolarEngine;

public class ReflectUtil {
    /**
     * android.util.LruCache exists only from API 12, which is why every cache access below is
     * guarded by the HONEYCOMB_MR1 check.
     */
    @SuppressLint("NewApi")
    public static final LruCache<String, Class<?>> classCache = new LruCache<>(64);
    /**
     * Names are never removed, so a class that failed once is not looked up again for the life of
     * the process.
     */
    public static final Set<String> missingClasses = new HashSet<>();

    /**
     * Returns null when no candidate class loads or none of the field names exist on the first
     * class that does load.
     */
    public static <T> T getFieldFromAny(String[] classNames, Object target, String... fieldNameCandidates) {
        Class<?> clazz = loadFirstAvailableClass(classNames);
        return (clazz != null) ? getFieldValue(clazz, target, fieldNameCandidates) : null;
    }

    public static boolean isInstanceOfAny(Object object, String... classNames) {
        if (classNames == null || classNames.length == 0) return false;

        boolean isInstance = false;
        for (String className : classNames) {
            try {
                Class<?> clazz = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
                        ? classCache.get(className) : null;

                // Below API 12 the cache is bypassed, so Class.forName runs on every call unless
                // the name is already marked missing.
                if (clazz == null && !missingClasses.contains(className)) {
                    clazz = Class.forName(className);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                        classCache.put(className, clazz);
                    }
                }

                // Each candidate overwrites isInstance and the loop stops at the first true, so
                // the result means "instance of any listed class". A null object gives false.
                if (clazz != null) isInstance = clazz.isInstance(object);
            } catch (Throwable e) {
                // Any load failure, not only ClassNotFoundException, marks the name as missing
                // here.
                missingClasses.add(className);
            }

            if (isInstance) break;
        }
        return isInstance;
    }

    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            // getMethod sees only public methods, inherited ones included, and requires an exact
            // parameter type match.
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Field findField(Class<?> clazz, String... fieldNameCandidates) {
        try {
            if (fieldNameCandidates == null || fieldNameCandidates.length == 0) return null;

            Field field = null;
            // Candidates are tried in order and the first one found wins. getDeclaredField does
            // not search superclasses.
            for (int i = 0; i < fieldNameCandidates.length; i++) {
                try {
                    field = clazz.getDeclaredField(fieldNameCandidates[i]);
                } catch (NoSuchFieldException e) {
                    field = null;
                }

                if (field != null) break;
            }

            if (field == null) return null;

            // This makes private fields readable. If it throws, for example a SecurityException,
            // the outer catch returns null.
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T getFieldValue(Class<?> clazz, Object target, String... fieldNameCandidates) {
        Field field = findField(clazz, fieldNameCandidates);

        if (field == null) return null;
        try {
            // The cast is unchecked, so a wrong T fails at the caller. A null target works only
            // for static fields; for instance fields the exception is caught and null is returned.
            return (T) field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T invokeMethod(Object target, String methodName, Object... args) {
        // Parameter types are the arguments' runtime classes, so every argument must be non-null.
        // A method matches only if it declares exactly those classes, for example Integer rather
        // than int.
        Class<?>[] parameterTypes = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            parameterTypes[i] = args[i].getClass();
        }

        Method method = findMethod(target.getClass(), methodName, parameterTypes);
        if (method != null) {
            try {
                // Any failure inside invoke, including an exception thrown by the called method,
                // returns null, the same as a missing method.
                return (T) method.invoke(target, args);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static Class<?> loadOaidClass(String className) {
        Class<?> clazz;
        try {
            // Unlike the cached loaders, this neither reads nor fills classCache or
            // missingClasses, and it logs a warning on every failed attempt.
            clazz = Class.forName(className);
        } catch (Exception e) {
            clazz = null;
            SolarEngine.getInstance().getLogger().warn("SolarEngineSDK.ReflectUtil", "Not supporting obtaining oaid！");
        }
        return clazz;
    }

    public static Class<?> loadClassCached(String className) {
        try {
            Class<?> clazz = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                    ? classCache.get(className) : null;

            if (clazz == null && !missingClasses.contains(className)) {
                clazz = Class.forName(className);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    classCache.put(className, clazz);
                }
            }
            return clazz;
        } catch (ClassNotFoundException e) {
            // Only ClassNotFoundException marks the name as missing. Other failures return null
            // and are retried on the next call.
            missingClasses.add(className);
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public static Class<?> loadFirstAvailableClass(String[] classNames) {
        if (classNames == null || classNames.length == 0) return null;

        Class<?> clazz = null;
        for (int i = 0; i < classNames.length; i++) {
            try {
                clazz = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                        ? classCache.get(classNames[i]) : null;

                // A name already in missingClasses leaves clazz null, and the loop moves on to the
                // next candidate in array order.
                if (clazz == null && !missingClasses.contains(classNames[i])) {
                    clazz = Class.forName(classNames[i]);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                        classCache.put(classNames[i], clazz);
                    }
                }
            } catch (Throwable e) {
                missingClasses.add(classNames[i]);
                clazz = null;
            }

            if (clazz != null) break;
        }
        return clazz;
    }
}
