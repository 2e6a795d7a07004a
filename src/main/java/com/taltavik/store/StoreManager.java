/*
 * Keeps the in-game store catalogue: each item id maps to a StoreItem whose purchase level is
 * saved in Preferences, and two maps translate between item ids and in-app product ids.
 * registerItems must run first to fill the catalogue, and restoreItems then replays each item's
 * stored level into GameConstants and related game state. Star-priced items flow from buyItem
 * through purchaseItem and upgradeItem to applyItemEffect. Consumable items instead go through
 * deliverPurchase, which records a listener and reports the product to Telemetry, and the later
 * onPurchaseSuccess delivers the result. Status codes from getPurchaseStatus are remapped to
 * indices into the string tables for display.
 */
package com.taltavik.store;

import com.taltavik.bikeboy.GameConstants;
import com.taltavik.bikeboy.GameManager;
import com.taltavik.bikeboy.LevelSettings;
import com.taltavik.bikeboy.Player;
import com.taltavik.bikeboy.StarCounter;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.Telemetry;
import com.taltavik.riextensions.iap.IapBridge;
import com.taltavik.riextensions.iap.IapCallback;
import com.taltavik.store2.ItemPurchaseScreen;
import com.taltavik.store2.StateScreen;

public class StoreManager {
    /**
     * Set by deliverPurchase and read by onPurchaseSuccess. When non-null it receives the success
     * callback instead of the purchase being fulfilled there, and it keeps its value until the
     * next deliverPurchase call.
     */
    public static StateScreen purchaseListener;
    /**
     * In test mode the star prices in registerItems are multiplied by this and getNextPrice
     * divides it out again, so 3 * 2000 = 6000 is shown as 2000 stars.
     */
    public static int priceMultiplier = 3;
    /**
     * Catalogue keyed by item id. It is filled by registerItems and read by almost every method,
     * so lookups made before registration find nothing.
     */
    private static KeyValueMap<Integer, StoreItem> items;
    /**
     * registerItems keeps this map and itemIdToProduct as inverse pairs: every product id put in
     * one is put with the same item id in the other.
     */
    public static KeyValueMap<String, Integer> productToItemId;
    public static KeyValueMap<Integer, String> itemIdToProduct;
    /**
     * Set by restoreItems to the number of catalogue keys.
     */
    private static int itemCount;
    /**
     * Index order matches getPurchaseResultCode: 0 means the item can be bought, 1 means too few
     * stars, 2 means there is nothing left to buy.
     */
    public static final String[] purchaseStates = {"CAN_BUY", "INSUFFICIENT_FUNDS", "PURCHASED"};
    /**
     * Index order matches getItemStatus: 1 for fixed-level items, 0 for single-level items, 2 for
     * multi-level ones.
     */
    public static final String[] itemTypes = {"ONE_TIME", "CONSUMABLE", "UPGRADABLE"};
    /**
     * Index order matches getUpgradeState.
     */
    public static final String[] equipStates = {"NON_EQUIPPABLE", "EQUIPPED", "READY_TO_EQUIP"};

