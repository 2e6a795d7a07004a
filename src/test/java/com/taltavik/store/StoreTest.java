/*
 * Drives the running game through its store screen by tapping window positions, then checks the
 * star count, saved preferences and which view or overlay is open. The game is brought to the menu
 * once for the whole class, and before each test any dialog is dismissed and the store is reopened
 * from the menu. Tests that depend on the star count set it themselves. The helpers build on one
 * another: card taps a row position, openTab and popup add waits for the tab or the purchase
 * overlay, and tests then tap the overlay's buy or cancel box and wait for it to close before
 * asserting. The rider-picker tests set the game mode first and reach the character view through
 * its own transition.
 */
package com.taltavik.store;

import com.taltavik.GameRunner;
import com.taltavik.bikeboy.LevelSelectView;
import com.taltavik.bikeboy.MainMenuView;
import com.taltavik.bikeboy.StarCounter;
import com.taltavik.bikeboy.ViewGamePlay;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.Preferences;
import com.taltavik.store2.ItemPurchaseScreen;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.taltavik.GameRunner.*;
import static org.junit.Assert.*;

/** The store (210) and the rider picker (211), tapped where the window shows their cards. */
public class StoreTest {

    /** Card centres in a row; the overlay's buy and cancel boxes. */
    static final int ROW_Y = 240, BUY_X = 295, CANCEL_X = 559, BOX_Y = 360;

    /**
     * Cards sit 210 apart starting at 130, so cards 0 to 3 are at x 130, 340, 550 and 760, all
     * tapped at ROW_Y.
     */
    static int cardX(int n) {
        return 130 + 210 * n;
    }

    /**
     * Runs once, so every test works on the same game and its static state.
     */
    @BeforeClass
    public static void start() throws Exception {
        GameRunner.startToMenu();
    }

    @Before
    public void freshStore() throws Exception {
        // With the property cleared, the ad bridge's readiness check falls back to
        // "video1,video2", so each test starts with both rewarded slots ready.
        System.clearProperty("bikeboy.ads.ready");
        // Closes any dialog an earlier test left open before the store is reopened.
        run(DialogService::dismissDialog);
        open(201, MainMenuView.class);
        open(210, StoreScreen.class);
        Thread.sleep(600);
    }

    static int stars() throws Exception {
        return call(StarCounter::getStars);
    }

    /** Taps a card and waits for its "clicked" animation to end. */
    static void card(int n) throws Exception {
        tap(cardX(n), ROW_Y);
        Thread.sleep(900);
    }

    static void openTab(int n, PopUpScreen tab) throws Exception {
        card(n);
        // The check compares identity with the store's static tab object, so the wait ends only
        // when that very tab is current.
        waitUntil(() -> StoreScreen.currentView == tab, 5);
        Thread.sleep(600);
    }

    /** Taps a card of the open tab and waits for the purchase popup to be idle. */
    static void popup(int n) throws Exception {
        card(n);
        waitUntil(() -> StoreScreen.instance.overlay instanceof ItemPurchaseScreen, 5);
        Thread.sleep(700);
    }

    static void waitForNoPopup() throws Exception {
        waitUntil(() -> StoreScreen.instance.overlay == null, 5);
    }

    @Test
    public void categoryCardsOpenTheirTabsAndBackClosesThem() throws Exception {
        PopUpScreen[] tabs = {StoreScreen.characterView, StoreScreen.powerView, StoreScreen.hatView, StoreScreen.utilityView};
        for (int i = 0; i < tabs.length; i++) {
            openTab(i, tabs[i]);
            // The tap at (40, 30) backs out of the tab; the wait for a null currentView and the
            // pause let the row show again before the next card is tapped.
            tap(40, 30);
            waitUntil(() -> StoreScreen.currentView == null, 5);
            Thread.sleep(600);
        }
        // The tap at (683, 34) opens the star packs rather than a row card.
        tap(683, 34);
        waitUntil(() -> StoreScreen.currentView == StoreScreen.starPackView, 5);
    }

    @Test
    public void draggingScrollsTheCategoryRow() throws Exception {
        float left = call(() -> StoreScreen.instance.menuItems[0].getLeft());
        run(() -> StoreScreen.instance.pointerPressed(0, 500, 240));
        // Ten drag steps from 500 down to 400 move the pointer 100 pixels left; the assertion asks
        // only that the first card moved more than 30.
        for (int x = 490; x >= 400; x -= 10) {
            final int dragX = x;
            run(() -> StoreScreen.instance.pointerDragged(0, dragX, 240));
        }
        assertTrue(call(() -> StoreScreen.instance.menuItems[0].getLeft()) < left - 30);
        // released over a card, the scroll opens no tab
        run(() -> StoreScreen.instance.pointerReleased(0, 400, 240));
        Thread.sleep(1200);
        assertNull(call(() -> StoreScreen.currentView));
    }

