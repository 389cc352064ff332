package com.applovin.mediation;

/** Stand-in for AppLovin MAX (not served): the reward of a rewarded ad. */
public interface MaxReward {
}