    /**
     * Builds the catalogue and the product maps. Every StoreItem constructor reads its saved level
     * from Preferences, so constructing an item also restores whether it is owned.
     */
    public static void registerItems() {
        // In test mode these ids become star-priced non-consumables, so buyItem sends them through
        // purchaseItem instead of deliverPurchase. Their prices are scaled up by priceMultiplier
        // because getNextPrice scales them down again.
        if (GameManager.testMode) {
            items.put(33, new StoreItem(33, false, new int[]{priceMultiplier * 2000}));
            items.put(34, new StoreItem(34, false, new int[]{priceMultiplier * 2000}));
            items.put(24, new StoreItem(24, false, new int[]{priceMultiplier * 2000}));
            items.put(11, new StoreItem(11, false, new int[]{priceMultiplier * 2000}));
            items.put(25, new StoreItem(25, false, new int[]{priceMultiplier * 2000}));
            items.put(29, new StoreItem(29, false, new int[]{priceMultiplier * 1000}));
            items.put(30, new StoreItem(30, false, new int[]{priceMultiplier * 1000}));
        } else {
            // Outside test mode the same ids are consumable, with a single zero-price level, so
            // buyItem routes them to deliverPurchase.
            items.put(33, new StoreItem(33, false, true, true, 0));
            items.put(34, new StoreItem(34, false, true, true, 0));
            items.put(24, new StoreItem(24, false, true, 0));
            items.put(11, new StoreItem(11, false, true, 0));
            items.put(25, new StoreItem(25, false, true, 0));
            items.put(29, new StoreItem(29, false, true, true, 0));
            items.put(30, new StoreItem(30, false, true, true, 0));
        }

        // Equippable, non-consumable single-level items. Item 0 costs nothing, so it can be owned
        // with zero stars.
        items.put(0, new StoreItem(0, false, false, true, 0));
        items.put(1, new StoreItem(1, false, false, true, 2000));
        items.put(2, new StoreItem(2, false, false, true, 1000));
        items.put(3, new StoreItem(3, false, false, true, 4000));

        // Each extra price is one more level, so item 4 runs from level -1 (unbought) to level 4,
        // costing 200 up to 1200 stars before any discount.
        items.put(4, new StoreItem(4, false, 200, 300, 500, 800, 1200));
        items.put(5, new StoreItem(5, false, 300, 400, 600, 800, 1200));
        items.put(6, new StoreItem(6, false, 200, 300, 500, 800, 1200));
        items.put(7, new StoreItem(7, false, 500, 1000, 5000, 6000, 10000));
        items.put(8, new StoreItem(8, false, 600, 2000, 10000, 12000, 20000));
        items.put(9, new StoreItem(9, false, 200, 500, 1000, 2000));
        items.put(16, new StoreItem(16, false, 5000));
        items.put(23, new StoreItem(23, false, 1000));

        // Item 10 is equippable and free. The buyItem call below takes the no-listener path
        // through purchaseItem, which raises its level and applies its effect at startup.
        items.put(10, new StoreItem(10, false, false, true, 0));
        // Fixed-level items never advance their level, so getNextPrice keeps returning the same
        // price and they can be bought any number of times.
        items.put(17, new StoreItem(17, true, 200));
        items.put(18, new StoreItem(18, true, 350));
        items.put(19, new StoreItem(19, true, 800));
        items.put(26, new StoreItem(26, true, 150));
        items.put(20, new StoreItem(20, true, 250));
        items.put(21, new StoreItem(21, false, true, 0));
        items.put(22, new StoreItem(22, true, 550));
        // Runs after item 10 is put in the map, because buyItem looks the item up straight away.
        buyItem(10, null);

        items.put(27, new StoreItem(27, false, false, true, 300));
        items.put(31, new StoreItem(31, false, false, true, 1000));
        items.put(32, new StoreItem(32, false, false, true, 500));

        // In no-ads mode this item is levelled up at once, which also saves level 0 so it reads as
        // owned.
        items.put(201, new StoreItem(201, false, true, 0));
        if (GameManager.noAdsMode)
            items.get(201).levelUp();

        // Fixed-level consumables: they are bought through deliverPurchase and, since they never
        // level, stay purchasable.
        items.put(202, new StoreItem(202, true, true, 0));
        items.put(203, new StoreItem(203, true, true, 0));
        items.put(204, new StoreItem(204, true, true, 0));
        items.put(205, new StoreItem(205, true, true, 0));

        items.put(210, new StoreItem(210, true, true, 0));
        items.put(211, new StoreItem(211, true, true, 0));
        items.put(212, new StoreItem(212, true, true, 0));

        items.put(213, new StoreItem(213, true, true, 0));
        items.put(215, new StoreItem(215, true, true, 0));

        items.put(207, new StoreItem(207, true, true, 0));
        items.put(208, new StoreItem(208, true, true, 0));
        items.put(209, new StoreItem(209, true, true, 0));

        // Fixed-level but not consumable, so getPriceLabel reaches its special cases: 206 shows
        // "Free" and 214 shows a blank.
        items.put(206, new StoreItem(206, true, false, 0));
        items.put(214, new StoreItem(214, true, false, 0));

        items.put(40, new StoreItem(40, false, true, 0));

        // onPurchaseSuccess turns the product ids reported back by the purchase platform into item
        // ids through this map.
        productToItemId.put("combo_pack_1", 207);
        productToItemId.put("combo_pack_2", 208);
        productToItemId.put("combo_pack_3", 209);

        productToItemId.put("star_pack_1", 202);
        productToItemId.put("star_pack_2", 203);
        productToItemId.put("star_pack_3", 204);
        productToItemId.put("star_pack_4", 205);
        productToItemId.put("star_pack_5", 210);
        productToItemId.put("star_pack_6", 211);
        productToItemId.put("star_pack_7", 212);
        productToItemId.put("quick_pack", 215);

        productToItemId.put("skin_3", 33);
        productToItemId.put("skin_5", 34);

        productToItemId.put("double_stars", 21);
        productToItemId.put("second_chance", 24);
        productToItemId.put("unlimited_lives", 11);
        productToItemId.put("mega_sale", 25);
        productToItemId.put("hat_2", 29);
        productToItemId.put("hat_4", 30);
        productToItemId.put("remove_ads", 201);


        // Reverse lookup used by getPriceLabel and getItemDescription to find the saved label for
        // an item.
        itemIdToProduct.put(207, "combo_pack_1");
        itemIdToProduct.put(208, "combo_pack_2");
        itemIdToProduct.put(209, "combo_pack_3");

        itemIdToProduct.put(202, "star_pack_1");
        itemIdToProduct.put(203, "star_pack_2");
        itemIdToProduct.put(204, "star_pack_3");
        itemIdToProduct.put(205, "star_pack_4");
        itemIdToProduct.put(210, "star_pack_5");
        itemIdToProduct.put(211, "star_pack_6");
        itemIdToProduct.put(212, "star_pack_7");

        itemIdToProduct.put(215, "quick_pack");

        itemIdToProduct.put(33, "skin_3");
        itemIdToProduct.put(34, "skin_5");

        itemIdToProduct.put(21, "double_stars");
        itemIdToProduct.put(24, "second_chance");
        itemIdToProduct.put(11, "unlimited_lives");
        itemIdToProduct.put(25, "mega_sale");
        itemIdToProduct.put(29, "hat_2");
        itemIdToProduct.put(30, "hat_4");
        itemIdToProduct.put(201, "remove_ads");

        // Must follow item construction. A saved level 0 on item 25 means it is owned, so every
        // price is halved from the start. restoreItemEffect has no case for 25, so this is the
        // only place the discount is restored.
        if (getItemLevel(25) == 0)
            StoreItem.discount = 0.5f;
        formatPriceLabel("Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@desc@\u20B9\u00A060.00@INR");
        // Binds the combo reward arrays to their item ids once the items exist.
        ComboPacks.registerComboPacks();
    }

