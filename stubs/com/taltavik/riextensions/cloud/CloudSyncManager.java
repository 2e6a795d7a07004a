/*
 * Stand-in for the cloud-save service (outside service). The "cloud" is a local properties file,
 * named by the system property bikeboy.cloud (default: bikeboy-cloud.properties in the home
 * folder). A sync downloads it into the data map, lets the listener merge, then uploads the map.
 */
package com.taltavik.riextensions.cloud;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class CloudSyncManager {

    static CloudSyncListener listener;
    static Map<String, String> dataMap;

    public static void setListener(CloudSyncListener cloudListener) {
        listener = cloudListener;
    }

    public static Map<String, String> getDataMap() {
        return dataMap;
    }

    static File file() {
        return new File(System.getProperty("bikeboy.cloud", System.getProperty("user.home") + "/bikeboy-cloud.properties"));
    }

    public static void sync() {
        Properties cloud = new Properties();
        try {
            if (file().exists())
                try (FileReader in = new FileReader(file())) {
                    cloud.load(in);
                }
            dataMap = new HashMap<>();
            for (String key : cloud.stringPropertyNames())
                dataMap.put(key, cloud.getProperty(key));
            if (listener != null)
                listener.onCloudSyncComplete2(true);
            cloud.clear();
            cloud.putAll(dataMap);
            try (FileWriter out = new FileWriter(file())) {
                cloud.store(out, "cloud save stand-in");
            }
            if (listener != null)
                listener.onDataCommitComplete2(true);
        } catch (IOException e) {
            System.out.println("[cloud stand-in] " + e);
            if (listener != null)
                listener.onCloudSyncComplete2(false);
        }
    }
}
