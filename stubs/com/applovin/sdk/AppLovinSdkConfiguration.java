package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (not served): the configuration handed out at start. */
public class AppLovinSdkConfiguration {
}
