/* Stand-in for the cloud-save SDK's sync entry (outside code). */
package com.taltavik.riextensions.cloud.sync;

import com.taltavik.riextensions.cloud.CloudSyncManager;

public final class CloudSync {
    public static void sync() {
        CloudSyncManager.sync();
    }
}
