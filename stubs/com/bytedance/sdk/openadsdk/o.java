package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK (not served) under the obfuscated names the code calls: TTAdSdk. */
public class o {
    private static final l MANAGER = new l();

    /** getAdManager */
    public static l a() {
        return MANAGER;
    }
}
