/*
 * Opens an 854 by 480 desktop window at 60 frames a second and hands control to GameHost.
 */
package com.taltavik.platform;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Starts the game in a desktop window. */
public class DesktopLauncher {
    public static void main(String[] args) {
        // Starting with -Dbikeboy.log=true turns on every log.
        if (Boolean.getBoolean("bikeboy.log"))
            Log.enableAllLogs();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Bike Boy");
        config.setWindowedMode(854, 480);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new GameHost(), config);
    }
}
