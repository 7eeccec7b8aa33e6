/*
 * Loads classes from a dex path and routes some names to a second loader, parentLoader, which is
 * set after construction and is separate from the constructor parent. Names with a fixed prefix
 * skip the dex entirely. Other names go through the normal DexClassLoader lookup, and a failure
 * there is logged and retried on parentLoader.
 */
package com.vivo.unionsdk.client2;

import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.utils.LOG;

import dalvik.system.DexClassLoader;

/**
 * 插件类加载器，加载失败时交给parentLoader加载
 */
public class PluginClassLoader extends DexClassLoader {
    private ClassLoader parentLoader;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
                             ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    public void setParentLoader(ClassLoader parentLoader) {
        this.parentLoader = parentLoader;
    }

    @Override
    public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // 指定前缀的类直接交给parentLoader加载
        if (parentLoader != null) {
            String delegatedPrefix = HexDecryptUtils.decrypt(new byte[]{}, 109);
            if (!TextUtils.isEmpty(name) && name.startsWith(delegatedPrefix)) {
                return parentLoader.loadClass(name);
            }
        }
        try {
            return super.loadClass(name, resolve);
        } catch (Throwable e) {
            String msg = HexDecryptUtils.decrypt(new byte[]{}, 68);
            msg += name;
            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 85), msg);
        }
        // 加载失败时回退到parentLoader
        return parentLoader.loadClass(name);
    }
}
