/* Stand-in for the stats service's player record (outside code). */
package com.taltavik.riextensions.stats;

public class PlayerStats {
}
