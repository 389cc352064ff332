package com.applovin.mediation;

/** Stand-in for AppLovin MAX (not served): rewarded ad events. */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
