/*
 * Keeps one lazily created instance per subclass in a shared map keyed by class. Because
 * getInstance is synchronized, the lookup and the insert happen together, so each class gets only
 * one instance. A subclass needs an accessible no-argument constructor.
 */
package app.core.singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * 单例基础类
 */
public abstract class SingletonBase {

    public static final class InstanceMap {
        public static Map<Class<? extends SingletonBase>, SingletonBase> instances = new HashMap();

        public static Map getInstances() {
            return instances;
        }
    }

    /**
     * If construction throws, the stack trace is printed, null is returned and nothing is stored,
     * so the next call tries again.
     */
    public static synchronized <E extends SingletonBase> SingletonBase getInstance(Class<E> cls) {
        if (InstanceMap.getInstances().containsKey(cls)) {
            return (SingletonBase) InstanceMap.getInstances().get(cls);
        } else {
            SingletonBase instance = null;
            try {
                instance = cls.newInstance();
                InstanceMap.getInstances().put(cls, instance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return instance;
        }
    }

}
