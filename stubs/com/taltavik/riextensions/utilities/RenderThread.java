/*
 * Stand-in for the SDK's device helper (outside code). Network availability is the system
 * property bikeboy.network (default true).
 */
package com.taltavik.riextensions.utilities;

public final class RenderThread {
    public static boolean isNetworkAvailable() {
        return Boolean.parseBoolean(System.getProperty("bikeboy.network", "true"));
    }
}
