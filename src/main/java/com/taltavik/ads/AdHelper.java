package com.taltavik.ads;

import com.taltavik.bikeboy.GameManager;
import com.taltavik.riextensions.admanager.AdListener;
import com.taltavik.riextensions.admanager.AdManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Ad slots ("start", "middle", "end", "video1", "video2"): which are being fetched, which can be
 * shown. No slot is offered while GameManager.adsDisabled is set.
 */
public class AdHelper {

    static AdListener listener;
    static final Set<String> loading = new HashSet<>();

    protected AdHelper() {
    }

    public static void registerAdListener(AdListener adListener) {
        listener = adListener;
        AdManager.setListener(adListener);
    }

    /** Starts fetching an ad for slot. */
    public static void showAdWhenReady(String slot) {
        if (GameManager.adsDisabled)
            return;
        AdManager.cacheAd(slot);
        loading.add(slot);
    }

    public static boolean isAdAvailable(String slot) {
        return !GameManager.adsDisabled && AdManager.isAdReady(slot);
    }

    public static boolean isAdLoading(String slot) {
        return loading.contains(slot) && !isAdAvailable(slot);
    }

    /** Shows slot's ad; with none to show, the listener hears at once that the ad closed. */
    public static void requestAd(String slot) {
        if (isAdAvailable(slot)) {
            loading.remove(slot);
            AdManager.showAd(slot);
        } else if (listener != null) {
            listener.onAdClosed();
        }
    }
}
