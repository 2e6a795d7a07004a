/*
 * Runs the game's main menu as one game state with three button screens: main (501), play options
 * (502) and more options (503). A press only records a pending flag and clears inputEnabled.
 * update then slides the four visible buttons back to their in positions, and once the last one
 * arrives it carries out the pending action. The actions include switching screens, starting a
 * view transition, opening a page or showing a dialog. Loading transitions span three methods:
 * render shows a text and calls showLoadingScreen, a background thread sets loadingComplete, and
 * the next update hands pendingSceneId to GameManager.handleViewTransition.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ads.AdHelper;
import com.taltavik.ads.EventTracker;
import com.taltavik.gameplay.Button2;
import com.taltavik.gameplay.DeviceInfo;
import com.taltavik.gameplay.GameState;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.GameHost;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SkeletonActor;
import com.taltavik.platform.Telemetry;
import com.taltavik.platform.TextureRegionSet;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.cloud.sync.CloudSync;
import com.taltavik.riextensions.gameservices.GameServices;
import com.taltavik.riextensions.social.pages.SocialPages;
import com.taltavik.store.StoreManager;
import com.taltavik.store2.ItemPurchaseScreen;

public class MainMenuView extends GameState {

    /**
     * Set by the constructor so outside code can reach the live menu; reset() clears it together
     * with inputEnabled.
     */
    public static MainMenuView instance = null;
    /**
     * Static, so it outlives one menu instance; reset() and onExit() put it back to true. While
     * true, update slides buttons out to their visible positions; false slides them back in, and
     * finishing that slide triggers the pending action.
     */
    public static boolean inputEnabled = true;

    /**
     * Minimum gap in milliseconds between the SCORES press (pressTime) and running its action in
     * update.
     */
    private static long clickDelayMs = 40;
    private Bitmap removeAdsBtn;
    private Bitmap fbUrl;
    private Bitmap gPlus;
    /**
     * Current drawn positions of the four main-screen buttons, moved each frame between the
     * matching in and out positions.
     */
    private Vector2D playPos;
    private Vector2D scoresPos;
    private Vector2D helpPos;
    private Vector2D morePos;
    /**
     * Start positions: each button is created here, and the in x values (for example 844 for PLAY)
     * lie to the right of the out x values (515).
     */
    private Vector2D inPositionPlay;
    private Vector2D inPositionScores;
    private Vector2D inPositionHelp;
    private Vector2D inPositionMore;
    /**
     * Rest positions while input is enabled; the touch zones from initTouchZones are laid out
     * around these.
     */
    private Vector2D outPositionPlay;
    private Vector2D outPositionScores;
    private Vector2D outPositionHelp;
    private Vector2D outPositionMore;
    private Vector2D inPositionFeedback;
    private Vector2D inPositionSurvival;
    private Vector2D inPositionStory;
    private Vector2D inPositionSound;
    private Vector2D inPositionMoreGames;
    private Vector2D inPositionCredits;
    private Vector2D inPositionBack;
    private Vector2D outPositionFeedback;
    private Vector2D feedbackPos;
    private Vector2D outPositionSurvival;
    private Vector2D survivalPos;
    private Vector2D outPositionStory;
    private Vector2D storyPos;
    private Vector2D outPositionSound;
    private Vector2D soundPos;
    private Vector2D outPositionMoreGames;
    private Vector2D moreGamesPos;
    private Vector2D outPositionCredits;
    private Vector2D creditsPos;
    private Vector2D outPositionBack;
    private Vector2D backPos;
    /**
     * Each pending flag remembers which button was pressed until the slide-in finishes and update
     * runs the action and clears the flag.
     */
    private boolean pendingMore;
    private boolean pendingMainReturn;
    private boolean pendingScores;
    private boolean pendingHelp;
    private boolean pendingSurvival;
    /**
     * Volatile because showLoadingScreen's background thread writes it while update reads it on
     * the game thread.
     */
    private volatile boolean pendingStory;
    private boolean pendingCredits;
    private boolean pendingLink;
    private boolean pendingMoreApps;
    private boolean pendingExitDialog;
    private boolean pendingExit;
    private boolean pendingPlay;
    private boolean showPleaseWait;
    private boolean showOpeningShop;
    /**
     * Written by the loading thread and read by update, hence volatile; once true, every update
     * goes straight to the view transition.
     */
    private volatile boolean loadingComplete;
    /**
     * View id that showLoadingScreen stores and update passes to handleViewTransition when
     * loadingComplete turns true.
     */
    private int pendingSceneId;
    private long currentTime;
    private long pressTime;
    private Vector3 fbUrlPos;
    private Vector3 twitterPos;
    private Vector3 gPlusPos;
    private Vector3 exitPos;
    private Vector3 removeAdsPos;
    private Vector3 signInPos;
    private Vector3 achievmentsPos;
    /**
     * Four-corner polygons shared by all three screens: zone1 is PLAY, STORY or CREDITS depending
     * on currentScreen, and zone4 is MORE or BACK.
     */
    Vector3[] zone1;
    Vector3[] zone2;
    Vector3[] zone3;
    Vector3[] zone4;
    
    /**
     * Pixels per unit of dt, set from GameManager.scaleWidth(4) in the constructor and multiplied
     * by dt in update.
     */
    private float scrollSpeed;

    SkeletonActor rider1;
    SkeletonActor rider2;

    private boolean pendingBackPress;

    private TextureRegionSet[] menuScreenRegions;

    private Bitmap facebookButton;

    private Bitmap signInButton;
    private Bitmap signOutButton;
    private Bitmap achievementButton;

    private Bitmap survivalButton;
    private Bitmap storyButton;
    private Bitmap soundPlayButton;
    private Bitmap soundStopButton;
    private Bitmap scoresButton;
    private Bitmap playButton;
    private Bitmap morePgButton;
    private Bitmap buttonMore;
    private Bitmap backButton;
    private Bitmap creditsButton;
    private Bitmap helpButton;
    private final int initialPhase = 1;
    /**
     * One of 501 (main buttons), 502 (play options) or 503 (more options); it selects both the
     * drawn buttons and the meaning of each touch zone.
     */
    private int currentScreen;
    Button2 shopButton;
    /**
     * Only set in the constructor, so update's 750 ms check holds back the whole menu logic just
     * after the view is built.
     */
    private long lastUpdateTime;
    private final SkeletonActor atvFruitActor;
    private TreasureChestReward treasureReward;
    private final Bitmap starIconButton;
    private Bitmap cloudSyncButton;
    Vector3 cloudSyncPos;

    /**
     * Clears the static state so a new menu instance starts with no instance reference and input
     * enabled.
     */
    public static void reset() {
        instance = null;
        inputEnabled = true;

    }

    /**
     * Order matters: loadButtonImages must run before layoutButtons, which reads rider1, rider2
     * and the button bitmaps. Assets.load must run before atvFruitActor is built from
     * Assets.atlas.
     */
    public MainMenuView() {
        DeviceInfo.init();
        // Records whether touch input exists; onEnter uses this to schedule a back-press handling
        // on devices without touch.
        if (GameHost.instance.input.hasTouchSupport()) {
            DeviceInfo.hasTouch = true;
        } else {
            DeviceInfo.hasTouch = false;
        }

        // The id written here differs from getStateId(), which returns 0.
        instance = this;
        stateId = 201;

        // A failure building or sending the launch-count event is logged and ignored so the menu
        // still opens.
        try {
            KeyValueMap<String, String> analytics = new KeyValueMap<String, String>();
            analytics.put("Launch Count ", Preferences.get("launchCount", "Unable To read Launch Count"));
            EventTracker.sendEvent("ViewMenu", analytics, false);
        }catch (Exception e) {
            Log.logGame("Error While Creating Analytics View Menu Event");
        }

        GameManager.startMenuMusic();
        scrollSpeed = GameManager.scaleWidth(4);
        // Starts on the main screen with inputEnabled true, so the first updates slide the main
        // buttons from their in to their out positions.
        currentScreen = 501;

        shopButton = Button2.create(1, com.taltavik.gameplay.GameManager.screenWidth * 0.90f, com.taltavik.gameplay.GameManager.screenHeight * 0.30f, new Bitmap("/Images/GUI/shop.png"));
        loadButtonImages();
        layoutButtons();
        initTouchZones();
        lastUpdateTime = DialogService.getTimeMillis();
        Assets.load();

        atvFruitActor = new SkeletonActor(null, Assets.atlas, Assets.skeletonData);
        // Picks the TV actor's animation from whether either video ad slot is ready.
        updateVideoFeature();

        atvFruitActor.skeleton.setPosition(com.taltavik.gameplay.GameManager.screenWidth * 0.75f, com.taltavik.gameplay.GameManager.screenHeight * 0.1f);

        // update the skeletons so their positions settle
        for (int i = 0; i <= 15; i++) {
            rider1.update();
            rider2.update();
        }

        // Chest placed at 10% of screen width and half the height; its shared font is also used
        // for the star count and loading texts.
        treasureReward = new TreasureChestReward(new Vector3(com.taltavik.gameplay.GameManager.screenWidth * 0.1f, com.taltavik.gameplay.GameManager.screenHeight * 0.5f));
        starIconButton = new Bitmap("Images/GUI/MenuView/starIcon");

        cloudSyncButton = new Bitmap("Images/cloudsync.png");
        cloudSyncPos = new Vector3();
        // The cloud-sync position is the button's centre: render and the hit test both offset it
        // by half the image size.
        cloudSyncPos.x = com.taltavik.gameplay.GameManager.screenWidth * 0.06f;
        cloudSyncPos.y = com.taltavik.gameplay.GameManager.screenHeight * 0.34f;

    }

    /**
     * Uses the alternate TV animation when the "video1" or "video2" ad reports ready, otherwise
     * the loading animation; onStringReceived and onStringSent later switch between the same two.
     */
    private void updateVideoFeature() {
        if (AdManager.isAdReady("video1") || AdManager.isAdReady("video2")) {
            atvFruitActor.setAnimation(GameConstants.animTvFruitAlt, true);
        } else {
            atvFruitActor.setAnimation(GameConstants.animLoading, true);
        }
    }

    /**
     * Loads every menu bitmap and creates both rider skeleton actors; onExit releases these again
     * through releaseAssets.
     */
    private void loadButtonImages() {
        menuScreenRegions = TextureRegionSet.load("/Images/GUI/MenuView/menu_screen");
        facebookButton = new Bitmap("/Images/GUI/MenuView/feedback.png");
        survivalButton = new Bitmap("/Images/GUI/MenuView/survival.png");
        storyButton = new Bitmap("/Images/GUI/MenuView/story.png");
        soundPlayButton = new Bitmap("/Images/GUI/MenuView/sound_on.png");
        soundStopButton = new Bitmap("/Images/GUI/MenuView/sound_off.png");
        scoresButton = new Bitmap("/Images/GUI/MenuView/scores.png");
        playButton = new Bitmap("/Images/GUI/MenuView/play.png");
        morePgButton = new Bitmap("/Images/GUI/MenuView/more_games.png");
        buttonMore = new Bitmap("/Images/GUI/MenuView/more.png");
        helpButton = new Bitmap("/Images/GUI/MenuView/help.png");

        removeAdsBtn = new Bitmap("Images/GUI/MenuView/remove_ads.png");
        signInButton = new Bitmap("/Images/sign_in.png");
        signOutButton = new Bitmap("/Images/sign_out");
        achievementButton = new Bitmap("/Images/achievement.png");

        creditsButton = new Bitmap("/Images/GUI/MenuView/credits.png");
        backButton = new Bitmap("/Images/GUI/MenuView/back.png");

        // Both riders use scale 0.3 and are positioned and animated in layoutButtons.
        rider1 = new SkeletonActor("menu_biker", 0.3f, null);
        rider2 = new SkeletonActor("menu_biker_black", 0.3f, null);

        fbUrl = new Bitmap("/Images/twitter.png");
        gPlus = new Bitmap("/Images/gPlus.png");
    }

    /**
     * Places the riders and fills every in, out and current position. The secondary screens reuse
     * the main screen's four slots, so a secondary button appears exactly where a main button was.
     */
    private void layoutButtons() {
        // Both riders sit at 20% of width and the full screen height; on an 800×480 screen that is
        // (160, 480).
        rider1.skeleton.setX(com.taltavik.gameplay.GameManager.screenWidth * 20 / 100);
        rider1.skeleton.setY(com.taltavik.gameplay.GameManager.screenHeight * 100 / 100);
        rider1.skeleton.updateWorldTransform();
        rider1.setAnimation("final", true);


        rider2.skeleton.setX(com.taltavik.gameplay.GameManager.screenWidth * 20 / 100);
        rider2.skeleton.setY(com.taltavik.gameplay.GameManager.screenHeight * 100 / 100);
        rider2.skeleton.updateWorldTransform();
        rider2.setAnimation("final", true);

        // Play slides from x 844 to 515, a travel of 329 pixels; each lower button's pair is
        // shifted slightly left and about 51 to 53 pixels down.
        inPositionPlay = new Vector2D(844, 277);
        outPositionPlay = new Vector2D(515, 210);
        playPos = new Vector2D(inPositionPlay);

        inPositionScores = new Vector2D(833, 328);
        outPositionScores = new Vector2D(504, 261);
        scoresPos = new Vector2D(inPositionScores);

        inPositionHelp = new Vector2D(822, 380);
        outPositionHelp = new Vector2D(494, 313);
        helpPos = new Vector2D(inPositionHelp);

        inPositionMore = new Vector2D(811, 433);
        outPositionMore = new Vector2D(485, 366);
        morePos = new Vector2D(inPositionMore);

        /////////////////////////

        inPositionFeedback = new Vector2D(inPositionScores);
        // STORY and CREDITS share the PLAY slot, SURVIVAL and FEEDBACK the SCORES slot, SOUND and
        // MORE GAMES the HELP slot, and BACK the MORE slot, matching which zone each screen maps
        // to which action.
        outPositionFeedback = new Vector2D(outPositionScores);
        feedbackPos = new Vector2D(inPositionFeedback);

        inPositionSurvival = new Vector2D(inPositionScores);
        outPositionSurvival = new Vector2D(outPositionScores);
        survivalPos = new Vector2D(inPositionSurvival);

        inPositionStory = new Vector2D(inPositionPlay);
        outPositionStory = new Vector2D(outPositionPlay);
        storyPos = new Vector2D(inPositionStory);

        inPositionSound = new Vector2D(inPositionHelp);
        outPositionSound = new Vector2D(outPositionHelp);
        soundPos = new Vector2D(inPositionSound);

        inPositionMoreGames = new Vector2D(inPositionHelp);
        outPositionMoreGames = new Vector2D(outPositionHelp);
        moreGamesPos = new Vector2D(inPositionMoreGames);

        inPositionCredits = new Vector2D(inPositionPlay);
        outPositionCredits = new Vector2D(outPositionPlay);
        creditsPos = new Vector2D(inPositionCredits);

        inPositionBack = new Vector2D(inPositionMore);
        outPositionBack = new Vector2D(outPositionMore);
        backPos = new Vector2D(inPositionBack);

        // Only the corner limit for the top-left social hit test; pointerPressed opens the page
        // for presses left of and above this point.
        fbUrlPos = new Vector3();
        fbUrlPos.x = GameManager.scaleWidth(10);
        fbUrlPos.y = GameManager.scaleHeight(10);

        twitterPos = new Vector3(com.taltavik.gameplay.GameManager.screenWidth * 0.03f, com.taltavik.gameplay.GameManager.screenHeight * 0.42f);
        gPlusPos = new Vector3(com.taltavik.gameplay.GameManager.screenWidth * 0.03f, com.taltavik.gameplay.GameManager.screenHeight * 0.55f);

        // Fixed pixel corner: presses with x above 680 and y below 55 open the exit dialog.
        exitPos = new Vector3(680, 55);

        // Centres the remove-ads image at 57% of width: with width 800 and a 200-pixel image, x is
        // 456 − 100 = 356; y is a tenth of the image height.
        removeAdsPos = new Vector3((com.taltavik.gameplay.GameManager.screenWidth * 0.57f) - removeAdsBtn.getWidth() / 2, (removeAdsBtn.getHeight() * 0.1f));
        // Placed at 55% of width and kept 0.92 of the remove-ads image height above the bottom
        // edge.
        signInPos = new Vector3(com.taltavik.gameplay.GameManager.screenWidth * 0.55f, com.taltavik.gameplay.GameManager.screenHeight - removeAdsBtn.getHeight() * 0.92f);
        // Top edge sits the image height above 25% of screen height, plus 7: with height 480 and a
        // 64-pixel image, y is 120 − 64 + 7 = 63.
        achievmentsPos = new Vector3((int) (com.taltavik.gameplay.GameManager.screenWidth * 0.02f), (int) ((com.taltavik.gameplay.GameManager.screenHeight * 0.25f) - achievementButton.getHeight() + 7));
    }

    /**
     * Per-frame slide distance, recomputed from dt at the start of each update.
     */
    float scrollStep;

    /**
     * Runs once per frame. It checks for a finished loading thread first, then waits out the start
     * delay and handles at most one of back press, exit dialog or exit. Then it slides the current
     * screen's buttons and fires any pending action once they are back in.
     */
    @Override
    public void update(float dt) {
        // Scales with frame time, so doubling dt doubles how far each button moves this frame.
        scrollStep = scrollSpeed * dt;

        // Returns before any other work, so nothing else in the menu runs once loading has
        // completed.
        if (loadingComplete){
            GameManager.handleViewTransition(pendingSceneId);
            return;
        }

        currentTime = DialogService.getTimeMillis();
        // With lastUpdateTime fixed at construction, everything below waits until 750 ms after the
        // view was created.
        if (currentTime - lastUpdateTime < 750) return;

        // The else-if chain handles only one of these three requests per frame; a later request
        // waits for a following frame.
        if (pendingBackPress) {
            handleBackPress();
            pendingBackPress = false;
        } else if (pendingExitDialog) {
            showExitDialog();
            pendingExitDialog = false;
        } else if (pendingExit) {
            pendingExit = false;
            GameManager.disposeMenuMusic();
            DialogService.exitApp();
            return;
        }
        // Each screen repeats the same pattern. Because of the &&, a later button is steered only
        // while every earlier steerToward call in the chain returned true.
        if (currentScreen == 501) {
            // Input enabled means the screen is idle, so the buttons are pulled from in to out
            // positions.
            if (inputEnabled) {
                // Steer each button towards its out position
                if (playPos != null
                        && Vector2D.steerToward(playPos, inPositionPlay, outPositionPlay, scrollStep)
                        && Vector2D.steerToward(scoresPos, inPositionScores, outPositionScores, scrollStep)
                        && Vector2D.steerToward(helpPos, inPositionHelp, outPositionHelp, scrollStep)
                        && Vector2D.steerToward(morePos, inPositionMore, outPositionMore, scrollStep)) {
                }
            } else if (!inputEnabled && playPos != null
                    && Vector2D.steerToward(playPos, outPositionPlay, inPositionPlay, scrollStep)
                    && Vector2D.steerToward(scoresPos, outPositionScores, inPositionScores, scrollStep)
                    && Vector2D.steerToward(helpPos, outPositionHelp, inPositionHelp, scrollStep)
                    && Vector2D.steerToward(morePos, outPositionMore, inPositionMore, scrollStep)) {
                // Uses the last button's x reaching its in x as the signal that the whole slide-in
                // is done.
                if (morePos.x >= inPositionMore.x) {
                    inputEnabled = true;
                    // The checks are ordered, so only the first pending flag found is acted on
                    // this pass; inputEnabled is already true again before the action runs.
                    if (pendingPlay) {
                        pendingPlay = false;
                        currentScreen = 502;
                    } else if (pendingScores && (currentTime - pressTime > clickDelayMs)) {
                        pendingScores = false;
                        if (GameManager.testMode) {
                            GameManager.handleViewTransition(207);
                        } else {
                            GameServices.showLeaderboard("YOUR_LEADERBOARD_ID");
                        }

                    } else if (pendingHelp) {
                        // HELP sets inputEnabled back to false so the buttons do not slide out
                        // again before the transition to view 203 takes over.
                        pendingHelp = false;
                        inputEnabled = false;
                        GameManager.handleViewTransition(203);
                    } else if (pendingMore) {
                        pendingMore = false;
                        currentScreen = 503;

                    }
                }
            }
        } else if (currentScreen == 502) {
            // Play-options screen: STORY, SURVIVAL, SOUND and BACK in the main screen's four
            // slots.
            if (inputEnabled) {
                // Steer each button towards its out position
                if (storyPos != null
                        && Vector2D.steerToward(storyPos, inPositionStory, outPositionStory, scrollStep)
                        && Vector2D.steerToward(survivalPos, inPositionSurvival, outPositionSurvival, scrollStep)
                        && Vector2D.steerToward(soundPos, inPositionSound, outPositionSound, scrollStep)
                        && Vector2D.steerToward(backPos, inPositionBack, outPositionBack, scrollStep)) {
                }
            } else if (!inputEnabled) {
                // Unlike the main screen, there is no null check on the positions before steering
                // here.
                if (Vector2D.steerToward(storyPos, outPositionStory, inPositionStory, scrollStep)
                        && Vector2D.steerToward(survivalPos, outPositionSurvival, inPositionSurvival, scrollStep)
                        && Vector2D.steerToward(soundPos, outPositionSound, inPositionSound, scrollStep)
                        && Vector2D.steerToward(backPos, outPositionBack, inPositionBack, scrollStep)) {
                    // The BACK button's arrival at its in x marks the end of the slide-in.
                    if (backPos.x >= inPositionBack.x) {
                        // STORY and SURVIVAL both only set showPleaseWait. render then starts
                        // loading view 211, and the game mode chosen at press time (601 or 602)
                        // tells them apart.
                        if (pendingStory) {
                            showPleaseWait = true;
                            pendingStory = false;
                        } else if (pendingSurvival) {
                            showPleaseWait = true;
                            pendingSurvival = false;
                        } else if (pendingMainReturn) {
                            pendingMainReturn = false;
                            currentScreen = 501;
                        }
                        // Re-enabled after any branch; if none of the flags was set, the buttons
                        // simply slide out again.
                        inputEnabled = true;
                    }
                }
            }
        } else if (currentScreen == 503) {
            if (inputEnabled) {
                // Steer each button towards its out position
                if (storyPos != null
                        && Vector2D.steerToward(creditsPos, inPositionCredits, outPositionCredits, scrollStep)
                        && Vector2D.steerToward(feedbackPos, inPositionFeedback, outPositionFeedback, scrollStep)
                        && Vector2D.steerToward(moreGamesPos, inPositionMoreGames, outPositionMoreGames, scrollStep)
                        && Vector2D.steerToward(backPos, inPositionBack, outPositionBack, scrollStep)) {
                }
            } else if (!inputEnabled && Vector2D.steerToward(creditsPos, outPositionCredits, inPositionCredits, scrollStep)
                    && Vector2D.steerToward(feedbackPos, outPositionFeedback, inPositionFeedback, scrollStep)
                    && Vector2D.steerToward(moreGamesPos, outPositionMoreGames, inPositionMoreGames, scrollStep)
                    && Vector2D.steerToward(backPos, outPositionBack, inPositionBack, scrollStep)) {
                // More-options screen: CREDITS goes to view 206, the FEEDBACK slot opens the
                // store, MORE GAMES opens a web page and BACK returns to screen 501.
                if (backPos.x >= inPositionBack.x) {
                    if (pendingCredits) {
                        GameManager.handleViewTransition(206);
                        pendingCredits = false;
                    } else if (pendingLink) {
                        DialogService.openStore();
                        pendingLink = false;
                    } else if (pendingMoreApps) {
                        DialogService.openUrl("http://www.games.example/moreapps.php");
                        pendingMoreApps = false;
                    } else if (pendingMainReturn) {
                        currentScreen = 501;
                        pendingMainReturn = false;
                    }
                    // Set after the action, so a return to 501 slides the main buttons out from
                    // their in positions.
                    inputEnabled = true;
                }
            }
        }
        // Riders, TV actor and shop button animate only after the 750 ms start delay and only
        // while no loading has completed.
        if (rider1 != null) {
            rider1.update();
        }
        if (rider2 != null) {
            rider2.update();
        }
        // atvFruitActor is final and built in the constructor, so unlike the riders it needs no
        // null check.
        atvFruitActor.update();
        shopButton.update();
    }

    /**
     * Draws one frame: a filled background, then either a loading text or the full menu for the
     * current screen.
     */
    @Override
    public void render(PolygonSpriteBatch g) {
        // Fills the whole screen first so nothing from the previous frame remains behind the
        // loading texts.
        Bitmap.drawColored(g, 0, 0, com.taltavik.gameplay.GameManager.screenWidth, com.taltavik.gameplay.GameManager.screenHeight, 0, 0, 0);

        // Called every frame while the flag holds, so showLoadingScreen runs, and starts a thread,
        // on each of those frames.
        if (showPleaseWait) {
            drawCenteredText(g, "PLEASE WAIT");
            showLoadingScreen(211);
        } else if (showOpeningShop) {
            // Set by a shop-button press in pointerPressed; loads view 210 the same way PLEASE
            // WAIT loads view 211.
            drawCenteredText(g, "OPENING SHOP");
            showLoadingScreen(210);
        } else if (menuScreenRegions != null) {

            // Draws the background region first; rider2 is drawn before rider1 so rider1 appears
            // on top.
            Bitmap.drawAtPoint(g, menuScreenRegions[0], -1, -2);
            if (rider2 != null) {
                SkeletonActor.draw(g, rider2.skeleton);
            }
            if (rider1 != null) {
                SkeletonActor.draw(g, rider1.skeleton);
            }
            Bitmap.draw(g, fbUrl, (int) twitterPos.x, (int) twitterPos.y);
            Bitmap.draw(g, gPlus, (int) gPlusPos.x, (int) gPlusPos.y);
            if (currentScreen == 501) {
                Bitmap.draw(g, playButton, (int) playPos.x, (int) playPos.y);
                Bitmap.draw(g, scoresButton, (int) scoresPos.x, (int) scoresPos.y);
                Bitmap.draw(g, helpButton, (int) helpPos.x, (int) helpPos.y);
                Bitmap.draw(g, buttonMore, (int) morePos.x, (int) morePos.y);
                // The same loadingPending and testMode guard wraps these buttons' hit tests in
                // pointerPressed, so they are clickable only when drawn.
                if (!GameManager.loadingPending && !GameManager.testMode) {


                    if (GameServices.isSignedIn()) {
                        Bitmap.draw(g, signOutButton, (int) signInPos.x, (int) signInPos.y);
                    } else {
                        Bitmap.draw(g, signInButton, (int) signInPos.x, (int) signInPos.y);
                    }

                    // Shifted by half the image size because cloudSyncPos holds the button's
                    // centre.
                    Bitmap.draw(g, cloudSyncButton, (int) cloudSyncPos.x - cloudSyncButton.getWidth() / 2, (int) cloudSyncPos.y - cloudSyncButton.getHeight() / 2);

                    Bitmap.draw(g, achievementButton, (int) achievmentsPos.x, (int) achievmentsPos.y);

                    if (!(GameManager.adsDisabled)) {
                        Bitmap.drawScaled(g, removeAdsBtn, (int) removeAdsPos.x, (int) removeAdsPos.y, 0, 0, 0, 0.7f, 0.7f);
                    }
                }
            } else if (currentScreen == 502) {
                // In the PLAY options
                Bitmap.draw(g, storyButton, (int) storyPos.x, (int) storyPos.y);
                Bitmap.draw(g, survivalButton, (int) survivalPos.x, (int) survivalPos.y);
                // The sound image follows playbackAllowed, which toggleSound flips.
                if (GameManager.playbackAllowed) {
                    Bitmap.draw(g, soundPlayButton, (int) soundPos.x, (int) soundPos.y);
                } else {
                    Bitmap.draw(g, soundStopButton, (int) soundPos.x, (int) soundPos.y);
                }
                Bitmap.draw(g, backButton, (int) backPos.x, (int) backPos.y);
            } else if (currentScreen == 503) {
                // In the MORE options
                Bitmap.draw(g, creditsButton, (int) creditsPos.x, (int) creditsPos.y);
                Bitmap.draw(g, facebookButton, (int) feedbackPos.x, (int) feedbackPos.y);
                Bitmap.draw(g, morePgButton, (int) moreGamesPos.x, (int) moreGamesPos.y);
                Bitmap.draw(g, backButton, (int) backPos.x, (int) backPos.y);
            }


            // Hidden in no-ads mode, matching pointerPressed, which ignores presses on the actor
            // in that mode.
            if (!GameManager.noAdsMode) {
                SkeletonActor.draw(g, atvFruitActor.skeleton);
            }


            shopButton.draw(g);
            // Subtracts the width of the star count text from 90% of screen width, so the number
            // grows leftward as digits are added.
            StarCounter.drawCountAt(g, (TreasureChestReward.font), starIconButton, 0.8f, 1.3f, new Vector3(com.taltavik.gameplay.GameManager.screenWidth * 0.9f - TreasureChestReward.font.measureWidth("" + StarCounter.getStars()), com.taltavik.gameplay.GameManager.screenHeight * 0.90f));
        }


    }

    /**
     * Centres text horizontally and places it at half the screen height, in white at scale 1.
     */
    private void drawCenteredText(PolygonSpriteBatch g, String text) {
        float scale = 1.0f;
        // x = (screen width − text width) / 2; on an 800-wide screen a 200-wide text starts at
        // 300.
        float x = ((com.taltavik.gameplay.GameManager.screenWidth - TreasureChestReward.font.measureWidth(text) * scale) * 0.5f);
        float y = (float) (0.5f *  com.taltavik.gameplay.GameManager.screenHeight);
        TreasureChestReward.font.drawScaled(text, g, x, y, scale, 255, 255, 255, 255);
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch g) {
    }

    @Override
    public void handleSwipe(int dir, int speed) {

    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    /**
     * Tests a press against the fixed corner buttons first, then the TV actor. It then tests the
     * current screen's touch zones and, on the main screen, the sign-in, achievement, remove-ads
     * and cloud-sync buttons.
     */
    @Override
    public void pointerPressed(int id, int x, int y) {
        // The social checks form one else-if chain, so at most one social page opens per press.
        if (x < fbUrlPos.x && y < fbUrlPos.y) {
            openFacebook();
        } else if (x > twitterPos.x && x < twitterPos.x + fbUrl.getWidth() && y > twitterPos.y && y < twitterPos.y + fbUrl.getHeight()) {
            // The Twitter and Google+ rectangles both use the twitter image's size, drawn at
            // twitterPos and gPlusPos.
            openTwitter();
        } else if (x > gPlusPos.x && x < gPlusPos.x + fbUrl.getWidth() && y > gPlusPos.y && y < gPlusPos.y + fbUrl.getHeight()) {
            openGooglePlus();
        }

        //Open exit dialog
        if ((x > exitPos.x) && (y < exitPos.y)) {
            // The exit-dialog branch does not return, so the same press still reaches the zone
            // tests below.
            pendingExitDialog = true;
        } else if (shopButton.contains(x, y)) {
            // Returning here skips every later test; render picks up the flag on the next frame.
            showOpeningShop = true;
            return;
        }

        // A press on any attachment of the TV actor plays the click and asks for a reward video,
        // except in no-ads mode.
        if (MathUtils.getAttachmentName(x, y, atvFruitActor) != null) {
            if (GameManager.noAdsMode) return;
            GameManager.playClickSound();
            GameManager.showRewardVideo();
        }

        // The zones are quadrilaterals tested with isInsidePolygon, because the buttons sit on a
        // slant rather than in plain rectangles.
        Vector3 clickedPos = new Vector3(x, y);
        if (currentScreen == 501) {
            if (Vector3.isInsidePolygon(clickedPos, zone1)) {
                onPlayPressed();
            } else if (Vector3.isInsidePolygon(clickedPos, zone2)) {
                onScoresPressed();
            } else if (Vector3.isInsidePolygon(clickedPos, zone3)) {
                onHelpPressed();
            } else if (Vector3.isInsidePolygon(clickedPos, zone4)) {
                onMorePressed();
            }

            // These buttons exist only on the main screen outside loading and test mode, mirroring
            // render's guard.
            if (!GameManager.loadingPending && !GameManager.testMode) {
                // Sign-out runs on the calling thread and stores "false"; sign-in runs on a new
                // thread and stores "true" only after GameServices.signIn returns.
                if (x > signInPos.x && x < signInPos.x + signInButton.getWidth() && y > signInPos.y && y < signInPos.y + signOutButton.getHeight()) {
                    if (GameServices.isSignedIn()) {
                        GameManager.playClickSound();
                        GameServices.signOut();
                        Preferences.put("shouldConnectGPGS", "false");
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GameServices.signIn();
                                Preferences.put("shouldConnectGPGS", "true");
                            }
                        }).start();
                    }
                } else if (x > achievmentsPos.x && x < achievmentsPos.x + achievementButton.getWidth() && y > achievmentsPos.y && y < achievmentsPos.y + achievementButton.getHeight()) {
                    GameManager.playClickSound();
                    GameServices.showAchievements();
                }

                // The hit box spans 0.65 of the image size from removeAdsPos, while render() draws
                // it at 0.7. A press here asks billing for the remove-ads purchase.
                if (x >= removeAdsPos.x && x <= removeAdsPos.x + removeAdsBtn.getWidth() * 0.65f && y >= removeAdsPos.y && y <= removeAdsPos.y + removeAdsBtn.getHeight() * 0.65f && !GameManager.adsDisabled) {
                    Telemetry.trackPurchase("remove_ads","",false);
                }

                // The hit box spans half the image size on each side of cloudSyncPos: a 64-pixel
                // image centred at x 60 accepts x from 28 to 92.
                if (x > cloudSyncPos.x - cloudSyncButton.getWidth() / 2 && x < cloudSyncPos.x + cloudSyncButton.getWidth() / 2 && y > cloudSyncPos.y - cloudSyncButton.getHeight() / 2 && y < cloudSyncPos.y + cloudSyncButton.getHeight() / 2) {
                    GameManager.playClickSound();
                    CloudSync.sync();
                    Log.logGame("Inside cloud synk 1 pointer pressed");
                }
            }
        } else if (currentScreen == 502) {
            // In the PLAY options
            if (Vector3.isInsidePolygon(clickedPos, zone1)) {
                // The same zones as the main screen, now mapped to the play options.
                onStoryPressed();
            } else if (Vector3.isInsidePolygon(clickedPos, zone2)) {
                onSurvivalPressed();
            } else if (Vector3.isInsidePolygon(clickedPos, zone3)) {
                toggleSound();
            } else if (Vector3.isInsidePolygon(clickedPos, zone4)) {
                onBackPressed();
            }
        } else if (currentScreen == 503) {
            if (Vector3.isInsidePolygon(clickedPos, zone1)) {
                onCreditsPressed();
            } else if (Vector3.isInsidePolygon(clickedPos, zone2)) {
                onFeedbackPressed();
            } else if (Vector3.isInsidePolygon(clickedPos, zone3)) {
                onMoreGamesPressed();
            } else if (Vector3.isInsidePolygon(clickedPos, zone4)) {
                onBackPressed();
            }
        }
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
    }

    @Override
    public void pointerDragged(int id, int x, int y) {
    }

    /**
     * Without touch support, the next update after the start delay runs handleBackPress.
     */
    @Override
    public void onEnter() {
        if (!DeviceInfo.hasTouch) {
            pendingBackPress = true;
        }
    }

    /**
     * On the main screen a back press asks to exit; on either sub-screen it starts the slide-in
     * that returns to screen 501.
     */
    private void handleBackPress() {
        if (currentScreen == 501) {
            showExitDialog();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // stop music
        GameManager.stopMenuMusic();

    }

    /**
     * Leaves the menu music off while an ad is showing.
     */
    @Override
    public void onResume() {
        if (!GameManager.adShowing) GameManager.resumeMenuMusic();

    }

    /**
     * Releases and drops the menu's resources and resets the static input flag for the next menu
     * instance.
     */
    @Override
    public void onExit() {
        // Must run before the fields below are set to null, because releaseAssets reads those same
        // fields.
        releaseAssets();
        // Resets the static flag so a menu that left mid-slide does not start the next instance
        // with input disabled.
        inputEnabled = true;
        menuScreenRegions = null;
        facebookButton = null;
        survivalButton = null;
        storyButton = null;
        soundPlayButton = null;
        soundStopButton = null;
        scoresButton = null;
        playButton = null;
        morePgButton = null;
        buttonMore = null;
        backButton = null;
        creditsButton = null;
        helpButton = null;
        inPositionPlay = null;
        inPositionScores = null;
        inPositionHelp = null;
        inPositionMore = null;

        outPositionPlay = null;
        outPositionScores = null;
        outPositionHelp = null;
        outPositionMore = null;

        playPos = null;
        scoresPos = null;
        helpPos = null;
        morePos = null;

        inPositionFeedback = null;
        outPositionFeedback = null;
        feedbackPos = null;

        inPositionSurvival = null;
        outPositionSurvival = null;
        survivalPos = null;

        inPositionStory = null;
        outPositionStory = null;
        storyPos = null;

        inPositionSound = null;
        outPositionSound = null;
        soundPos = null;

        inPositionMoreGames = null;
        outPositionMoreGames = null;
        moreGamesPos = null;

        inPositionCredits = null;
        outPositionCredits = null;
        creditsPos = null;

        inPositionBack = null;
        outPositionBack = null;
        backPos = null;

        zone1 = null;
        zone2 = null;
        zone3 = null;
        zone4 = null;

        fbUrlPos = null;
        twitterPos = null;
        gPlusPos = null;
        exitPos = null;
        rider1 = null;
        rider2 = null;
        // Menu music is disposed here only when preloading has finished; otherwise it is left
        // alone.
        Assets.unload();

        if (GameManager.preloadDone) {
            GameManager.disposeMenuMusic();
        }
        GameHost.instance.input.dispose();
    }

    /**
     * Switches the TV actor to its alternate animation when an incoming message mentions "video",
     * compared in lower case.
     */
    @Override
    public void onStringReceived(String stringReceived) {
        String input = stringReceived.toLowerCase();
        if (atvFruitActor == null) return;
        if (input.contains("video")) {
            atvFruitActor.setAnimation(GameConstants.animTvFruitAlt, true);
        }
    }

    /**
     * Falls back to the loading animation when a sent message mentions "video", the actor shows
     * "tvFruit" and neither video ad slot is ready.
     */
    @Override
    public void onStringSent(String stringSent) {
        String input = stringSent.toLowerCase();
        if (atvFruitActor == null) return;

        if (atvFruitActor.animationName.equalsIgnoreCase("tvFruit")
                && input.contains("video") && !AdManager.isAdReady("video1") && !AdManager.isAdReady("video2")) {
            atvFruitActor.setAnimation(GameConstants.animLoading, true);
        }
    }

    /**
     * Handles dialog answers: dialog 101 is the exit question from showExitDialog, and result 0 is
     * its first option, "Yes".
     */
    @Override
    public void onUserSelection(int dialogID, final int result) {
        // Only sets pendingExit and stops the music; the app exits on a later update, after that
        // method has disposed the menu music.
        if ((dialogID == 101) && (result == 0)) {
            pendingExit = true;
            if (GameManager.playbackAllowed) {
                if (GameManager.menuMusic != null) {
                    GameManager.menuMusic.stop();
                }
            }
        } else if (dialogID == 13 && result == 0) {
            // Result 0 on dialog 13 delivers item 40 through the store manager.
            StoreManager.deliverPurchase(40, ItemPurchaseScreen.create(40, null));
        }

    }

    /**
     * Hands each loaded bitmap, zone, position and rider to ResourceDisposer; onExit calls it
     * before nulling the fields.
     */
    private void releaseAssets() {
        ResourceDisposer.disposeAll(menuScreenRegions);
        ResourceDisposer.dispose(facebookButton);
        ResourceDisposer.dispose(survivalButton);
        ResourceDisposer.dispose(storyButton);
        ResourceDisposer.dispose(soundPlayButton);
        ResourceDisposer.dispose(soundStopButton);
        ResourceDisposer.dispose(scoresButton);
        ResourceDisposer.dispose(playButton);
        ResourceDisposer.dispose(morePgButton);
        ResourceDisposer.dispose(buttonMore);
        ResourceDisposer.dispose(backButton);
        ResourceDisposer.dispose(creditsButton);
        ResourceDisposer.dispose(helpButton);
        ResourceDisposer.disposeAll(zone1);
        ResourceDisposer.disposeAll(zone2);
        ResourceDisposer.disposeAll(zone3);
        ResourceDisposer.disposeAll(zone4);
        ResourceDisposer.dispose(fbUrlPos);
        ResourceDisposer.dispose(twitterPos);
        ResourceDisposer.dispose(gPlusPos);
        ResourceDisposer.dispose(exitPos);
        ResourceDisposer.dispose(rider1);
        ResourceDisposer.dispose(rider2);
    }

    /**
     * We are using polygon method to handle touch zones
     */

    private void initTouchZones() {
        // Each polygon lists four corners, clockwise from top left, around one button's out
        // position. For example zone1 starts near outPositionPlay (515, 210), and each right edge
        // is at x 800.
        zone1 = new Vector3[]{new Vector3(514 + 10, 210), new Vector3(790 + 10, 267), new Vector3(790 + 10, 316), new Vector3(514, 259)};
        zone2 = new Vector3[]{new Vector3(505 + 10, 263), new Vector3(790 + 10, 321), new Vector3(790 + 10, 371), new Vector3(505, 308)};
        zone3 = new Vector3[]{new Vector3(504, 314), new Vector3(790 + 10, 374), new Vector3(790 + 10, 424), new Vector3(495, 361)};
        zone4 = new Vector3[]{new Vector3(485 + 10, 367), new Vector3(790 + 10, 429), new Vector3(790 + 10, 480), new Vector3(485, 416)};
    }

    /**
     * Opens our facebook fanPage
     */
    private void openFacebook() {
        GameManager.playClickSound();
        if (GameManager.testMode) {
            DialogService.openUrl("http://www.facebook.com/ExampleStudio");
        } else {
            SocialPages.openFacebookPage();
        }
    }

    /**
     * Opens our twitter fanPage
     */
    private void openTwitter() {
        GameManager.playClickSound();
        if (GameManager.testMode) {
            DialogService.openUrl("https://twitter.com/ExampleStudio");
        } else {
            SocialPages.openTwitterPage();
        }
    }

    /**
     * Opens our gplus fanPage
     */
    private void openGooglePlus() {
        GameManager.playClickSound();
        if (GameManager.testMode) {
            DialogService.openUrl("https://plus.google.com/100000000000000000000");
        } else {
            SocialPages.openGooglePlusPage();
        }
    }

    /**
     * When you press PLAY
     */
    private void onPlayPressed() {
        // Only marks the press; the switch to screen 502 happens in update once the buttons have
        // slid back in.
        GameManager.playClickSound();
        pendingPlay = true;
        inputEnabled = false;
    }

    /**
     * When you press SCORES
     */
    private void onScoresPressed() {
        GameManager.playClickSound();
        pendingScores = true;
        inputEnabled = false;
        // Records the press time for the clickDelayMs check in update.
        pressTime = DialogService.getTimeMillis();
    }

    /**
     * When you press HELP
     */
    private void onHelpPressed() {
        GameManager.playClickSound();
        pendingHelp = true;
        inputEnabled = false;
    }

    /**
     * When you press MORE..
     */
    private void onMorePressed() {
        GameManager.playClickSound();
        inputEnabled = false;
        pendingMore = true;
    }

    /**
     * In the PLAY options : story button
     */
    private void onStoryPressed() {
        GameManager.playClickSound();
        // Mode 601 is stored now and read by the gameplay view after the loading transition to
        // view 211.
        ViewGamePlay.gameMode = 601;
        inputEnabled = false;
        pendingStory = true;
    }

    /**
     * In the PLAY options : survival button
     */
    private void onSurvivalPressed() {
        GameManager.playClickSound();
        // Mode 602 is the same value restartGame sets.
        ViewGamePlay.gameMode = 602;
        inputEnabled = false;
        pendingSurvival = true;
    }

    /**
     * In the PLAY options : sound button
     */
    private void toggleSound() {
        // Toggle sound and play menu music if enabled
        GameManager.playbackAllowed = !GameManager.playbackAllowed;
        // Music and click sounds follow the one playbackAllowed flag, so they are never out of
        // step after a toggle.
        GameManager.clickSoundAllowed = GameManager.musicAllowed = GameManager.playbackAllowed;
        GameManager.playClickSound();

        if (GameManager.musicAllowed) {
            GameManager.playMenuMusic();
        } else {
            GameManager.pauseMenuMusic();
        }
    }

    /**
     * Back press
     */
    private void onBackPressed() {
        GameManager.playClickSound();
        // Also used by handleBackPress; it returns to screen 501 only when update is on 502 or
        // 503.
        inputEnabled = false;
        pendingMainReturn = true;
    }

    /**
     * In the MORE options : first button pressed
     */
    private void onCreditsPressed() {
        GameManager.playClickSound();
        inputEnabled = false;
        pendingCredits = true;
    }

    /**
     * In the MORE options : second button pressed,
     * opens the store page
     */
    private void onFeedbackPressed() {
        GameManager.playClickSound();
        inputEnabled = false;
        pendingLink = true;
    }

    /**
     * In the MORE options : third button pressed,
     * opens the more apps page
     */
    private void onMoreGamesPressed() {
        GameManager.playClickSound();
        inputEnabled = false;
        pendingMoreApps = true;
    }

    /**
     * Shows the end ad and requests an exit if that ad is available,
     * otherwise asks the user to confirm quitting
     */
    public void showExitDialog() {
        GameManager.playClickSound();
        // When the "end" ad is available and no middle ad has played, the exit goes through the ad
        // and host's exitRequested; otherwise dialog 101 asks, answered in onUserSelection.
        if (AdHelper.isAdAvailable("end") && !GameManager.middleAdPlayed) {
            GameHost.instance.exitRequested = true;
            AdHelper.requestAd("end");
        } else {
            // The option order matters: onUserSelection treats result 0, "Yes", as confirming the
            // exit.
            DialogService.showDialog(101, "Exit", "Are you sure you want to quit?", new String[]{"Yes", "No"});
        }
    }

    /**
     * Static so it can be called without a menu instance. It sets mode 602 and level 0, goes to
     * view 200 and then disposes the menu music.
     */
    public static void restartGame() {
        GameManager.playClickSound();
        ViewGamePlay.gameMode = 602;
        LevelSettings.setLevel(0);
        GameManager.handleViewTransition(200);
        GameManager.disposeMenuMusic();
    }

    /**
     * Stores the view id and starts a thread that shows the loading indicator. The thread then
     * sets loadingComplete, which the next update turns into a transition to that view.
     */
    public void showLoadingScreen(int viewId) {
        pendingSceneId = viewId;
        Thread loadingThread = new Thread() {
            @Override
            public void run() {
                DialogService.showLoading(200);
                // Also set for the shop's view 210, not only when STORY was chosen.
                pendingStory = true;
                // Set last, so update does not start the transition until showLoading has
                // returned.
                loadingComplete = true;
            }
        };
        loadingThread.start();
    }

    @Override
    public int getStateId() {
        return 0;
    }
}