    /**
     * Applies the effect of an item just bought or upgraded. level is the item's new stored level,
     * and each table or flag is chosen by level + 1, so -1 (not owned) maps to index 0. Example:
     * buying item 4 from level -1 stores level 0 and sets speedBoost to speedMultipliers[1]. Ids
     * without a case, such as 10, have no effect.
     */
    public static void applyItemEffect(int itemId, int level) {
        switch (itemId) {
            // Skin items set the player skin and save its id. Items 0 to 3 store a digit, while 33
            // and 34 store their own item id.
            case 0:
                Player.skin = Player.Skin.SKIN_0;
                Preferences.put("PLAYER_SKIN_STORAGE", "0");
                break;
            case 1:
                Player.skin = Player.Skin.SKIN_1;
                Preferences.put("PLAYER_SKIN_STORAGE", "1");
                break;
            case 2:
                Player.skin = Player.Skin.SKIN_2;
                Preferences.put("PLAYER_SKIN_STORAGE", "2");
                break;
            case 3:
                Player.skin = Player.Skin.SKIN_3;
                Preferences.put("PLAYER_SKIN_STORAGE", "3");
                break;
            // The new level picks the next table entry. At item 4's top level, index level + 1
            // reaches 5, so the table needs at least six entries or the lookup throws.
            case 4: {
                GameConstants.speedBoost = GameConstants.speedMultipliers[level + 1];
                break;
            }
            case 6:
                GameConstants.baseSpeed = GameConstants.speedLevels[level + 1];
                break;
            case 9:
                GameConstants.pendingBonus = GameConstants.scoreThresholds[level + 1];
                break;
            // Level 0 (owned) gives level + 1 == 1 and turns jumpHeld on; level -1 turns it off.
            case 11: //		unlimited lives
                if ((level + 1) == 0)
                    GameConstants.jumpHeld = false;
                else if ((level + 1) == 1)
                    GameConstants.jumpHeld = true;
                break;
            // Any level other than -1 gives 2.
            case 16:
                if ((level + 1) == 0)
                    GameConstants.coinsCollected = 1;
                else
                    GameConstants.coinsCollected = 2;
                break;
            // Life packs re-read the saved life count (default 5) before adding, so memory follows
            // storage. Example: stored 5 plus item 18 gives 7 in Preferences, GameConstants and
            // LevelSettings. These items are fixed-level, so level is ignored and each purchase
            // adds again.
            case 17:
                GameConstants.lives = Integer.parseInt(Preferences.get(GameConstants.lifeOfPlayerKey, "5"));
                Preferences.put(GameConstants.lifeOfPlayerKey, "" + (GameConstants.lives + 1));
                GameConstants.lives = GameConstants.lives + 1;
                LevelSettings.lives = GameConstants.lives;

                break;
            case 18:
                GameConstants.lives = Integer.parseInt(Preferences.get(GameConstants.lifeOfPlayerKey, "5"));
                Preferences.put(GameConstants.lifeOfPlayerKey, "" + (GameConstants.lives + 2));
                GameConstants.lives = GameConstants.lives + 2;
                LevelSettings.lives = GameConstants.lives;

                break;
            case 19:
                GameConstants.lives = Integer.parseInt(Preferences.get(GameConstants.lifeOfPlayerKey, "5"));
                Preferences.put(GameConstants.lifeOfPlayerKey, "" + (GameConstants.lives + 5));
                GameConstants.lives = GameConstants.lives + 5;
                LevelSettings.lives = GameConstants.lives;
                break;
            // Adds to bonusPoints and saves the total under "check_point". For ids 20, 22 and 26,
            // restoreItemEffect reloads that total instead of adding again.
            case 20:
                GameConstants.bonusPoints = GameConstants.bonusPoints + 2;
                Preferences.put("check_point", "" + GameConstants.bonusPoints);
                break;

            case 21:  //             double stars
                if ((level + 1) == 0)
                    GameConstants.isGrounded = false;
                else if ((level + 1) == 1)
                    GameConstants.isGrounded = true;
                break;
            case 22:
                GameConstants.bonusPoints = GameConstants.bonusPoints + 5;
                Preferences.put("check_point", "" + GameConstants.bonusPoints);
                break;
            // Level 0 copies maxSpeed into starsCollected; level -1 resets it to 0.
            case 23:
                if ((level + 1) == 1)
                    GameConstants.starsCollected = GameConstants.maxSpeed;
                else if ((level + 1) == 0)
                    GameConstants.starsCollected = 0;
                break;
            case 24: // second chance
                if ((level + 1) == 0)
                    GameConstants.isGameOver = false;
                else if ((level + 1) == 1)
                    GameConstants.isGameOver = true;
                break;
            // Sets the discount that StoreItem.getNextPrice applies to every item, so owning item
            // 25 halves all star prices.
            case 25: //Mega Sale
                if ((level + 1) == 0)
                    StoreItem.discount = 1.0f;
                else if ((level + 1) == 1)
                    StoreItem.discount = 0.5f;
                break;
            case 26:
                GameConstants.bonusPoints = GameConstants.bonusPoints + 1;
                Preferences.put("check_point", "" + GameConstants.bonusPoints);
                break;
            case 33:
                Player.skin = Player.Skin.SKIN_4;
                Preferences.put("PLAYER_SKIN_STORAGE", "" + 33);
                break;
            case 34:
                Player.skin = Player.Skin.SKIN_5;
                Preferences.put("PLAYER_SKIN_STORAGE", "" + 34);
                break;
        }
    }

