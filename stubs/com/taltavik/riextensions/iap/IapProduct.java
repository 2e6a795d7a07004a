/* Stand-in for the billing SDK's product record (outside code). */
package com.taltavik.riextensions.iap;

public class IapProduct {
    public final String productId;
    final String details;

    public IapProduct(String productId, String details) {
        this.productId = productId;
        this.details = details;
    }

    /** name@id@description@price@currency */
    public String getDetails() {
        return details;
    }
}
