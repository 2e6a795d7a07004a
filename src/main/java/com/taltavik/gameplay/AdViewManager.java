/*
 * Keeps a shared static list of banner views and logs the ad configuration received and each load,
 * with the list's size.
 */
package com.taltavik.gameplay;

import com.taltavik.platform.Log;
import com.taltavik.riextensions.utilities.SdkConfig;

import java.util.ArrayList;
import java.util.List;

/** The banner ads on screen; a view change dismisses the first. */
public class AdViewManager {

    /**
     * Anything on the list only needs to be dismissable.
     */
    public interface AdView {
        void dismiss();
    }

    public static final List<AdView> adViews = new ArrayList<>();

    public static void applyConfig(SdkConfig sdkConfig) {
        Log.logGame("Ad config received: " + sdkConfig);
    }

    public static void onAdLoaded() {
        Log.logGame("Ad loaded, " + adViews.size() + " ad views");
    }
}