    /**
     * levelUp runs before applyItemEffect, so callers pass the level the item will have
     * afterwards. purchaseItem does this with getLevel() + 1, evaluated before the increment.
     * Fixed-level items keep their level, but their effect still runs.
     */
    public static void upgradeItem(int itemId, int level) {
        getItem(itemId).levelUp();
        applyItemEffect(itemId, level);
    }

    /**
     * Consumable items go to the in-app path, and the rest are paid in stars. With a null
     * listener, purchaseItem applies the upgrade itself.
     */
    public static void buyItem(int itemId, StateScreen listener) {
        if (getItem(itemId).isConsumable) {
            deliverPurchase(itemId, listener);
        } else {
            purchaseItem(itemId, listener);
        }
    }

    /**
     * Returns whatever the catalogue holds for the id; the callers here dereference it at once.
     */
    public static StoreItem getItem(int itemId) {
        return items.get(itemId);
    }

    /**
     * Stars are deducted only when the status is 1. With a listener, the status is handed over and
     * the listener is left to finish the purchase. Without one, the item is upgraded here
     * directly.
     */
    public static void purchaseItem(int itemId, StateScreen listener) {
        Log.logGame("Purchasing  item id = " + itemId);
        int status = getPurchaseStatus(itemId);
        StoreItem item = items.get(itemId);
        if (status == 1)
            StarCounter.spendStars(item.getNextPrice());
        if (listener != null) {
            listener.onAction(status);
        } else {
            upgradeItem(itemId, item.getLevel() + 1);
        }
    }

