/*
 * Singleton listener that receives cloud sync callbacks and merges the synced key-value map with
 * local Preferences. register installs it on CloudSyncManager. After a successful sync, the cloud
 * map is adopted, written to Preferences and merged back with all preferences; then save data,
 * store items and the product cache are reloaded in that order.
 */
package com.taltavik.platform;

import com.taltavik.bikeboy.GameManager;
import com.taltavik.riextensions.cloud.CloudSyncListener;
import com.taltavik.riextensions.cloud.CloudSyncManager;
import com.taltavik.store.StoreManager;

import java.util.Map;

public class CloudDataStore implements CloudSyncListener {

    private static CloudDataStore instance;
    /**
     * Null until the first successful sync with a non-null map; put and printAll depend on it.
     */
    private static Map<String, String> dataMap;

    private CloudDataStore() {
        instance = this;
    }

    public static CloudDataStore getInstance() {
        if (instance == null) instance = new CloudDataStore();
        return instance;
    }

    public static void register() {
        CloudSyncManager.setListener(getInstance());
    }

    public static void put(String key, String value) {
        // Values put before a successful sync are dropped after a log message.
        if (dataMap == null) {
            Log.logGame("Data object is not retrieved from extension manager");
            return;
        }

        dataMap.put(key, value);
    }

    @Override
    public void onCloudSyncInitialized2(boolean result) {
        Log.logGame("onCloudSyncInitialized(" + result + ")");
    }

    @Override
    public void onCloudSyncComplete2(boolean result) {
        Log.logGame("onCloudSyncComplete(" + result + ")");

        if (result) {
            dataMap = CloudSyncManager.getDataMap();
            if (dataMap != null) {

                // Push all values from the data map to the preferences, keeping them in the data map
                for (String key : dataMap.keySet()) {
                    Preferences.put(key, dataMap.get(key));
                }

                // Push all values from the preferences back into the data map
                Map<String, String> prefMap = Preferences.getAll();
                dataMap.putAll(prefMap);

                GameManager.loadSaveData();
                StoreManager.registerItems();
                StoreManager.restoreItems();

                printAll();

                GameManager.cacheIapProducts();
            }
        }
    }

    @Override
    public void onDataCommitComplete2(boolean result) {
        Log.logGame("onDataCommitComplete(" + result + ")");
    }

    /**
     * Requires a completed sync, because the loop reads dataMap directly.
     */
    public static void printAll() {
        for (String key : dataMap.keySet()) {
            Log.logGame(key + " = " + dataMap.get(key));
        }
    }
}
