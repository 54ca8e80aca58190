// Stand-in for Google Mobile Ads, which no registry this project reaches serves: only the members
// that the app calls. Ads load at once on the main looper and are watched to their end.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {}

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
