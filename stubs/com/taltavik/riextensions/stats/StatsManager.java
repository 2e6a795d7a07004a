/* Stand-in for the stats/analytics service (outside service): it logs what it is sent. */
package com.taltavik.riextensions.stats;

public final class StatsManager {

    public interface Listener {
        void onPlayerStatsReceived(PlayerStats stats);
    }

    public static void reportEvent(String id, int value) {
        System.out.println("[stats stand-in] event " + id + " = " + value);
    }

    public static void reportAction(String id) {
        System.out.println("[stats stand-in] action " + id);
    }
}