    @Test
    public void backLeavesForTheMenuWithTheStarsSaved() throws Exception {
        run(() -> StarCounter.addStars(5));
        int stars = stars();
        tap(40, 30);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof MainMenuView, 5);
        // Stars are saved as a string, so the count is compared as text.
        assertEquals("" + stars, call(() -> Preferences.get("StarsCollected")));
    }

    @Test
    public void buyingAHatSpendsItsPriceAndSavesIt() throws Exception {
        setStars(1000);
        openTab(2, StoreScreen.hatView);
        popup(1);
        tap(BUY_X, BOX_Y);
        waitForNoPopup();
        // Going from 1000 to 700 means the hat on card 1 costs 300; it is stored as item 27 and
        // worn at once.
        assertEquals(700, stars());
        assertEquals("700", call(() -> Preferences.get("StarsCollected")));
        assertTrue(call(() -> StoreManager.getItemLevel(27)) >= 0);
        assertEquals("27", call(() -> Preferences.get("PLAYER_HAT_SKIN_STORAGE")));
        // the default cap goes back on
        card(0);
        waitUntil(() -> "10".equals(Preferences.get("PLAYER_HAT_SKIN_STORAGE")), 5);
    }

    @Test
    public void cancelLeavesAllAsItWas() throws Exception {
        setStars(1000);
        openTab(2, StoreScreen.hatView);
        popup(5);
        tap(CANCEL_X, BOX_Y);
        waitForNoPopup();
        assertEquals(1000, stars());
        // A cancelled purchase writes no key for item 32.
        assertNull(call(() -> Preferences.get("STORE_ITEM_32")));
    }

    @Test
    public void notEnoughStarsOffersTheStarPacks() throws Exception {
        setStars(10);
        openTab(3, StoreScreen.utilityView);
        popup(0);
        // Ten stars cannot cover the utility on card 0 (200 in utilitiesBuyALifeAndACheckpoint),
        // so the buy box brings up a dialog and the count stays at 10. The dialog's button at
        // (250, 330) leads to the star packs.
        tap(BUY_X, BOX_Y);
        waitUntil(() -> !DialogService.dialogs.isEmpty(), 5);
        assertEquals(10, stars());
        tap(250, 330);
        waitUntil(() -> StoreScreen.currentView == StoreScreen.starPackView, 5);
    }

    @Test
    public void utilitiesBuyALifeAndACheckpoint() throws Exception {
        setStars(1000);
        run(() -> Preferences.put("life_of_player", "3"));
        openTab(3, StoreScreen.utilityView);
        popup(0);
        tap(BUY_X, BOX_Y);
        waitForNoPopup();
        assertEquals("4", call(() -> Preferences.get("life_of_player")));
        popup(3);
        tap(BUY_X, BOX_Y);
        waitForNoPopup();
        // Card 0, the life, costs 200 and card 3, the checkpoint, costs 150, leaving 650 of 1000.
        assertEquals(1000 - 200 - 150, stars());
        assertEquals("1", call(() -> Preferences.get("check_point")));
    }

    @Test
    public void aPowerUpAtItsTopLevelSaysHurray() throws Exception {
        setStars(10000);
        openTab(1, StoreScreen.powerView);
        popup(2);
        tap(BUY_X, BOX_Y);
        waitForNoPopup();
        // The first buy costs 5000 of 10000, and the test expects it to leave the power-up at its
        // top level. A second tap on card 2 then brings the Hurray dialog instead of a popup and
        // spends nothing.
        assertEquals(5000, stars());
        card(2);
        waitUntil(() -> !DialogService.dialogs.isEmpty(), 5);
        assertTrue(dialogTitle().startsWith("Hurray"));
        assertEquals(5000, stars());
    }

    @Test
    public void watchingAnAdGivesTwentyStars() throws Exception {
        setStars(100);
        tap(683, 34);
        waitUntil(() -> StoreScreen.currentView == StoreScreen.starPackView, 5);
        Thread.sleep(600);
        card(0);
        // The ad bridge posts the reward to a later frame, so the test waits for 100 to become 120
        // instead of checking at once.
        waitUntil(() -> StarCounter.getStars() == 120, 5);
        assertEquals("Thank You", dialogTitle());
    }

    @Test
    public void realMoneyPacksGrantNothing() throws Exception {
        setStars(100);
        tap(683, 34);
        waitUntil(() -> StoreScreen.currentView == StoreScreen.starPackView, 5);
        Thread.sleep(600);
        // Captures the game's output while the pack on card 1 is bought. The billing bridge only
        // logs the product id and reports no payment, so stars stay at 100 both in memory and in
        // Preferences.
        String out = output(() -> {
            popup(1);
            tap(BUY_X, BOX_Y);
            waitForNoPopup();
            return null;
        }, 5, "[billing stand-in] star_pack_1");
        assertTrue(out.contains("[billing stand-in] star_pack_1"));
        assertEquals(100, stars());
        assertEquals("100", call(() -> Preferences.get("StarsCollected")));
    }

    static void riderPicker(int mode) throws Exception {
        // The mode is set before the menu opens. The story test passes 601 and the survival test
        // passes 602.
        run(() -> ViewGamePlay.gameMode = mode);
        open(201, MainMenuView.class);
        run(() -> com.taltavik.bikeboy.GameManager.handleViewTransition(211));
        waitUntil(() -> StoreScreen.currentView == StoreScreen.characterView, 5);
        Thread.sleep(800);
    }

    @Test
    public void storyRiderPickLeadsToLevelSelect() throws Exception {
        riderPicker(601);
        card(0);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof LevelSelectView, 10);
        // The saved rider is the card index, here "0"; the survival test gets "2" for card 2.
        assertEquals("0", call(() -> Preferences.get("PLAYER_SKIN_STORAGE")));
    }

    @Test
    public void survivalRiderNotOwnedIsBoughtThenStartsLevelZero() throws Exception {
        setStars(1500);
        riderPicker(602);
        popup(2);
        tap(BUY_X, BOX_Y);
        // bought, the rider is chosen at once and the ride starts
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof ViewGamePlay, 10);
        // 1500 less 1000 for rider 2 leaves 500. The purchase also makes the pick, so the ride
        // starts at level 0 without a second tap.
        assertEquals(500, stars());
        assertEquals("2", call(() -> Preferences.get("PLAYER_SKIN_STORAGE")));
        assertEquals(0, com.taltavik.bikeboy.LevelSettings.currentLevel);
    }
}
