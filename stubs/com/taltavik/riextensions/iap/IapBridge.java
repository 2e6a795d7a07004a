/*
 * Stand-in for the in-app billing service (outside service). It lists the requested products
 * with the descriptions the game saved for them, and answers every purchase as unpaid: it never
 * reports a purchase, so nothing is granted.
 */
package com.taltavik.riextensions.iap;

import com.taltavik.platform.Preferences;

import java.util.ArrayList;
import java.util.List;

public final class IapBridge {

    public static IapProduct[] fetchProducts(String[] productIds) {
        List<IapProduct> products = new ArrayList<>();
        for (String id : productIds) {
            String details = Preferences.get(id);
            if (details != null)
                products.add(new IapProduct(id, details));
        }
        return products.toArray(new IapProduct[0]);
    }

    public static void purchase(String productId, String payload, boolean consumable) {
        System.out.println("[billing stand-in] " + productId + ": not paid, nothing granted");
    }

    public static void completePurchase(IapCallback callback) {
    }
}
