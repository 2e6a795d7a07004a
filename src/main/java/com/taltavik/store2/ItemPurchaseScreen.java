/*
 * Runs the store's purchase popup for one item. create loads the shared Spine assets, builds a
 * skeleton actor centred on screen, maps its hit boxes and starts the entry animation;
 * createWithDialog then swaps in labels from the caller. A tap on buy or cancel only plays a press
 * animation. When that animation finishes, the StateScreen base forwards its id to onMessage,
 * which either reports too few stars or starts the purchase and exits. Each update, handleState
 * polls StoreManager and closes the popup on a finished or already-owned result. The static
 * fulfillPurchase applies an item's reward, plays a sound and sends an analytics event.
 */
package com.taltavik.store2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.ads.EventTracker;
import com.taltavik.bikeboy.LevelSettings;
import com.taltavik.bikeboy.StarCounter;
import com.taltavik.gameplay.GameManager;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.HitBoxMap;
import com.taltavik.gameplay.SpriteFont;
import com.taltavik.gameplay.TextLabel;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SkeletonActor;
import com.taltavik.store.PopUpScreen;
import com.taltavik.store.StoreManager;
import com.taltavik.store.StoreScreen;

/**
 * Item confirmation screen
 */
public class ItemPurchaseScreen extends StateScreen {

    /**
     * Looked up by name once, when the class loads. onMessage compares a finished animation's id
     * with these to tell which press animation ended.
     */
    public static final int buyPressId = DialogService.getAnimationId("buyPress");
    public static final int cancelPressId = DialogService.getAnimationId("cancelPress");
    public static TextureAtlas atlas;
    public static SkeletonData skeletonData;
    /**
     * Static and filled by initCallbacks, so every instance shares the same array.
     */
    private static Runnable[] callbacks;
    /**
     * renderOverlay subtracts 16 per call and draws no text while the value is 0 or more: 100, 84, 68,
     * 52, 36, 20, 4, -12. The labels therefore first appear on the eighth call.
     */
    private int timer = 100;
    /**
     * extraText stays null when the screen comes from create alone, which is why each use in
     * renderOverlay checks it first.
     */
    private TextLabel confirmText, extraText;
    private Bone bone;
    /**
     * Created once in create and reused for every label position computed in renderOverlay.
     */
    private Vector3 labelPosition;

    /**
     * Constructor
     */
    protected ItemPurchaseScreen(int itemId, PopUpScreen owner) {
        super(itemId, owner);
    }

