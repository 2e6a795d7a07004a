/*
 * Drives the riding view through the game's own input entry points on the shipped maps: pedalling
 * and jumping with stunts, star counting, the finish line's save of stars and rating, the survival
 * map's wrap, the top score and the pause dialog. All tests share one running game, so each starts
 * its level afresh and clears any dialog left over. Taps use pointer 0 and the pedal uses pointer
 * 1, so a tap can come and go while the pedal is held.
 */
package com.taltavik.bikeboy;

import com.taltavik.GameRunner;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.Message;
import com.taltavik.gameplay.TileMap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.Preferences;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.taltavik.GameRunner.*;
import static org.junit.Assert.*;

/** The riding view (200) on its shipped maps: the controls, the finish line, survival. */
public class GamePlayTest {

    @BeforeClass
    public static void start() throws Exception {
        GameRunner.startToMenu();
    }

    @Before
    public void noDialog() throws Exception {
        // A dialog left by an earlier test would otherwise take the taps of this one.
        run(DialogService::dismissDialog);
    }

    /** Holds the pedal: a finger on the left half of the screen. */
    static void pedal(boolean down) throws Exception {
        // Pointer 1 keeps the pedal finger apart from taps, which use pointer 0.
        run(() -> {
            if (down)
                com.taltavik.gameplay.GameManager.instance.pointerPressed(1, 100, 300);
            else
                com.taltavik.gameplay.GameManager.instance.pointerReleased(1, 100, 300);
        });
    }

    static boolean messageShown(String text) {
        // Reads the game's message queue, so callers run it on the game's thread through call or
        // waitUntil.
        for (int i = 0; i < GameWorld.messageQueue.messages.size(); i++)
            if (((Message) GameWorld.messageQueue.messages.get(i)).text.equals(text))
                return true;
        return false;
    }

    @Test
    public void pedalRidesAndJumpLeavesTheGroundWithOneStunt() throws Exception {
        ViewGamePlay view = startLevel(601, 1);
        pedal(true);
        // The rider must be moving before the jump tap.
        waitUntil(() -> view.tileMap.scrollX > 300, 5);
        // The first tap on the right half jumps; the second, in the air, performs the Backflip.
        tap(700, 240);
        waitUntil(() -> !ViewGamePlay.player.onGround, 2);
        tap(700, 240);
        waitUntil(() -> messageShown("Backflip"), 2);
        // one stunt a jump
        tap(700, 240);
        Thread.sleep(100);
        assertFalse(call(() -> messageShown("Eagle Fly")));
        waitUntil(() -> ViewGamePlay.player.onGround, 5);
        pedal(false);
    }

    @Test
    public void starsRiddenThroughAreCounted() throws Exception {
        ViewGamePlay view = startLevel(601, 1);
        pedal(true);
        waitUntil(() -> LevelSettings.score >= 2, 15);
        pedal(false);
    }

    @Test
    public void theFinishLineSavesTheRatingStarsAndNextLevel() throws Exception {
        ViewGamePlay view = startLevel(601, 1);
        int wallet = call(StarCounter::getStars);
        int total = call(() -> view.tileMap.countTiles(448));
        // the last stretch before the finish line (column 380)
        run(() -> {
            // scrollX is in pixels, 64 a column, so 360 * 64 = 23040 starts 20 columns before the
            // finish line.
            view.tileMap.scrollX = 360 * 64;
            view.tileMap.clearOccupied();
        });
        pedal(true);
        // a jump past the finish line: the level ends once the rider is down
        waitUntil(() -> LevelSettings.gameOver && ViewGamePlay.player.position.x > 800, 20);
        tap(700, 240);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof LevelSelectView, 20);
        assertTrue(call(() -> ViewGamePlay.player.onGround));
        int collected = call(() -> LevelSettings.score);
        assertTrue(collected > 0);
        assertEquals(wallet + collected, (int) call(StarCounter::getStars));
        assertEquals("" + (wallet + collected), call(() -> Preferences.get("StarsCollected")));
        char rating = call(() -> Preferences.get("s0").charAt(1));
        // The rating is 1 + 2 * collected / total in integer steps, held between 1 and 3: 3 of 10
        // gives 1 + 6 / 10 = 1, 10 of 10 gives 3.
        assertEquals((char) ('0' + Math.max(1, Math.min(3, 1 + 2 * collected / total))), rating);
        // The third character of s0 was '0' in the defaults that StartTest checks.
        assertEquals('4', (char) call(() -> Preferences.get("s0").charAt(2)));
        pedal(false);
    }

    @Test
    public void survivalWrapsAtTheMapsEnd() throws Exception {
        ViewGamePlay view = startLevel(602, 0);
        // Moving by the difference puts the camera at 190784 whatever the current scroll; the wrap
        // must then land on one of the two accepted positions.
        run(() -> view.tileMap.moveCamera(190784 - view.tileMap.scrollX, 0));
        int x = call(() -> view.tileMap.scrollX);
        assertTrue(x == 48448 || x == 95552);
    }

    @Test
    public void survivalDeathKeepsAHigherTopScore() throws Exception {
        ViewGamePlay view = startLevel(602, 0);
        run(() -> {
            // Both the field and the saved value are reset, so the check below sees only what this
            // death writes.
            GameManager.topScore = 0;
            Preferences.put("topScore", "0");
            // bonusTimer is the survival score the top score is taken from.
            LevelSettings.bonusTimer = 120;
            ViewGamePlay.player.die();
        });
        waitUntil(() -> Integer.parseInt(Preferences.get("topScore")) >= 120, 5);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof MainMenuView, 10);
        // a lower score leaves it
        startLevel(602, 0);
        run(() -> {
            LevelSettings.bonusTimer = 5;
            ViewGamePlay.player.die();
        });
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof MainMenuView, 10);
        assertTrue(Integer.parseInt(call(() -> Preferences.get("topScore"))) >= 120);
    }

    @Test
    public void backPausesAndTheMenuButtonLeaves() throws Exception {
        ViewGamePlay view = startLevel(601, 2);
        // Code 156 acts as back here and opens the Paused dialog.
        key(156);
        waitUntil(() -> "Paused".equals(DialogService.dialogs.isEmpty() ? null : DialogService.dialogs.get(0).title), 5);
        int scroll = call(() -> view.tileMap.scrollX);
        pedal(true);
        Thread.sleep(300);
        // While paused, a held pedal must not move the map.
        assertEquals(scroll, (int) call(() -> view.tileMap.scrollX));
        // resume
        tap(250, 330);
        pedal(true);
        waitUntil(() -> view.tileMap.scrollX > scroll + 100, 5);
        pedal(false);
        key(156);
        waitUntil(() -> !DialogService.dialogs.isEmpty(), 5);
        // This point is the dialog's menu button, which returns to the main menu.
        tap(560, 330);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof MainMenuView, 10);
    }
}
