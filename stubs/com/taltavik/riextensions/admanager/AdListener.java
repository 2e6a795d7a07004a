/* Stand-in for the ad SDK's listener interface (outside code): the callbacks the game implements. */
package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.SdkConfig;

public interface AdListener {
    void onAdShown();

    void onAdClosed();

    void onRewardedVideoComplete();

    void onRewardedVideoSkipped();

    void onAdEvent(String event);

    void onAdError(String event);

    void onConfigReceived(SdkConfig response);

    void onAdLoaded();
}
