package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

/** Saved game data: one libGDX Preferences file, flushed after every write. */
public class Preferences {

    public static final String NAME = "com.taltavik.bikeboy";

    static com.badlogic.gdx.Preferences store() {
        return Gdx.app.getPreferences(NAME);
    }

    /** The saved text, or null when nothing is saved under key. */
    public static String get(String key) {
        return get(key, null);
    }

    public static String get(String key, String defaultValue) {
        com.badlogic.gdx.Preferences prefs = store();
        return prefs.contains(key) ? prefs.getString(key) : defaultValue;
    }

    /** Saves value under key; a null value removes the key. */
    public static void put(String key, String value) {
        com.badlogic.gdx.Preferences prefs = store();
        if (value == null)
            prefs.remove(key);
        else
            prefs.putString(key, value);
        prefs.flush();
    }

    public static Map<String, String> getAll() {
        Map<String, String> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : store().get().entrySet())
            all.put(entry.getKey(), String.valueOf(entry.getValue()));
        return all;
    }
}