    /**
     * Remembers the listener for onPurchaseSuccess, then reports the product id to
     * Telemetry.trackPurchase along with the item's fixed-level flag. The item's level is not
     * changed here. Ids without a case, such as 206 or 40, only set the listener.
     */
    public static void deliverPurchase(int itemId, StateScreen listener) {
        purchaseListener = listener;

        switch (itemId) {
            case 11:
                Telemetry.trackPurchase("unlimited_lives", "", getItem(itemId).isFixedLevel);
                break;
            case 201:
                Log.log("in remove Ads", (short) 1);
                Telemetry.trackPurchase("remove_ads", "", getItem(itemId).isFixedLevel);
                break;
            case 202:
                Telemetry.trackPurchase("star_pack_1", "", getItem(itemId).isFixedLevel);
                break;
            case 203:
                Telemetry.trackPurchase("star_pack_2", "", getItem(itemId).isFixedLevel);
                break;
            case 204:
                Telemetry.trackPurchase("star_pack_3", "", getItem(itemId).isFixedLevel);
                break;
            case 205:
                Telemetry.trackPurchase("star_pack_4", "", getItem(itemId).isFixedLevel);
                break;
            case 207:
                Telemetry.trackPurchase("combo_pack_1", "", getItem(itemId).isFixedLevel);
                break;
            case 208:
                Telemetry.trackPurchase("combo_pack_2", "", getItem(itemId).isFixedLevel);
                break;
            case 209:
                Telemetry.trackPurchase("combo_pack_3", "", getItem(itemId).isFixedLevel);
                break;
            case 210:
                Telemetry.trackPurchase("star_pack_5", "", getItem(itemId).isFixedLevel);
                break;
            case 211:
                Telemetry.trackPurchase("star_pack_6", "", getItem(itemId).isFixedLevel);
                break;
            case 212:
                Telemetry.trackPurchase("star_pack_7", "", getItem(itemId).isFixedLevel);
                break;
            case 215:
                Telemetry.trackPurchase("quick_pack", "", getItem(itemId).isFixedLevel);
                break;
            case 24:
                Telemetry.trackPurchase("second_chance", "", getItem(itemId).isFixedLevel);
                break;
            case 25:
                Telemetry.trackPurchase("mega_sale", "", getItem(itemId).isFixedLevel);
                break;
            case 29:
                Telemetry.trackPurchase("hat_2", "", getItem(itemId).isFixedLevel);
                break;
            case 30:
                Telemetry.trackPurchase("hat_4", "", getItem(itemId).isFixedLevel);
                break;
            case 21:
                Telemetry.trackPurchase("double_stars", "", getItem(itemId).isFixedLevel);
                break;
            case 33:
                Telemetry.trackPurchase("skin_3", "", getItem(itemId).isFixedLevel);
                break;
            case 34:
                Telemetry.trackPurchase("skin_5", "", getItem(itemId).isFixedLevel);
                break;
        }
    }

