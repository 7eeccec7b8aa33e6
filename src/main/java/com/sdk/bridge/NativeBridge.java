/*
 * Declares one static native method whose code runs in a native library.
 */
package com.sdk.bridge;

/**
 * 配置仓库的本地库入口。
 */
public class NativeBridge {
    public static native void sShUyTFk();
}
