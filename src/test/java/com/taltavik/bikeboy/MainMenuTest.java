/*
 * Exercises the main menu on a game started once for the class: each test reopens view 201, waits
 * for its buttons to slide out, and taps the four slot zones or fixed buttons. As the tests trace
 * it, slot 1 opens a second set whose slots 1, 2 and 3 choose story, survival and the sound
 * toggle. From the first set, slot 2 reaches the leaderboard and slot 3 opens help. Slot 4 opens
 * another set whose slots 1 to 4 lead to about, rating, more games and back. Results are read from
 * the canvas, game mode, UrlOpener, DialogService, Preferences, game services and captured output.
 */
package com.taltavik.bikeboy;

import com.taltavik.GameRunner;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.Preferences;
import com.taltavik.riextensions.gameservices.GameServices;
import com.taltavik.riextensions.utilities.UrlOpener;
import com.taltavik.store.StoreScreen;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static com.taltavik.GameRunner.*;
import static org.junit.Assert.*;

/** The main menu's sub-screens 501, 502 and 503, tapped where the window shows their buttons. */
public class MainMenuTest {

    // the four slots' touch zones, one point inside each
    static final int SLOT_X = 640, SLOT1_Y = 255, SLOT2_Y = 305, SLOT3_Y = 355, SLOT4_Y = 410;

    @BeforeClass
    public static void start() throws Exception {
        GameRunner.startToMenu();
    }

    @Before
    public void freshMenu() throws Exception {
        // The video tests set network and ad readiness through system properties, and clearing
        // them keeps those settings from reaching other tests.
        System.clearProperty("bikeboy.network");
        System.clearProperty("bikeboy.ads.ready");
        run(DialogService::dismissDialog);
        open(201, MainMenuView.class);
        // taps are served once the buttons have slid out
        Thread.sleep(1500);
    }

    /** Taps slot, then waits for the buttons to slide in and out again. */
    static void slot(int y) throws Exception {
        // The wait after each tap lets the menu finish sliding its buttons before the next slot is
        // tapped.
        tap(SLOT_X, y);
        Thread.sleep(1500);
    }

