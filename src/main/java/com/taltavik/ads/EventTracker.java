package com.taltavik.ads;

import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;

/** Analytics events: the name and its parameters, written to the game log. */
public class EventTracker {

    public static void sendEvent(String name, KeyValueMap<?, ?> params, boolean timed) {
        Log.logGame("Event " + name + " " + params + (timed ? " (timed)" : ""));
    }
}
