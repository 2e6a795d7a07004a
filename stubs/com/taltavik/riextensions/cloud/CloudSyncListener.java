/* Stand-in for the cloud-save SDK's listener interface (outside code). */
package com.taltavik.riextensions.cloud;

public interface CloudSyncListener {
    void onCloudSyncInitialized2(boolean result);

    void onCloudSyncComplete2(boolean result);

    void onDataCommitComplete2(boolean result);
}
