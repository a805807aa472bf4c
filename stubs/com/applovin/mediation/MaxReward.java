package com.applovin.mediation;

/** Stand-in for AppLovin's reward (AppLovin's SDK is not served). */
public class MaxReward {
    public final int amount;

    public MaxReward(int amount) {
        this.amount = amount;
    }
}