    /**
     * Create method
     */
    public static ItemPurchaseScreen create(int itemId, PopUpScreen owner) {
        // loadAssets must run before the SkeletonActor is built, because atlas and skeletonData
        // stay null until the first load.
        ItemPurchaseScreen screen = new ItemPurchaseScreen(itemId, owner);
        loadAssets();
        initCallbacks();

        screen.view = new SkeletonActor(screen, atlas, skeletonData);
        screen.view.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        // The hit boxes come from the skeleton, so the touch handler can only be built after the
        // view.
        screen.touchHandler = new HitBoxMap(screen.view.skeleton);
        // State 0 plays the entry animation once. When it ends, StateScreen.onEvent moves to state
        // 1, which loops idle.
        screen.setState(0);

        // If the font fails to load, the error is only printed and the label below gets whatever
        // StoreScreen.storeFont held before.
        try {
            // Every create call loads a new font and replaces the shared StoreScreen.storeFont
            // with it.
            StoreScreen.storeFont = new SpriteFont("Images/GUI/storeScreen/font/storeFont1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The text begins with a newline, so it renders one line lower inside the 400 by 100
        // label.
        screen.confirmText = new TextLabel(StoreScreen.storeFont, 400, 100, "\nAre you sure?", 1.0f);
        screen.confirmText.setHorizontalAlignment(1);
        screen.confirmText.setVerticalAlignment(1);
        // renderOverlay copies the bone's scale X into the labels' scale while the popup is not idle.
        screen.bone = screen.view.skeleton.findBone("bone");
        screen.labelPosition = new Vector3();
        return screen;
    }

    /**
     * Create method with the given labels
     */
    public static ItemPurchaseScreen createWithDialog(int itemId, PopUpScreen owner, TextLabel confirmText, TextLabel extraText) {
        // confirmText is used as the label itself, so the width, height, layout and alignment set
        // here also change the caller's object. extraText is passed through copy() instead.
        ItemPurchaseScreen screen = create(itemId, owner);

        screen.confirmText = confirmText;
        // layout() runs after the new width and height are set, so the text reflows to 400 by 160
        // before the alignment is applied.
        screen.confirmText.width = 400;
        screen.confirmText.height = 160;
        screen.confirmText.layout();
        screen.confirmText.setHorizontalAlignment(1);
        screen.confirmText.setVerticalAlignment(1);
        screen.extraText = extraText.copy();
        screen.extraText.width = 300;
        screen.extraText.layout();
        // The scale is set after layout. renderOverlay later overwrites it with the bone's X scale
        // whenever the popup is not idle.
        screen.extraText.scale = 0.7f;

        return screen;
    }

    /**
     * load assets and create the skeleton
     */
    public static void loadAssets() {
        // Loading happens only while atlas is null. Later calls reuse the static atlas and
        // skeleton data.
        if (atlas == null) {
            atlas = Bitmap.loadTextureAtlas("Images/GUI/storeScreen/popUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            // The 1.2 scale is baked into the skeleton data when it is read, so every popup built
            // from it shares the enlarged geometry.
            json.setScale(1.2f);

            skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/popUps/skeleton" + ".json"));
        }
    }

    /**
     * Init action callbacks
     */
    public static void initCallbacks() {
        // Builds the array only while it is null, the same load-once pattern as loadAssets.
        if (callbacks == null) {
            // Index 0 switches the store to the star-pack view. Index 1 is null.
            callbacks = new Runnable[]
                    {
                            new Runnable() {
                                @Override
                                public void run() {
                                    StoreScreen.setView(StoreScreen.starPackView);
                                }
                            },

                            null
                    };
        }
    }

    /**
     * Render
     */
    @Override
    protected void renderOverlay(PolygonSpriteBatch batch) {
        // A full-screen black rectangle with alpha 150 dims everything behind the popup.
        Bitmap.drawRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 150);
        SkeletonActor.draw(batch, view.skeleton);

        if (timer >= 0) {
            // The delay counts calls to this method, not elapsed time, so how long the labels stay
            // hidden depends on how often rendering runs.
            timer -= 16;
        } else {
            // handleState and onAction set confirmText to null when they close the popup, which
            // stops all label drawing from then on.
            if (confirmText != null) {
                // The label is centred horizontally from its own width. Its y stays fixed at 100.
                labelPosition.x = GameManager.screenWidth / 2 - confirmText.width / 2;
                labelPosition.y = 100.0f;

                // During the entry and exit animations the labels follow the bone. Once idle
                // plays, their scale keeps its last value.
                if (view.animationId != stateAnimations[1]) {
                    confirmText.scale = bone.getScaleX();
                    if (extraText != null)
                        extraText.scale = bone.getScaleX();
                }

                confirmText.draw(batch, labelPosition.x, labelPosition.y);

                if (extraText != null) {
                    // extraText is centred on its own width and drawn offset from the confirm
                    // label by confirmText's height.
                    labelPosition.x = GameManager.screenWidth / 2 - extraText.width / 2;
                    extraText.draw(batch, labelPosition.x, labelPosition.y + confirmText.height);
                }
            }
        }
    }

    /**
     * Update the screen
     */
    @Override
    protected void updateState() {
        // StateScreen.updateScreen calls this after running its own view.update, event check and
        // touchHandler.update. Here handleState runs first, then the event check and touch update
        // run again.
        handleState();

        if (view.hasEvent()) {
            onEvent(view.animationId);
        }

        touchHandler.update();
    }

    /*
     * handle the shop
     */
    private void handleState() {
        // An upgrade state of 1 or 2 fulfils the purchase with f set to true. Any other state
        // falls through to the purchase result check.
        switch (StoreManager.getUpgradeState(itemId)) {
            case 1:
            case 2: {
                // With f true, skin items change only while StoreScreen.isTransitioning is set,
                // while all other items are applied as usual.
                fulfillPurchase(itemId, true);
                if (owner != null)
                    owner.dispose();

                // The overlay is removed at once, with no exit animation.
                StoreScreen.setOverlay((StateScreen) null);
                // With confirmText null, renderOverlay stops drawing labels, even if a frame is
                // still drawn.
                confirmText = null;
                break;
            }
            default:
                // Only result code 2 closes the popup here. Any other code leaves it open, and the
                // check repeats on the next update.
                switch (StoreManager.getPurchaseResultCode(itemId)) {
                    case 2:
                        // one-time items are purchased, upgradable ones at their top level
                        switch (StoreManager.getItemStatus(itemId)) {
                            case 0:
                            case 1: {
                                DialogService.showDialog(1, "Hurray!!!", "You have already purchased this item.", new String[]{"OK"});
                                break;
                            }
                            case 2: {
                                DialogService.showDialog(1, "Hurray!!!", "You have upgraded this item to maximum level.", new String[]{"OK"});
                                break;
                            }
                            default:
                                break;
                        }

                        // Reached for every item status under result code 2, so the overlay always
                        // closes on that code.
                        StoreScreen.setOverlay((StateScreen) null);
                        confirmText = null;
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * touch press handler
     */
    @Override
    protected void onPress(int pointer, int x, int y) {

    }

    /**
     * handle tap
     */
    @Override
    protected void onTap(int pointer, int x, int y) {
        String box = touchHandler.getHitBox(x, y);

        Log.logGame("bounding box " + box);

        // Neither box acts at once. Each only starts a press animation, and the action itself runs
        // in onMessage after that animation finishes.
        if ("buybox".equals(box)) {
            view.setAnimation(buyPressId, false);
        } else if ("cancelbox".equals(box)) {
            view.setAnimation(cancelPressId, false);
            // Only the cancel tap plays the click sound here.
            com.taltavik.bikeboy.GameManager.playClickSound();
        }
    }

    /**
     * touch release handler
     */
    @Override
    protected void onRelease(int pointer, int x, int y) {

    }

    /**
     * this is the message callback from outside
     */
    @Override
    public void onMessage(int id) {
        // StateScreen.onEvent calls this for any finished animation whose id is not entry, idle or
        // exit.
        if (id == buyPressId) {
            // Result code 1 leads to the not-enough-stars messages below, and no purchase is
            // started.
            if (StoreManager.getPurchaseResultCode(itemId) == 1) {
                com.taltavik.bikeboy.GameManager.playInsufficientSound();
                // In test mode a plain message is shown. Otherwise dialog id 2 offers Yes and No.
                if (com.taltavik.bikeboy.GameManager.testMode) {
                    DialogService.showMessage("Sorry", "You don't have enough stars to buy this item.");
                } else {
                    DialogService.showDialog(2, "Sorry",
                            "You don't have enough Stars to buy this item. Would you like to buy Stars?", new String[]{"Yes", "No"});
                }
                // The popup closes at once, with no exit animation.
                StoreScreen.setOverlay((StateScreen) null);
            } else {
                // buyItem receives this screen along with the id. setState(2) then plays the exit
                // animation, and the base class removes the overlay when it ends.
                StoreManager.buyItem(itemId, this);
                setState(2);
            }
        } else if (id == cancelPressId) {
            setState(2);
        }

    }

    /**
     * Message with data callback
     */
    @Override
    public void onEventData(int id, float f, String str) {

    }

    @Override
    public void onAction(int id) {
        // Only action id 1 is handled. It fulfils with f false, so skin items also level up, then
        // it removes the overlay. Other ids are ignored.
        switch (id) {
            case 1:
                fulfillPurchase(itemId, false);
                if (owner != null)
                    owner.dispose();
                StoreScreen.setOverlay((StateScreen) null);
                confirmText = null;
                break;
            default:
                break;
        }
    }

    /**
     * Applies a completed purchase of the given item and reports it
     */
    public static void fulfillPurchase(int id, boolean f) {

        // Each case overwrites this name. Ids with no case, and item 40, leave it empty, and that
        // empty name is still sent in the analytics event below.
        String eventToSend = "";

        // Most cases raise the item one level with upgradeItem(id, level + 1). The skin cases 0 to
        // 3, 33 and 34 do that only when f is false.
        switch (id) {
            case 0:
                eventToSend = "SKIN_0";
                // With f false, the skin levels up and its id is stored as the player skin. With f
                // true it only acts while StoreScreen.isTransitioning is set. For example,
                // fulfillPurchase(2, true) during a transition sets buyingHat and scrolling and
                // stores "2", but leaves item 2's level unchanged.
                if (!f) {
                    StoreManager.upgradeItem(0, StoreManager.getItemLevel(0) + 1);
                    Preferences.put("PLAYER_SKIN_STORAGE", "0");
                } else if (StoreScreen.isTransitioning) {
                    StoreScreen.buyingCharacter = true;
                    StoreScreen.scrolling = true;
                    Preferences.put("PLAYER_SKIN_STORAGE", "0");
                }
                break;

            case 1:
                eventToSend = "SKIN_1";
                if (!f) {
                    StoreManager.upgradeItem(1, StoreManager.getItemLevel(1) + 1);
                    Preferences.put("PLAYER_SKIN_STORAGE", "1");
                } else if (StoreScreen.isTransitioning) {
                    StoreScreen.buyingPower = true;
                    StoreScreen.scrolling = true;
                    Preferences.put("PLAYER_SKIN_STORAGE", "1");
                }
                break;

            case 2:
                eventToSend = "SKIN_2";
                if (!f) {
                    StoreManager.upgradeItem(2, StoreManager.getItemLevel(2) + 1);
                    Preferences.put("PLAYER_SKIN_STORAGE", "2");
                } else if (StoreScreen.isTransitioning) {
                    StoreScreen.buyingHat = true;
                    StoreScreen.scrolling = true;
                    Preferences.put("PLAYER_SKIN_STORAGE", "2");
                }
                break;

            case 3:
                eventToSend = "SKIN_3";
                if (!f) {
                    StoreManager.upgradeItem(3, StoreManager.getItemLevel(3) + 1);
                    Preferences.put("PLAYER_SKIN_STORAGE", "3");
                } else if (StoreScreen.isTransitioning) {
                    StoreScreen.buyingUtility = true;
                    StoreScreen.scrolling = true;
                    Preferences.put("PLAYER_SKIN_STORAGE", "3");
                }
                break;

            // This case only sets the event name. No item state changes here.
            case 28:
                eventToSend = "PARACHUTE_BALLOON";
                break;

            case 4:
                eventToSend = "AIR_RESISTANCE_UPGRADE";
                StoreManager.upgradeItem(4, StoreManager.getItemLevel(4) + 1);
                break;

            case 6:
                eventToSend = "MAGNET_UPGRADE";
                StoreManager.upgradeItem(6, StoreManager.getItemLevel(6) + 1);
                break;

            case 23:
                eventToSend = "STARED_TROFY";
                StoreManager.upgradeItem(23, StoreManager.getItemLevel(23) + 1);
                break;

            case 11:
                eventToSend = "UNLIMITED_LIFE";
                StoreManager.upgradeItem(11, StoreManager.getItemLevel(11) + 1);
                break;


            case 26:
                eventToSend = "CHECK_POINT_1";
                StoreManager.upgradeItem(26, StoreManager.getItemLevel(26) + 1);
                break;

            case 20:
                eventToSend = "CHECK_POINT_2";
                StoreManager.upgradeItem(20, StoreManager.getItemLevel(20) + 1);
                break;

            case 22:
                eventToSend = "CHECK_POINT_5";
                StoreManager.upgradeItem(22, StoreManager.getItemLevel(22) + 1);
                break;

            case 33:
                eventToSend = "SKIN_4";
                if (!f) {
                    StoreManager.upgradeItem(33, StoreManager.getItemLevel(33) + 1);
                    Preferences.put("PLAYER_SKIN_STORAGE", "33");
                } else if (StoreScreen.isTransitioning) {
                    StoreScreen.buyingParachute = true;
                    StoreScreen.scrolling = true;
                    Preferences.put("PLAYER_SKIN_STORAGE", "33");
                }
                break;

            case 34:
                eventToSend = "SKIN_5";
                if (!f) {
                    StoreManager.upgradeItem(34, StoreManager.getItemLevel(34) + 1);
                    Preferences.put("PLAYER_SKIN_STORAGE", "34");
                } else if (StoreScreen.isTransitioning) {
                    StoreScreen.buyingStars = true;
                    StoreScreen.scrolling = true;
                    Preferences.put("PLAYER_SKIN_STORAGE", "34");
                }
                break;

            case 21:
                eventToSend = "DOUBLE_STARS";
                StoreManager.upgradeItem(21, StoreManager.getItemLevel(21) + 1);
                break;

            case 16:
                eventToSend = "DOUBLE_JUMP";
                StoreManager.upgradeItem(16, StoreManager.getItemLevel(16) + 1);
                break;

            case 17:
                eventToSend = "ONE_UP";
                StoreManager.upgradeItem(17, StoreManager.getItemLevel(17) + 1);
                break;

            case 18:
                eventToSend = "TWO_UP";
                StoreManager.upgradeItem(18, StoreManager.getItemLevel(18) + 1);
                break;

            case 19:
                eventToSend = "FIVE_UP";
                StoreManager.upgradeItem(19, StoreManager.getItemLevel(19) + 1);
                break;


            case 25:
                eventToSend = "HALF_STORE_PRICES";
                // discount is read through the StoreItem type, so it is a static field and the 0.5
                // applies to every item at once. Item 25 then levels up through levelUp, not
                // upgradeItem.
                StoreManager.StoreItem.discount = 0.5f;

                StoreManager.getItem(25).levelUp();
                break;

            case 9:
                eventToSend = "CHECKPOINT_STARS_UPGRADE";
                StoreManager.upgradeItem(9, StoreManager.getItemLevel(9) + 1);
                break;

            // Items 9 and 24 report the same event name, so the analytics event cannot tell them
            // apart.
            case 24:
                eventToSend = "CHECKPOINT_STARS_UPGRADE";
                StoreManager.upgradeItem(24, StoreManager.getItemLevel(24) + 1);
                break;

            case 10:
                eventToSend = "HAT_0";
                StoreManager.upgradeItem(10, StoreManager.getItemLevel(10) + 1);
                // Hats are stored under their own preference key, so buying a hat does not
                // overwrite the stored skin.
                Preferences.put("PLAYER_HAT_SKIN_STORAGE", "10");
                break;

            case 27:
                eventToSend = "HAT_1";
                StoreManager.upgradeItem(27, StoreManager.getItemLevel(27) + 1);
                Preferences.put("PLAYER_HAT_SKIN_STORAGE", "27");
                break;

            case 29:
                eventToSend = "HAT_2";
                StoreManager.upgradeItem(29, StoreManager.getItemLevel(29) + 1);
                Preferences.put("PLAYER_HAT_SKIN_STORAGE", "29");
                break;

            case 30:
                eventToSend = "HAT_3";
                StoreManager.upgradeItem(30, StoreManager.getItemLevel(30) + 1);
                Preferences.put("PLAYER_HAT_SKIN_STORAGE", "30");
                break;

            case 31:
                eventToSend = "HAT_4";
                StoreManager.upgradeItem(31, StoreManager.getItemLevel(31) + 1);
                Preferences.put("PLAYER_HAT_SKIN_STORAGE", "31");
                break;

            case 32:
                eventToSend = "HAT_5";
                StoreManager.upgradeItem(32, StoreManager.getItemLevel(32) + 1);
                Preferences.put("PLAYER_HAT_SKIN_STORAGE", "32");
                break;

            case 40:
                eventToSend = "";
                // Levels up through getItem(id).levelUp() and sends no event name.
                StoreManager.getItem(id).levelUp();
                break;

            case 201:
                eventToSend = "REMOVE_ADS";
                removeAds();
                break;

            // Each fruit pack adds its amount through chargeFruits and also removes ads. Item 215
            // adds fruits without removing ads.
            case 202:
                eventToSend = "FRUITPACK_1";
                StoreManager.chargeFruits(1000);
                removeAds();
                break;

            case 203:
                eventToSend = "FRUITPACK_2";
                StoreManager.chargeFruits(1800);
                removeAds();
                break;

            case 204:
                eventToSend = "FRUITPACK_3";
                StoreManager.chargeFruits(3500);
                removeAds();
                break;

            case 205:
                eventToSend = "FRUITPACK_4";
                StoreManager.chargeFruits(8000);
                removeAds();
                break;

            case 210:
                eventToSend = "FRUITPACK_5";
                StoreManager.chargeFruits(20000);
                removeAds();
                break;

            case 211:
                eventToSend = "FRUITPACK_6";
                StoreManager.chargeFruits(50000);
                removeAds();
                break;

            case 212:
                eventToSend = "FRUITPACK_7";
                StoreManager.chargeFruits(100000);
                removeAds();
                break;

            case 213:
                eventToSend = "FRUITPACK_8";
                StoreManager.chargeFruits(200);
                removeAds();
                break;

            case 215:
                eventToSend = "QUICK_FRUIT_PACK2";
                StoreManager.chargeFruits(1000);
                break;


            // Combo packs grant stars and item levels from the comboRewards table, then remove
            // ads.
            case 207:
                eventToSend = "COMBO_PACK_1";
                Log.logGame("COMBO pack...");
                grantComboPack(id);
                removeAds();
                break;

            case 208:
                eventToSend = "COMBO_PACK_2";
                Log.logGame("COMBO pack...");
                grantComboPack(id);
                removeAds();
                break;

            case 209:
                eventToSend = "COMBO_PACK_3";
                Log.logGame("COMBO pack...");
                grantComboPack(id);
                removeAds();
                break;

            // If building or sending this analytics event throws, the error is only logged and the
            // reward video is still shown.
            case 206:
                eventToSend = "WATCH_AD from Store";
                Log.logGame("//** showAd fulfill");
                try {

                    KeyValueMap<String, String> map = new KeyValueMap<String, String>();
                    map.put("Launch Count ", Preferences.get("launchCount", "Unable To read Launch Count"));
                    map.put("Current Fruits", "" + StarCounter.getStars());
                    EventTracker.sendEvent("watch Ad store", map, false);
                } catch (Exception e) {
                    Log.logGame("Error While Creating Analytics watch ad store Event");
                }

                com.taltavik.bikeboy.GameManager.showRewardVideo();
                break;

            default:
                break;
        }
        // The pickup sound plays for every id except 206, and only when the shared sound exists
        // and playback is allowed.
        if (id == 206) {
            Log.logGame("//**  Dont play sound");
        } else if (StoreScreen.pickupSound != null && com.taltavik.bikeboy.GameManager.playbackAllowed) {
            // Play sound
            StoreScreen.pickupSound.play();
        }
        try {

            // SKIN_1 purchases send no store event. Every other id does, even those with an empty
            // name. The catch logs any exception, so an analytics failure does not stop the
            // method.
            if (!eventToSend.equalsIgnoreCase("SKIN_1")) {
                KeyValueMap<String, String> map = new KeyValueMap<String, String>();
                map.put("Lives ", "" + LevelSettings.lives);
                map.put("Launch Count ", Preferences.get("launchCount", "Unable To read Launch Count"));
                map.put("Current Fruits", "" + StarCounter.getStars());
                map.put("Item purchased", "" + eventToSend);
                EventTracker.sendEvent("store fullFill event", map, false);
            }

        } catch (Exception e) {
            Log.logGame("Error While Creating Analytics store Event");
        }
    }

    /**
     * Stores "TRUE" under ADS_REMOVED and sets the runtime adsDisabled flag, so the change takes
     * effect at once as well as in preferences.
     */
    public static void removeAds() {
        Log.log("Removing ads...", (short) 1);
        Preferences.put("ADS_REMOVED", "TRUE");
        com.taltavik.bikeboy.GameManager.adsDisabled = true;
        Log.log("Removing ads..." + com.taltavik.bikeboy.GameManager.adsDisabled, (short) 1);

    }

    /**
     * rewards[0] is a star count, and each later entry is an item id levelled up once. For
     * example, {500, 4, 6} gives 500 stars and raises items 4 and 6 one level each. The id needs
     * an entry whose array has at least one element.
     */
    private static void grantComboPack(int id) {
        Log.logGame("ITEM ID:" + StoreManager.ComboPacks.comboRewards.get(id));
        int[] rewards = StoreManager.ComboPacks.comboRewards.get(id);
        StarCounter.gainStars(rewards[0]);
        // The bound i <= rewards.length - 1 is the same as i < rewards.length. It starts at 1
        // because index 0 holds the star count.
        for (int i = 1; i <= rewards.length - 1; i++) {
            StoreManager.getItem(rewards[i]).levelUp();
        }
    }

    @Override
    public void update(float advanceTime) {

    }

    @Override
    public void render(PolygonSpriteBatch batch) {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }
}
