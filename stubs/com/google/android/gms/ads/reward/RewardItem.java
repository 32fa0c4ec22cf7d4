// Stand-in for AdMob's reward: only the type is needed, since no reward is ever given.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
