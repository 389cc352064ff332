package com.applovin.mediation;

/** Stand-in for AppLovin MAX (not served): a loaded ad. The stand-in SDK never fills one. */
public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    MaxAdFormat getFormat();
}
