/*
 * Opens level select (204) before each test, on a game started once for the class, and taps where
 * its level blocks and buttons are drawn. Block positions are read from the view's levels array by
 * reflection. Unlock outcomes are checked in GameManager.lastUnlockLevel, the star count and the
 * saved preferences. Page turns are checked by polling the view's currentPage and scrolling flags
 * until the slide has finished.
 */
package com.taltavik.bikeboy;

import com.taltavik.GameRunner;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.Preferences;
import com.taltavik.store.StoreScreen;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.taltavik.GameRunner.*;
import static org.junit.Assert.*;

/** Level select (204): its blocks, the unlock with stars, and the pages. */
public class LevelSelectTest {

    @BeforeClass
    public static void start() throws Exception {
        GameRunner.startToMenu();
    }

    LevelSelectView view;

    @Before
    public void openLevelSelect() throws Exception {
        // Clears any dialog a previous test left open, so a tap cannot land on it.
        run(DialogService::dismissDialog);
        open(204, LevelSelectView.class);
        view = (LevelSelectView) view();
    }

    /** Taps the block of level n where it is drawn. */
    void tapLevel(int n) throws Exception {
        // levels is zero-based, so level 2 is levels[1]. The tap falls 10 pixels inside the block
        // from its position corner.
        LevelBlock block = ((LevelBlock[]) field(view, "levels"))[n - 1];
        tap((int) block.position.x + 10, (int) block.position.y + 10);
    }

    @Test
    public void anOpenLevelStartsTheRide() throws Exception {
        tapLevel(2);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof ViewGamePlay, 10);
        assertEquals(2, LevelSettings.currentLevel);
    }

    @Test
    public void theNextLockedLevelIsUnlockedWithStars() throws Exception {
        setStars(500);
        // The level right after the last unlocked one offers the unlock: with lastUnlockLevel 3
        // the test taps level 4.
        int next = call(() -> GameManager.lastUnlockLevel) + 1;
        tapLevel(next);
        waitUntil(() -> !DialogService.dialogs.isEmpty(), 5);
        assertEquals("Are you sure?", dialogTitle());
        // The same point confirms this dialog and both dialogs in the next test.
        tap(250, 330);
        waitUntil(() -> GameManager.lastUnlockLevel == next, 5);
        // From 500 stars the unlock leaves 400, so it costs 100.
        assertEquals(500 - 100, (int) call(StarCounter::getStars));
        // The saved s0 string holds one character per level, indexed by level number.
        assertEquals('4', (char) call(() -> Preferences.get("s0").charAt(next)));
        assertEquals("" + next, call(() -> Preferences.get("lastUnlockLevel")));
    }

    @Test
    public void withoutEnoughStarsYesOpensTheStore() throws Exception {
        setStars(10);
        int next = call(() -> GameManager.lastUnlockLevel) + 1;
        tapLevel(next);
        waitUntil(() -> !DialogService.dialogs.isEmpty(), 5);
        tap(250, 330);
        // With 10 stars, confirming leads to a Sorry dialog and spends nothing. Confirming that
        // dialog opens the store.
        waitUntil(() -> "Sorry".equals(DialogService.dialogs.isEmpty() ? null : DialogService.dialogs.get(0).title), 5);
        assertEquals(10, (int) call(StarCounter::getStars));
        tap(250, 330);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof StoreScreen, 5);
    }

    @Test
    public void otherLockedLevelsAreIgnored() throws Exception {
        // Relies on level 8 being locked and not the level right after lastUnlockLevel. The same
        // view instance must remain, with no dialog.
        tapLevel(8);
        Thread.sleep(300);
        assertNull(dialogTitle());
        assertSame(view, view());
    }

    @Test
    public void pagesTurnByButtonSwipeAndBack() throws Exception {
        tap(820, 450);
        // A forward turn is done once scrollingLeft clears and a backward one once scrollingRight
        // clears. Waiting for the flag keeps the next input from arriving mid-slide.
        waitUntil(() -> (int) fieldOrZero("currentPage") == 2 && !(boolean) fieldOrZero("scrollingLeft"), 5);
        swipe(118);
        waitUntil(() -> (int) fieldOrZero("currentPage") == 3 && !(boolean) fieldOrZero("scrollingLeft"), 5);
        swipe(119);
        waitUntil(() -> (int) fieldOrZero("currentPage") == 2 && !(boolean) fieldOrZero("scrollingRight"), 5);
        key(156);
        waitUntil(() -> (int) fieldOrZero("currentPage") == 1 && !(boolean) fieldOrZero("scrollingRight"), 5);
        tap(20, 450);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof MainMenuView, 5);
    }

    /** A fling: the window reports the swipe, then the finger's release. */
    static void swipe(int direction) throws Exception {
        run(() -> {
            // The press comes first and the release after, all in one run call, so the view sees
            // the swipe between a press and a release and no pointer stays down.
            com.taltavik.gameplay.GameManager.instance.pointerPressed(0, 600, 240);
            com.taltavik.gameplay.GameManager.instance.handleSwipe(direction, 0);
            com.taltavik.gameplay.GameManager.instance.pointerReleased(0, 300, 240);
        });
    }

    /**
     * Any reflection failure is rethrown, so a renamed field fails the test at once instead of
     * polling until a timeout.
     */
    Object fieldOrZero(String name) {
        try {
            java.lang.reflect.Field field = LevelSelectView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