    /**
     * Returns -1 when the item is at its last level (getNextPrice below 0), -2 when StarCounter
     * cannot afford the next price, and 1 otherwise. Example: item 9 at level 3 has no fifth
     * price, so the result is -1.
     */
    public static int getPurchaseStatus(int itemId) {
        int status;
        int nextPrice = items.get(itemId).getNextPrice();
        if (nextPrice < 0) {
            Log.logGame("Can't upgrade further");
            status = -1;
        } else if (!StarCounter.canAfford(nextPrice)) {
            Log.logGame("insufficient Fruits");
            status = -2;
        } else
            status = 1;
        return status;
    }

    /**
     * Adds amount to the star balance through StarCounter.gainStars. onPurchaseSuccess uses it to
     * deliver 1000 stars for quick_pack.
     */
    public static void chargeFruits(int amount) {
        StarCounter.gainStars(amount);
    }

    /**
     * -1 means never bought.
     */
    public static int getItemLevel(int itemId) {
        return items.get(itemId).getLevel();
    }

    /**
     * The fixed-level check comes first, so a fixed item with one price still returns 1.
     */
    public static int getItemStatus(int itemId) {
        StoreItem item = items.get(itemId);
        return item.isFixedLevel ? 1 : (item.getMaxLevel() == 1 ? 0 : 2);
    }

    /**
     * Equippable items that can no longer be bought (status -1, owned at their last level) return
     * 1 when they are the current skin and 2 otherwise. Every other item returns 0, including
     * equippable items not yet owned.
     */
    public static int getUpgradeState(int itemId) {
        if (!items.get(itemId).isEquippable)
            return 0;
        int purchaseStatus = getPurchaseStatus(itemId);
        if (purchaseStatus == -1) {
            if (GameManager.isCurrentSkin(itemId))
                return 1;
            else
                return 2;
        } else
            return 0;
    }

    /**
     * Consumable items show the store label saved in Preferences under their product id, or "" if
     * none is saved. Other items show their next star price, which reads "-1" once they are at
     * their last level. Ids 206 and 214 are special-cased before that price is used.
     */
    public static String getPriceLabel(int itemId) {
        StoreItem item = items.get(itemId);
        if (item.isConsumable) {
            String productId = itemIdToProduct.get(itemId);
            String label = Preferences.get(productId, null);
            return label == null ? "" : formatPriceLabel(label);
        }

        if (itemId == 206)
            return "Free";
        if (itemId == 214)
            return " ";
        return item.getNextPrice() + "";
    }

    // Label fields are separated by '@': title, product id, description, price, currency code.
    private static String formatPriceLabel(String label) {
        // The label needs at least five '@' fields, or the indexing throws
        // ArrayIndexOutOfBoundsException.
        String[] fields = label.split("@");
        String priceLabel = fields[3];
        String currencyCode = fields[4];
        // Skips any currency symbol before the first digit; if the price has no digit at all, i is
        // reset so the whole text is kept. Example: price "€4.90" with code "EUR" becomes "4.90",
        // then "4.9", giving " 4.9 EUR".
        int i = 0;
        for (; i < priceLabel.length(); i++)
            if (Character.isDigit(priceLabel.charAt(i)))
                break;
        if (i >= priceLabel.length())
            i = 0;
        priceLabel = priceLabel.substring(i, priceLabel.length());
        priceLabel = trimTrailingZeros(priceLabel);
        priceLabel += " " + currencyCode;
        return " " + priceLabel;
    }

    // Drops trailing zeros after the decimal point, and the point itself when only zeros follow it.
    private static String trimTrailingZeros(String price) {
        String trimmedPrice;
        // Text without a point is returned unchanged, so the zeros in a whole number like "100"
        // stay.
        int decimalIndex = price.indexOf(".");
        if (decimalIndex < 0)
            return price;
        int i;
        // Scans from the end back towards the point, and the first non-zero digit ends the result,
        // so "12.50" becomes "12.5". If only zeros follow the point, the fallback below cuts at
        // the point, so "60.00" becomes "60".
        for (i = price.length() - 1; i > decimalIndex; i--) {
            if (price.charAt(i) != '0') {
                trimmedPrice = price.substring(0, i + 1);
                return trimmedPrice;
            }
        }
        trimmedPrice = price.substring(0, decimalIndex);
        return trimmedPrice;
    }

