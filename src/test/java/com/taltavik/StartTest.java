/*
 * Starts the game once for the class and checks that the splash screen hands over to the main
 * menu, view 201, and that its load wrote the default save values.
 */
package com.taltavik;

import com.taltavik.bikeboy.MainMenuView;
import com.taltavik.bikeboy.SplashView;
import com.taltavik.gameplay.GameManager;
import com.taltavik.platform.Preferences;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        GameRunner.start();
    }

    @Test
    public void splashLoadsAndHandsOverToTheMainMenu() throws Exception {
        GameRunner.waitUntil(() -> GameManager.currentCanvas instanceof MainMenuView, 30);
        // Every read goes through GameRunner.call so it runs on the game's thread, not the test
        // thread.
        assertEquals(201, (int) GameRunner.call(() -> GameManager.currentViewId));
        // the splash's load wrote the save defaults
        assertEquals(" 000000000", GameRunner.call(() -> Preferences.get("s0")));
        assertEquals("0", GameRunner.call(() -> Preferences.get("s4")));
        assertEquals("player", GameRunner.call(() -> Preferences.get("userName")));
    }
}
