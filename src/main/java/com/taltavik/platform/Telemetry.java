package com.taltavik.platform;

import com.taltavik.riextensions.iap.IapBridge;

/** Purchase requests and the bought "remove ads" flag. */
public class Telemetry {

    /** True once Remove Ads was bought (ItemPurchaseScreen saves ADS_REMOVED). */
    public static boolean areAdsDisabled() {
        return "TRUE".equals(Preferences.get("ADS_REMOVED", ""));
    }

    /** Starts the billing flow for productId; a bought item comes back to StoreManager.onPurchaseSuccess. */
    public static void trackPurchase(String productId, String payload, boolean consumable) {
        Log.logGame("Purchase requested: " + productId + " consumable " + consumable);
        IapBridge.purchase(productId, payload, consumable);
    }
}