    /**
     * Returns the third '@' field of the saved label, or "" when the item has no saved label.
     */
    public static String getItemDescription(int itemId) {
        String productId = itemIdToProduct.get(itemId);
        String label = Preferences.get(productId, null);
        if (label == null)
            return "";
        else {
            String[] fields = label.split("@");
            String description = fields[2];
            return description;
        }
    }

    public static boolean isLocked(int itemId) {
        return false;
    }

    /**
     * Maps getPurchaseStatus onto purchaseStates indices: 1 becomes 0 (can buy), -2 becomes 1
     * (insufficient), and -1 becomes 2 (purchased).
     */
    public static int getPurchaseResultCode(int itemId) {
        int status = getPurchaseStatus(itemId);
        return status == -2 ? 1 : status == -1 ? 2 : 0;
    }

    /**
     * Finishes an in-app purchase. A listener left by deliverPurchase gets onAction(1), the value
     * getPurchaseStatus uses for a possible purchase. Without a listener, quick_pack adds 1000
     * stars and other products go to ItemPurchaseScreen.fulfillPurchase. The itemId lookup runs
     * first, so productId must be present in productToItemId.
     */
    public static void onPurchaseSuccess(String productId, IapCallback iapCallback, boolean isRestored) {
        int itemId = productToItemId.get(productId);
        Log.logGame("IAP productId " + productId + " " + itemId);
        if (purchaseListener != null) {
            purchaseListener.onAction(1);
        } else if (productId.equalsIgnoreCase("quick_pack")) {
            StoreManager.chargeFruits(1000);
        } else {
            ItemPurchaseScreen.fulfillPurchase(itemId, false);
        }
        Log.logGame("Success for " + productId);

        // Every product except remove_ads is completed through IapBridge.
        if (!productId.equalsIgnoreCase("remove_ads")) {
            IapBridge.completePurchase(iapCallback);
        }
    }

    static {
        // Runs at class load, so the maps exist before registerItems fills them.
        items = new KeyValueMap();
        productToItemId = new KeyValueMap();
        itemIdToProduct = new KeyValueMap<>();
    }

    /**
     * One catalogue entry. level runs from -1 (not bought) up to levelCount, and levelPrices[level
     * + 1] is the price of the next level.
     */
    public static class StoreItem {
        public boolean isEquippable;
        /**
         * Shared by all items: 1.0 means full price and 0.5 means half price.
         */
        public static float discount = 1.0f;
        private boolean isConsumable = false;
        /**
         * When true, levelUp does nothing, so the item stays at its stored level.
         */
        public boolean isFixedLevel;
        public int itemId;
        private int level;
        private int levelCount;
        private int[] levelPrices;

        /**
         * Loads the saved level under "STORE_ITEM_" + itemId, defaulting to -1. The number of
         * prices passed sets the number of levels.
         */
        public StoreItem(int itemId, boolean isFixedLevel, int... levelPrices) {
            this.itemId = itemId;
            this.levelPrices = levelPrices;
            level = Integer.parseInt(Preferences.get("STORE_ITEM_" + itemId, "-1"));
            levelCount = levelPrices.length;
            this.isFixedLevel = isFixedLevel;
        }

        /**
         * Delegates to the base constructor first, so the saved level is always read.
         */
        public StoreItem(int itemId, boolean isFixedLevel, boolean isConsumable, int... levelPrices) {
            this(itemId, isFixedLevel, levelPrices);
            this.isConsumable = isConsumable;
        }

        public StoreItem(int itemId, boolean isFixedLevel, boolean isConsumable, boolean isEquippable,
                         int... levelPrices) {
            this(itemId, isFixedLevel, levelPrices);
            this.isConsumable = isConsumable;
            this.isEquippable = isEquippable;
        }

