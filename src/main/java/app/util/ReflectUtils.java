package app.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.Method;

/**
 * Calls a static method by class and method name, chosen by the runtime classes of the given
 * arguments.
 */
public class ReflectUtils {
    public static Object invokeStaticMethod(String className, String methodName, Object... args) {
        try {
            Class cls = Class.forName(className);
            Class[] paramTypes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                // getDeclaredMethod then matches only a method declared in that class with exactly
                // these types, so an Integer argument won't match an int parameter. A null
                // argument throws here.
                paramTypes[i] = args[i].getClass();
            }
            Method method = cls.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(cls, args);
        } catch (Exception e) {
            String message = Base64DecryptUtils.decrypt(new byte[]{}, 68) + className + Base64DecryptUtils.decrypt(new byte[]{}, 164) + methodName
                    + HexDecryptUtils.decrypt(new byte[]{}, 125);
            AppLogger.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 126), message, e);
            return null;
        }
    }
}
