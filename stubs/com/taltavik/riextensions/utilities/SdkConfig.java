/* Stand-in for the ad SDK's configuration record (outside code). */
package com.taltavik.riextensions.utilities;

public class SdkConfig {
}
