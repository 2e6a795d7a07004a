package com.taltavik.store;

import com.taltavik.GameRunner;
import com.taltavik.bikeboy.MainMenuView;
import com.taltavik.bikeboy.StarCounter;
import com.taltavik.platform.Preferences;
import com.taltavik.store2.ItemPurchaseScreen;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.taltavik.GameRunner.*;
import static org.junit.Assert.*;

/** The purchase rules, on the started game's store items and saved data. */
public class StoreManagerTest {

    @BeforeClass
    public static void start() throws Exception {
        GameRunner.startToMenu();
    }

    /** Buys as the purchase popup does: the popup is the listener that applies a paid purchase. */
    static void buy(int id) throws Exception {
        run(() -> StoreManager.buyItem(id, ItemPurchaseScreen.create(id, null)));
    }

    @Test
    public void eachLevelCostsItsOwnPriceUntilTheTop() throws Exception {
        setStars(100000);
        assertEquals("200", call(() -> StoreManager.getPriceLabel(4)));
        int[] prices = {200, 300, 500, 800, 1200};
        for (int level = 0; level < prices.length; level++) {
            assertEquals(prices[level], (int) call(() -> StoreManager.getItem(4).getNextPrice()));
            buy(4);
            assertEquals(level, (int) call(() -> StoreManager.getItemLevel(4)));
            assertEquals("" + level, call(() -> Preferences.get("STORE_ITEM_4")));
        }
        assertEquals(100000 - 3000, (int) call(StarCounter::getStars));
        // at the top: nothing more to buy, nothing spent
        assertEquals(2, (int) call(() -> StoreManager.getPurchaseResultCode(4)));
        buy(4);
        assertEquals(100000 - 3000, (int) call(StarCounter::getStars));
    }

    @Test
    public void notEnoughStarsBuysNothing() throws Exception {
        setStars(100);
        assertEquals(1, (int) call(() -> StoreManager.getPurchaseResultCode(23)));
        buy(23);
        assertEquals(-1, (int) call(() -> StoreManager.getItemLevel(23)));
        assertEquals(100, (int) call(StarCounter::getStars));
    }

    @Test
    public void megaSaleHalvesEveryStarPrice() throws Exception {
        assertEquals(1000, (int) call(() -> StoreManager.getItem(31).getNextPrice()));
        // a restart with Mega Sale owned registers the items at half price
        run(() -> {
            Preferences.put("STORE_ITEM_25", "0");
            StoreManager.registerItems();
        });
        try {
            assertEquals(500, (int) call(() -> StoreManager.getItem(31).getNextPrice()));
            assertEquals(250, (int) call(() -> StoreManager.getItem(32).getNextPrice()));
        } finally {
            run(() -> StoreManager.StoreItem.discount = 1.0f);
        }
    }
}