    @Test
    public void storyOpensTheRiderPickerInStoryMode() throws Exception {
        slot(SLOT1_Y);
        slot(SLOT1_Y);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof StoreScreen, 10);
        // 601 is the gameMode this route sets, and the mode the story levels in ObjectsTest start
        // with.
        assertEquals(601, (int) call(() -> ViewGamePlay.gameMode));
        assertSame(StoreScreen.characterView, call(() -> StoreScreen.currentView));
    }

    @Test
    public void survivalOpensTheRiderPickerInSurvivalMode() throws Exception {
        slot(SLOT1_Y);
        slot(SLOT2_Y);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof StoreScreen, 10);
        assertEquals(602, (int) call(() -> ViewGamePlay.gameMode));
    }

    @Test
    public void soundButtonTurnsMusicAndClicksOffTogether() throws Exception {
        // One tap on the sound slot flips click sounds and music together. A second tap restores
        // playbackAllowed, so the test leaves sound as it found it.
        boolean before = call(() -> GameManager.playbackAllowed);
        slot(SLOT1_Y);
        slot(SLOT3_Y);
        assertEquals(!before, call(() -> GameManager.clickSoundAllowed && GameManager.musicAllowed));
        slot(SLOT3_Y);
        assertEquals(before, call(() -> GameManager.playbackAllowed));
    }

    @Test
    public void helpOpensTheHelpView() throws Exception {
        slot(SLOT3_Y);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof HelpView, 10);
    }

    @Test
    public void moreThenCreditsOpensAbout() throws Exception {
        slot(SLOT4_Y);
        slot(SLOT1_Y);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof AboutView, 10);
    }

    @Test
    public void rateAndMoreGamesOpenTheirPages() throws Exception {
        slot(SLOT4_Y);
        slot(SLOT2_Y);
        // The rating page is matched exactly, but the more-games page only by substring.
        waitUntil(() -> UrlOpener.opened.contains("market://details?id=com.taltavik.bikeboy"), 10);
        slot(SLOT3_Y);
        waitUntil(() -> UrlOpener.opened.stream().anyMatch(url -> url.contains("moreapps")), 10);
    }

    @Test
    public void backFromMoreReturnsToTheMainButtons() throws Exception {
        slot(SLOT4_Y);
        // Slot 4 within the second set returns to the first set.
        slot(SLOT4_Y);
        // back on the main buttons, slot 3 is help again
        slot(SLOT3_Y);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof HelpView, 10);
    }

    @Test
    public void shopButtonOpensTheStore() throws Exception {
        tap(768, 144);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof StoreScreen, 10);
        // Opened from the shop button, the store has no current view, unlike the story route,
        // which opens it on characterView.
        assertNull(call(() -> StoreScreen.currentView));
    }

    @Test
    public void tvWatchesAVideoForTwentyStars() throws Exception {
        // The reward is checked both in memory and in the saved StarsCollected string, each 20
        // above the count read before the tap.
        int stars = call(StarCounter::getStars);
        tap(620, 70);
        waitUntil(() -> "Thank You".equals(DialogService.dialogs.isEmpty() ? null : DialogService.dialogs.get(0).title), 10);
        assertEquals(stars + 20, (int) call(StarCounter::getStars));
        assertEquals(stars + 20 + "", call(() -> Preferences.get("StarsCollected")));
    }

    @Test
    public void tvWithoutNetworkOrVideoSaysSo() throws Exception {
        System.setProperty("bikeboy.network", "false");
        tap(620, 70);
        waitUntil(() -> !DialogService.dialogs.isEmpty(), 5);
        assertEquals("No Internet Connection", dialogTitle());
        // Dismissed first so the next wait sees the new dialog, not the leftover one.
        run(DialogService::dismissDialog);
        System.setProperty("bikeboy.network", "true");
        // Only the ad property changes for the second attempt, so the message moves from the
        // network case to the video case.
        System.setProperty("bikeboy.ads.ready", "");
        tap(620, 70);
        waitUntil(() -> !DialogService.dialogs.isEmpty(), 5);
        assertEquals("No Video", dialogTitle());
    }

    @Test
    public void gameServicesButtonsReachTheService() throws Exception {
        assertNull(dialogTitle());
        // The captured text is also the assertion message, so a failure shows what was printed.
        String out = output(() -> {
            slot(SLOT2_Y);
            return null;
        }, 10, "leaderboard");
        assertTrue(out, out.contains("leaderboard"));
        out = output(() -> {
            tap(20, 80);
            return null;
        }, 5, "achievements");
        assertTrue(out, out.contains("achievements"));
        // The button at (480, 470) toggles sign-in. The first tap signs in and saves
        // shouldConnectGPGS as true, and the second tap signs out.
        tap(480, 470);
        waitUntil(GameServices::isSignedIn, 5);
        waitUntil(() -> "true".equals(Preferences.get("shouldConnectGPGS")), 5);
        tap(480, 470);
        waitUntil(() -> !GameServices.isSignedIn(), 5);
    }

    @Test
    public void socialButtonsOpenTheirPages() throws Exception {
        tap(20, 20);
        tap(40, 215);
        tap(40, 280);
        // The three taps are not awaited one by one, and containsAll accepts the pages in any
        // order.
        waitUntil(() -> UrlOpener.opened.containsAll(java.util.List.of("facebook page", "twitter page", "google plus page")), 5);
    }

    @Test
    public void cloudSyncCarriesPreferencesBothWays() throws Exception {
        // The cloud store is a file whose path comes from the bikeboy.cloud property. After the
        // sync, the key written to the file appears in Preferences and the file gains
        // StarsCollected, which shows both directions.
        Files.writeString(Paths.get(System.getProperty("bikeboy.cloud")), "fromCloud=yes\n");
        tap(51, 163);
        waitUntil(() -> "yes".equals(Preferences.get("fromCloud")), 5);
        assertTrue(Files.readString(Paths.get(System.getProperty("bikeboy.cloud"))).contains("StarsCollected"));
    }

    @Test
    public void removeAdsButtonAsksBillingAndGrantsNothing() throws Exception {
        String out = output(() -> {
            tap(487, 10);
            return null;
        }, 5, "[billing stand-in] remove_ads");
        assertTrue(out.contains("[billing stand-in] remove_ads"));
        // ADS_REMOVED stays unset, so asking billing alone grants nothing.
        assertNull(call(() -> Preferences.get("ADS_REMOVED")));
    }

    @Test
    public void exitAsksAndNoStays() throws Exception {
        tap(800, 20);
        waitUntil(() -> !DialogService.dialogs.isEmpty(), 5);
        assertEquals("Exit", dialogTitle());
        // (560, 330) is the declining choice, while (250, 330) confirms in the other dialogs.
        tap(560, 330);
        Thread.sleep(300);
        assertTrue(view() instanceof MainMenuView);
        assertNull(dialogTitle());
    }
}
