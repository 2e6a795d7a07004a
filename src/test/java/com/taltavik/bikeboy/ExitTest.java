/*
 * Checks that answering yes in the exit dialog ends the program: the game thread must stop within
 * ten seconds of the press.
 */
package com.taltavik.bikeboy;

import com.taltavik.GameRunner;
import com.taltavik.platform.DialogService;
import org.junit.Test;

import static com.taltavik.GameRunner.*;
import static org.junit.Assert.*;

public class ExitTest {

    @Test
    public void yesInTheExitDialogEndsTheProgram() throws Exception {
        GameRunner.start();
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof MainMenuView, 30);
        Thread.sleep(800);
        // A tap near the top right of the 854 by 480 window opens the dialog titled Exit.
        tap(800, 20);
        waitUntil(() -> !DialogService.dialogs.isEmpty(), 5);
        assertEquals("Exit", dialogTitle());
        // the press answers; the program ends before a release could arrive
        run(() -> com.taltavik.gameplay.GameManager.instance.pointerPressed(0, 250, 330));
        // The timeout turns a game that keeps running into a failed assertion instead of a hung
        // test.
        gameThread.join(10000);
        assertFalse(gameThread.isAlive());
    }
}
