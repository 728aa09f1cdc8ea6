package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API handle (the real SDK is not served): only what the app calls.
 */
public interface IWXAPI {
    boolean registerApp(String appId);
}
