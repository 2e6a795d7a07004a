/*
 * Stand-in for the ad network SDK (an outside service). The system property bikeboy.ads.ready
 * names the slots that have an ad ready (default "video1,video2", the rewarded slots; an empty
 * value means none). Showing a ready slot "shows" a blank ad at once and reports it to the
 * listener on the game's next frame: shown, then completed for a rewarded slot ("video..."),
 * closed for an interstitial. A slot that is not ready reports nothing.
 */
package com.taltavik.riextensions.admanager;

import com.badlogic.gdx.Gdx;

import java.util.Arrays;

public final class AdManager {

    static AdListener listener;
    static boolean enabled = true;

    public static void setListener(AdListener adListener) {
        listener = adListener;
    }

    public static void enableAds() {
        enabled = true;
    }

    public static void disableAds() {
        enabled = false;
    }

    public static boolean isAdReady(String slot) {
        return Arrays.asList(System.getProperty("bikeboy.ads.ready", "video1,video2").split(",")).contains(slot);
    }

    public static void showAd(String slot) {
        System.out.println("[ad stand-in] show " + slot + (isAdReady(slot) ? "" : ": not ready"));
        if (!isAdReady(slot) || listener == null)
            return;
        // the SDK reports on the game's next frame, as a real ad reports after it was watched
        final AdListener target = listener;
        Gdx.app.postRunnable(() -> {
            target.onAdShown();
            if (slot.startsWith("video"))
                target.onRewardedVideoComplete();
            else
                target.onAdClosed();
        });
    }

    public static void cacheAd(String slot) {
        System.out.println("[ad stand-in] cache " + slot);
    }
}