        /**
         * Example: item 4 at level 1 with discount 0.5 costs (int)(500 * 0.5) = 250. In test mode
         * the cast happens before the division, so 6000 at discount 1.0 becomes 6000 / 3 = 2000.
         */
        public int getNextPrice() {
            if ((level + 1) >= levelCount)
                return -1;
            if (GameManager.testMode)
                return (int) (levelPrices[level + 1] * discount) / priceMultiplier;
            else
                return (int) (levelPrices[level + 1] * discount);
        }

        /**
         * Increments and saves the level, capped at levelCount, so getNextPrice reports -1 once
         * the last level is reached.
         */
        public void levelUp() {
            if (!isFixedLevel) {
                level++;
                if (level >= levelCount)
                    level = levelCount;
                Preferences.put("STORE_ITEM_" + itemId, "" + level);
            }
        }

        public int getLevel() {
            return level;
        }

        public int getMaxLevel() {
            return levelCount;
        }
    }

    /**
     * Replays the stored level of every catalogue item, then resets Player.skin from GameManager
     * because restoreItemEffect has no skin cases. Call it after registerItems.
     */
    public static void restoreItems() {
        Object[] productIds = items.keys();
        itemCount = productIds.length;
        Integer[] productIDs = new Integer[itemCount];
        for (int i = 0; i < itemCount; i++) {
            productIDs[i] = ((Integer) productIds[i]);
            restoreItem(productIDs[i].intValue());
        }
        Player.skin = GameManager.getCurrentSkin();
    }

    /**
     * Passes the stored level directly; restoreItemEffect adds 1 itself, which matches the index
     * applyItemEffect used when the item was bought.
     */
    public static void restoreItem(int itemId) {
        restoreItemEffect(itemId, items.get(itemId).getLevel());
    }

    /**
     * Rebuilds game state from saved levels, covering the stat, flag and bonus items but not
     * skins, life packs or item 25. For 20, 22 and 26 it reloads the saved bonus total (default 0)
     * rather than adding.
     */
    public static void restoreItemEffect(int itemId, int level) {
        switch (itemId) {
            case 4: {
                GameConstants.speedBoost = GameConstants.speedMultipliers[level + 1];
                break;
            }
            case 6:
                GameConstants.baseSpeed = GameConstants.speedLevels[level + 1];
                break;
            case 9:
                GameConstants.pendingBonus = GameConstants.scoreThresholds[level + 1];
                break;
            case 11: //		unlimited lives
                if ((level + 1) == 0)
                    GameConstants.jumpHeld = false;
                else if ((level + 1) == 1)
                    GameConstants.jumpHeld = true;
                break;
            case 16:
                if ((level + 1) == 0)
                    GameConstants.coinsCollected = 1;
                else
                    GameConstants.coinsCollected = 2;
                break;
            case 20:
            case 22:
            case 26:
                GameConstants.bonusPoints = Integer.parseInt(Preferences.get("check_point", "0"));
                break;
            case 21:  //             double stars
                if ((level + 1) == 0)
                    GameConstants.isGrounded = false;
                else if ((level + 1) == 1)
                    GameConstants.isGrounded = true;
                break;
            case 23:
                if ((level + 1) == 1)
                    GameConstants.starsCollected = GameConstants.maxSpeed;
                else if ((level + 1) == 0)
                    GameConstants.starsCollected = 0;
                break;
            case 24: // second chance
                if ((level + 1) == 0)
                    GameConstants.isGameOver = false;
                else if ((level + 1) == 1)
                    GameConstants.isGameOver = true;
                break;
        }
    }

    /**
     * Reward arrays for the three combo items, keyed in comboRewards by item ids 207 to 209, which
     * map to combo_pack_1 to combo_pack_3.
     */
    public static class ComboPacks {
        public static int[] comboPack1Rewards = {500, 2, 18, 20};
        public static int[] comboPack2Rewards = {2000, 33, 29, 19, 22, 31};
        public static int[] comboPack3Rewards = {4000, 34, 1, 11, 30, 30, 22};
        public static KeyValueMap<Integer, int[]> comboRewards = new KeyValueMap<>();

        /**
         * Called at the end of registerItems.
         */
        public static void registerComboPacks() {
            comboRewards.put(207, comboPack1Rewards);
            comboRewards.put(208, comboPack2Rewards);
            comboRewards.put(209, comboPack3Rewards);
        }
    }
}
