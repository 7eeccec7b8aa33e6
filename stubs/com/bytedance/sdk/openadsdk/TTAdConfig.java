package com.bytedance.sdk.openadsdk;

/** Stand-in for a vendor ad SDK's init-config class (no registry serves it); the code only names it as a type. */
public class TTAdConfig {
}
