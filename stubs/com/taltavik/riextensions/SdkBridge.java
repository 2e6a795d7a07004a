/* Stand-in for the ad SDK's consent store (outside code): no consent has been given. */
package com.taltavik.riextensions;

public final class SdkBridge {
    public static String consentStatus;

    public static String loadConsentStatus() {
        return null;
    }

    public static boolean isConsentValid(String status) {
        return false;
    }
}
