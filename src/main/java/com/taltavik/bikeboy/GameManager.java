/*
 * Runs the game's start-up, asset loading, save data, sound, ads, in-app product cache and screen
 * switching, all through static state that other screens read and write. initGame must run first:
 * it registers an instance of this class as the ad listener, builds the skin maps that
 * getCurrentSkin and isCurrentSkin read, caches product text, and installs the splash view.
 * Screens then call handleViewTransition, which tears down the current screen and either calls
 * changeView at once or requests an ad. For a requested ad, the listener's onAdClosed finishes the
 * switch using the id stored in lastViewId.
 */
package com.taltavik.bikeboy;

import com.taltavik.ads.AdHelper;
import com.taltavik.gameplay.AdViewManager;
import com.taltavik.gameplay.GameState;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.SpriteFont;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.CloudDataStore;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.MusicTrack;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SoundEffect;
import com.taltavik.platform.Telemetry;
import com.taltavik.riextensions.admanager.AdListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.iap.IapBridge;
import com.taltavik.riextensions.iap.IapProduct;
import com.taltavik.riextensions.stats.PlayerStats;
import com.taltavik.riextensions.stats.StatsManager;
import com.taltavik.riextensions.utilities.DebugLogger;
import com.taltavik.riextensions.utilities.RenderThread;
import com.taltavik.riextensions.utilities.SdkConfig;
import com.taltavik.store.HelpScreen;
import com.taltavik.store.StoreManager;
import com.taltavik.store.StoreScreen;

public class GameManager extends AdHelper implements AdListener, StatsManager.Listener {

    public static boolean adsDisabled = false;
    public static String statusMessage = "";
    public static boolean sfxEnabledSetting = true;
    public static boolean clickSoundAllowed = true;
    public static boolean musicAllowed = false;
    public static boolean playbackAllowed = true; //Either music or click sound is allowed
    public static boolean preloadDone;
    public static boolean hasUuid;
    public static boolean interstitialReady;
    public static boolean viewChangePending;
    public static SoundEffect clickSound;
    public static String cachedText;
    public static int clickSoundLength;
    public static MusicTrack menuMusic;
    static boolean sessionStarted = false;
    public static int topScore;
    public static String userName;
    public static int defaultVolume = 50;
    public static boolean adShowing;
    public static SpriteFont scoreAboutFont;
    public static SpriteFont headingFont;
    public static SpriteFont gameplayFont;
    public static SpriteFont clearScreenFont;
    public static boolean noAdsMode = false;
    public static boolean testMode = false;
    public static SpriteFont clearScreenGrayFont;
    /**
     * Chooses what onRewardedVideoComplete grants: 2 continues the run, 1 grants nothing, and any
     * other value, -1 included, gives stars.
     */
    public static int pendingRewardType = -1;

    public static boolean loadingPending = false;
    public static int lastUnlockLevel;
    public static boolean skinsInitialized;
    public static KeyValueMap<Integer, Player.Skin> skinMap;
    public static KeyValueMap<Integer, Player.HatSkin> hatSkinMap;
    private static SoundEffect insufficientSound;
    /**
     * Screen id that onAdClosed opens after an ad; it stays -1 until the first
     * handleViewTransition stores an id.
     */
    private static int lastViewId = -1;

    public static void initGame() {
        // Registered before anything else, so that ad callbacks raised by the calls below reach
        // this class.
        registerAdListener(new GameManager());
        CloudDataStore.register();
        resetDefaults();
        testMode = false;
        loadingPending = false;

        insufficientSound = new SoundEffect(100, "Audio/pickUps/insufficient.ogg", 1);

        // Telemetry decides first, but noAdsMode, or testMode through noAdsMode, can force ads off
        // whatever it returns.
        adsDisabled = Telemetry.areAdsDisabled();

        if (testMode) {
            noAdsMode = true;
        }

        if (noAdsMode) {
            adsDisabled = true;
        }

        if (!adsDisabled) {
            AdManager.enableAds();
        } else {
            Log.logGame("...disableAds      . " + adsDisabled);
            AdManager.disableAds();
        }


        // Asks for the "start" and "video1" ads up front, so handleViewTransition and showVideoAd
        // can find them ready later.
        AdHelper.showAdWhenReady("start");
        AdHelper.showAdWhenReady("video1");
        new SpriteFont("Font/score_aboutcontent");

        // The maps are built before the star and store loading that follows, because
        // getCurrentSkin and isCurrentSkin read them.
        initHatSkinMap();
        initSkinMap();
        StarCounter.loadFont();
        StarCounter.loadStars();
        com.taltavik.store.StoreManager.registerItems();
        StoreManager.restoreItems();
        GameManager.loadLastUnlockLevel();
        cacheIapProducts();
        // This is set directly rather than through changeView, so com.taltavik.gameplay.GameManager.currentViewId is not
        // updated here.
        com.taltavik.gameplay.GameManager.currentCanvas = new SplashView();
        if (testMode)
            GameConstants.startingLevel=5;
    }

    private static void resetDefaults() {
        // Sets musicAllowed and interstitialReady to true, while resetState sets both to false, so
        // the values seen depend on which of the two ran last.
        preloadDone = false;
        playbackAllowed = true;
        clickSoundAllowed = true;
        musicAllowed = true;
        interstitialReady = true;
        defaultVolume = 50;
    }

    public static void resetState() {
        // Returns every static field to its first value and drops loaded fonts, sounds and music;
        // insufficientSound becomes null, so playInsufficientSound needs initGame to run again
        // afterwards.
        viewChangePending = false;
        adsDisabled = false;
        scoreAboutFont = null;
        gameplayFont = null;
        headingFont = null;
        clearScreenFont = null;
        clearScreenGrayFont = null;
        clickSound = null;
        menuMusic = null;
        userName = null;
        statusMessage = "";
        cachedText = null;
        sfxEnabledSetting = true;
        hasUuid = false;
        playbackAllowed = true;
        clickSoundAllowed = true;
        musicAllowed = false;
        topScore = 0;
        clickSoundLength = 0;
        interstitialReady = false;
        sessionStarted = false;
        defaultVolume = 50;
        lastUnlockLevel = 0;
        pendingRewardType = -1;
        skinsInitialized = false;
        skinMap = new KeyValueMap<>();
        hatSkinMap = new KeyValueMap<>();
        insufficientSound=null;
        lastViewId = -1;
        middleAdPlayed = false;
    }

    /**
     * Tears down the current view, then either switches at once or requests an ad. When an ad is
     * requested, changeView is not called here; onAdClosed later passes lastViewId to
     * changeView.
     */
    public static void handleViewTransition(int nexViewId) {
        middleAdPlayed = false;
        if(!testMode) {
            // Outside test mode, only the first ad view in the list is dismissed.
            if (AdViewManager.adViews.size() > 0) AdViewManager.adViews.get(0).dismiss();
        }
        GameState oldView = null;
        try {
            // The canvas is set to null before onExit runs, and all bitmaps are freed afterwards.
            // A failure in either step is only printed, so the new screen is still chosen.
            if (com.taltavik.gameplay.GameManager.currentCanvas != null) {
                oldView = com.taltavik.gameplay.GameManager.currentCanvas;
                com.taltavik.gameplay.GameManager.currentCanvas = null;
                oldView.onExit();

                Bitmap.disposeAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored before any ad request, because onAdClosed reads this id to finish the switch.
        lastViewId = nexViewId;
        // Leaving gameplay for id 201 (MainMenuView) shows the "start" ad if it is loaded, else
        // the "middle" ad, which also sets middleAdPlayed. Only when neither is loaded does the
        // switch happen at once.
        if((oldView!=null) && (oldView instanceof ViewGamePlay) && nexViewId== 201){
            if (isAdAvailable("start")) {
                requestAd("start");
            } else if(isAdAvailable("middle")){
                middleAdPlayed = true;
                requestAd("middle");
            } else {
                changeView(nexViewId);
            }

        } else if((nexViewId == 200)) {
            if (isAdAvailable("start")) {
                requestAd("start");
                AdHelper.showAdWhenReady("middle");
                AdHelper.showAdWhenReady("end");
            } else if((isAdLoading("start")) || (isAdLoading("middle")) || (isAdAvailable("middle"))) {
                changeView(nexViewId);
            } else {
                AdHelper.showAdWhenReady("middle");
                changeView(nexViewId);
            }

        }else changeView(nexViewId);
    }

    public static void changeView(int nextViewId) {
        try {
            // Closes a dialog left open by an earlier step before the new screen is built.
            if (viewChangePending) {
                viewChangePending = false;
                DialogService.dismissDialog();
            }

            // Set before the constructor runs, so the new screen can read its own id. An id not in
            // the switch, such as -1, changes this value but leaves currentCanvas as it was.
            com.taltavik.gameplay.GameManager.currentViewId = nextViewId;

            switch (nextViewId) {
                case 200:
                    com.taltavik.gameplay.GameManager.currentCanvas = new ViewGamePlay();
                    break;
                case 201:
                    com.taltavik.gameplay.GameManager.currentCanvas = new MainMenuView();
                    break;
                case 202:
                    com.taltavik.gameplay.GameManager.currentCanvas = new SplashView();
                    break;
                case 203:
                    com.taltavik.gameplay.GameManager.currentCanvas = new HelpView();
                    break;
                case 204:
                    com.taltavik.gameplay.GameManager.currentCanvas = new LevelSelectView();
                    break;
                case 206:
                    com.taltavik.gameplay.GameManager.currentCanvas = new AboutView();
                    break;
                case 207:
                    com.taltavik.gameplay.GameManager.currentCanvas = new ScoresView();
                    break;
                case 208:
                    com.taltavik.gameplay.GameManager.currentCanvas = new TitleView();
                    break;
                case 210:
                    com.taltavik.gameplay.GameManager.currentCanvas = new StoreScreen();

                    break;
                case 211:

                    // The flag is set before the store screen is built, and characterView is
                    // selected after, so it opens on characters rather than on the default view.
                    StoreScreen.isTransitioning = true;
                    com.taltavik.gameplay.GameManager.currentCanvas = new StoreScreen();
                    StoreScreen.setView(StoreScreen.characterView);
                    break;
                case 212:
                    com.taltavik.gameplay.GameManager.currentCanvas = new TapToContinueScreen();
                    break;
                case 213:
                    com.taltavik.gameplay.GameManager.currentCanvas = new HelpScreen();
                    break;
            };
        } catch (Exception e) {
            e.printStackTrace();
            DialogService.showError("changeView", e);
        }
    }

    public static boolean isCurrentSkin(int skinId) {
        // Because && binds tighter than ||, this is true if the id maps to the current body skin
        // or to the current hat. The keys in the two maps do not overlap (0–3, 33 and 34 against
        // 10, 27 and 29–32), so an id can match only one of them.
        return skinMap.get(skinId) != null && skinMap.get(skinId) == getCurrentSkin() || hatSkinMap.get(skinId) != null && hatSkinMap.get(skinId) == getCurrentHatSkin();
    }

    public static int scaleWidth(float w) {
        // Turns a percentage of the screen width into pixels. The product is cast before the
        // integer division, so 800 px at 12.5 gives (int) 10000.0 / 100 = 100.
        return (int) (com.taltavik.gameplay.GameManager.screenWidth * w) / 100;
    }

    public static int scaleHeight(float w) {
        return (int) (com.taltavik.gameplay.GameManager.screenHeight * w) / 100;
    }

    public static int percentRatio(int rectw, int width) {
        // Integer percentage with truncation, e.g. 200 of 800 gives 25, and 199 of 800 gives 24. A
        // width of 0 throws ArithmeticException.
        return rectw * 100 / width;
    }

    public static int percentValue(int per, int rectw) {
        // Inverse of percentRatio: 25 percent of 800 gives 200. The multiply happens before the
        // divide, so small values are not rounded down to 0 first.
        return ((per * rectw) / 100);
    }

    public static void showRewardVideo() {
        showVideoAd(null, 1);
    }

    public static void showVideoAd(Object owner, int delay) {
        // With no network, a caller that passes an owner gets a floating in-game message, and one
        // without an owner gets a dialog.
        if (!GameManager.isInternetAvailable()) {
            if (owner != null) {
                GameWorld.messageQueue.enqueue("Connect To Internet ", 1500, new Vector3(com.taltavik.gameplay.GameManager.screenWidth / 2, com.taltavik.gameplay.GameManager.screenHeight / 2), new Vector3(0.0f, -1000.0f), true, 1);
            } else {
                DialogService.showMessage("No Internet Connection", "Please Connect to Internet");
            }
            return;
        }

        // Tries "video1" and then "video2". After one is shown, the other is requested so the next
        // call finds it ready. If neither is ready, only "video1" is requested and the player is
        // told none is available.
        if (AdManager.isAdReady("video1")) {
            Log.logGame("//**  Showing video1");
            AdManager.showAd("video1");

            // Prefetch
            AdManager.cacheAd("video2");

        }else if(AdManager.isAdReady("video2")){
            Log.logGame("//** Showing video2");
            AdManager.showAd("video2");

            // Prefetch
            AdManager.cacheAd("video1");

        } else{
            // Prefetch
            AdManager.cacheAd("video1");

            playClickSound();
            DialogService.showMessage("No Video", "Sorry No Video Available try after sometime");
        }
    }

    private static boolean isInternetAvailable() {
        return RenderThread.isNetworkAvailable();
    }

    public static void preloadAssets() {
        try {
            SplashView.setProgress(5);
            Log.logGame("PRELOAD: 1");
            sfxEnabledSetting = DialogService.isSoundEnabled();
            clickSoundLength = SoundEffect.getLength("/Audio/click.wav");
            // The click sound is loaded only if its length is above 5 and the setting is on;
            // otherwise clickSound stays null, and playClickSound does nothing.
            if (clickSoundLength > 5 && DialogService.isClickSoundEnabled())
                clickSound = new SoundEffect(100, "/Audio/click.wav", 1); //load only if click sound length > 5 and click sound is enabled

            SplashView.setProgress(10);
            Log.logGame("PRELOAD: 2");
            // Must run before loadSaveData. A missing key would add the text "null" to the joined
            // save string, because Java string concatenation renders null that way.
            ensureSaveDefaults();
            loadSaveData();
            SplashView.setProgress(20);

            Log.logGame("PRELOAD: 3");
            SplashView.setProgress(40);
            Log.logGame("PRELOAD: 4");
            scoreAboutFont = new SpriteFont("/Font/score_aboutcontent");

            SplashView.setProgress(55);
            Log.logGame("PRELOAD: 5");

            SplashView.setProgress(65);
            Log.logGame("PRELOAD: 6");
            headingFont = new SpriteFont("/Font/heading_about");
            SplashView.setProgress(85);
            Log.logGame("PRELOAD: 7");

            SplashView.setProgress(95);
            Log.logGame("PRELOAD: 8");
            SplashView.setProgress(100);
            // Reached only when every step succeeds; an exception skips it and shows an error
            // dialog instead.
            DialogService.onLoadingComplete();

        } catch (Exception e) {
            Log.logGame("EXCEPTION :");
            e.printStackTrace();
            DialogService.showError("com.taltavik.bikeboy.GameManager.cs -> preload()", e);
        }
    }

    public static void loadGameplayFonts() {
        gameplayFont = new SpriteFont("Font/font_gameplay");
        clearScreenFont = new SpriteFont("Font/font_clear_screen");
        clearScreenGrayFont = new SpriteFont("Font/font_clearscreen_gray");
    }

    public static void unloadGameplayFonts() {
        gameplayFont = null;
        clearScreenFont = null;
        clearScreenGrayFont = null;
    }

    public static void playClickSound() {
        if (clickSoundAllowed && clickSound != null)
            clickSound.play();
    }

    private static void ensureSaveDefaults() {
        // Each slot gets a default only when it is missing. The defaults give slots s0–s3 ten
        // characters each and s4 one, so the joined string built by loadSaveData is 41 characters
        // long.
        if (Preferences.get("s0") == null)
            Preferences.put("s0", " 000000000");

        if (Preferences.get("s1") == null)
            Preferences.put("s1", "0000000000");

        if (Preferences.get("s2") == null)
            Preferences.put("s2", "0000000000");

        String s3 = Preferences.get("s3");
        if (s3 == null) {
            Preferences.put("s3", "0000000000");
        } else if (s3.length() == 1) {
            Preferences.put("s3", s3 + "000000000");
        }
        if (Preferences.get("s4") == null)
            Preferences.put("s4", "0");

        // The name and the score are seeded together, keyed only on the name being missing.
        if (Preferences.get("userName") == null) {
            Preferences.put("userName", "player");
            Preferences.put("topScore", "0");
        }

        // Only records whether a UUID was ever saved; the value is not read here.
        hasUuid = (Preferences.get("UUID") != null);
    }

    public static void loadSaveData() {
        // Joins the five slots in order into one buffer for LevelSettings, so the slot order
        // decides where each part of the level data sits.
        String entireSave = "";
        entireSave += Preferences.get("s0");
        entireSave += Preferences.get("s1");
        entireSave += Preferences.get("s2");
        entireSave += Preferences.get("s3");
        entireSave += Preferences.get("s4");

        Log.logGame("Fetching level data: " + entireSave);
        Log.logGame("data length: " + entireSave.length());

        LevelSettings.textBuffer = new StringBuilder(entireSave);

        userName = Preferences.get("userName");
        // Defaults to 0 when missing, but a stored value that is not a number throws
        // NumberFormatException out of this method.
        topScore = Integer.parseInt(Preferences.get("topScore", "0"));

        Log.logGame("Fetched: " + "userName: " + userName + ", topScore: " + topScore);

        StarCounter.loadStars();

        loadLastUnlockLevel();
    }

    public static void setLastUnlockLevel(int level) {
        // Writes the level to storage and then to memory, so a later loadLastUnlockLevel reads the
        // same value back.
        Preferences.put("lastUnlockLevel", level + "");
        lastUnlockLevel = level;
    }

    public static void loadLastUnlockLevel() {
        // With nothing saved, the unlock level starts at 2.
        lastUnlockLevel = Integer.parseInt(Preferences.get("lastUnlockLevel", "2"));
    }

    public static void saveTopScore(int score) {
        Log.logGame("Saving score: " + score);
        Preferences.put("topScore", score + "");
    }

    public static void saveUserName() {
        Log.logGame("Saving username: " + userName);
        Preferences.put("userName", userName);
    }

    public static void disposeMenuMusic() {
        if (menuMusic != null) {
            // Paused before it is freed and then set to null, so startMenuMusic will build a new
            // track.
            menuMusic.pause();
            menuMusic.dispose();
            menuMusic = null;
        }
    }

    public static void startMenuMusic() {
        // Builds the track only once. It plays right away only when musicAllowed is set; otherwise
        // playMenuMusic or resumeMenuMusic must start it later.
        if (menuMusic == null) {
            menuMusic = new MusicTrack(100, "/Audio/menu.ogg", -1);
            if (musicAllowed)
                menuMusic.play();
        }
    }

    public static void playMenuMusic() {
        if (musicAllowed && menuMusic != null)
            menuMusic.play();
    }

    public static void pauseMenuMusic() {
        if (menuMusic != null)
            menuMusic.pause();
    }

    public static void stopMenuMusic() {
        if (menuMusic != null)
            menuMusic.stop();
    }

    public static void resumeMenuMusic() {
        if (musicAllowed && menuMusic != null)
            menuMusic.resume();
    }

    public static void updatePlaybackAllowed() {
        // Derived from the other two flags, so it is out of date until this runs after either one
        // changes.
        playbackAllowed = musicAllowed || clickSoundAllowed;
    }

    @Override
    public void onAdShown() {
        adShowing = true;
        Log.log("onadshown", (short) 1);
    }

    @Override
    public void onAdClosed() {
        adShowing = false;
        Log.log("return", (short) 1);
        // Finishes the switch that handleViewTransition began when it requested an ad instead of
        // calling changeView.
        changeView(lastViewId);
    }

    @Override
    public void onRewardedVideoComplete() {
        adShowing = false;
        // The type is cleared before the reward is applied, so one video cannot grant the same
        // reward twice.
        if (pendingRewardType == 2) {
            pendingRewardType = -1;
            SaveMePopup.continueCount++;
            SaveMePopup.continueGame();
        } else if (pendingRewardType == 1) {
            pendingRewardType = -1;
        } else {
            // Reached when no reward type is pending, e.g. after showRewardVideo: grants 20 stars,
            // saves them, and thanks the player.
            StarCounter.addStars(20);
            StarCounter.saveStars();
            DialogService.showMessage("Thank You", "You received 20 Stars");
        }
    }

    @Override
    public void onRewardedVideoSkipped() {
        adShowing = false;
    }

    @Override
    public void onAdEvent(String event) {

    }

    @Override
    public void onAdError(String event) {

    }

    @Override
    public void onConfigReceived(SdkConfig response) {

        if (!testMode) AdViewManager.applyConfig(response);
    }

    @Override
    public void onAdLoaded() {
        if (!testMode) AdViewManager.onAdLoaded();
    }

    public static void onAdDownloadFailed(String adId) {
        Log.logGame("Ad download failed ");
        // Passes the ad id to the current screen, if any; a failed download goes to onStringSent,
        // and a completed one to onStringReceived.
        if (com.taltavik.gameplay.GameManager.currentCanvas != null)
            com.taltavik.gameplay.GameManager.currentCanvas.onStringSent(adId);
    }

    public static void onAdDownloaded(String adId) {
        Log.logGame("!!! game Download completed for ad " + adId);

        if (com.taltavik.gameplay.GameManager.currentCanvas != null)
            com.taltavik.gameplay.GameManager.currentCanvas.onStringReceived(adId);
    }

    @Override
    public void onPlayerStatsReceived(PlayerStats response) {
        Log.logGame("<< Player Stats >> " + response);
    }

    public static void reportAdEvent(String id, int value) {
        StatsManager.reportEvent(id, value);
    }

    public static void reportAdAction(String id) {
        StatsManager.reportAction(id);
    }

    public static void playInsufficientSound(){

        // Gated by the click-sound setting rather than a separate effects setting.
        if (GameManager.clickSoundAllowed) {
            insufficientSound.play();
        }
    }
    public static boolean middleAdPlayed = false;

    public static boolean purchaseCheckDone = false;
    public static boolean iapStarted = false;
    public static void cacheIapProducts() {
        // Seeds each product with five @-separated fields. The background fetch below keeps the
        // first three stored fields and replaces the last two with the store's values.
        Preferences.put("star_pack_1", "Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@Get 1000 Stars.@$\u00a02.00@USD");
        Preferences.put("star_pack_2", "Fruit Pack Medium (Jungle Adventures 2)@fruit_pack_2@Get 1800 Stars.@$\u00a03.00@USD");
        Preferences.put("star_pack_3", "Fruit Pack Large (Jungle Adventures 2)@fruit_pack_3@Get 3500 Stars.@$\u00a05.00@USD");
        Preferences.put("star_pack_4", "Fruit Pack Extra Large (Jungle Adventures 2)@fruit_pack_4@Get 8000 Stars.@$\u00a010.00@USD");
        Preferences.put("star_pack_5", "Fruit Pack Extra Large1 (Jungle Adventures 2)@fruit_pack_5@Get 20000 Stars.@$\u00a020.00@USD");
        Preferences.put("star_pack_6", "Fruit Pack Extra Large2 (Jungle Adventures 2)@fruit_pack_6@Get 50000 Stars.@$\u00a030.00@USD");
        Preferences.put("star_pack_7", "Fruit Pack Extra Large3(Jungle Adventures 2)@fruit_pack_7@Get 100000 Stars.@$\u00a050.00@USD");
        Preferences.put("star_pack_8", "Fruit Pack Extra Large4(Jungle Adventures 2)@fruit_pack_8@Get 1000000 fruits.@$\u00a050.00@USD");

        Preferences.put("combo_pack_1", "ComboPack1 (Jungle Adventures 2)@bundle_pack_1@Get Eddie + 2 extra lives + 2 Check points + 500 Stars.@$\u00a02.99@ USD");
        Preferences.put("combo_pack_2", "ComboPack2 (Jungle Adventures 2)@bundle_pack_2@Get EMO-NInja + Beanie + Helmet + 5 extra lives + 5 Check points  + 2000 Stars.@$\u00a07.99@ USD");
        Preferences.put("combo_pack_3", "ComboPack3 (Jungle Adventures 2)@bundle_pack_3@Get Diva + Hybrid + Spiker + Wind-sheild +Unlimited lives  +  5 Check point + 4000 fruits.@$\u00a09.99@ USD");

        Preferences.put("remove_ads", "Remove Ads@Remove Ads@Remove all advertisements from the game and play without any ads.@$\u00a01.00@USD");
        Preferences.put("unlimited_lives", "Unlimited Lifes @unlimited_lives@Gives you infinite number of lives.@$\u00a02.00@USD");
        Preferences.put("double_stars", "Double Star@double_stars@Get 2 stars for each star you collect.@$\u00a01.00@USD");
        Preferences.put("mega_sale", "Mega Sale @mega_sale@All star prices in the shop down 50%@$\u00a02.00@USD");
        Preferences.put("second_chance", "Second Chance @second_chance@saves you from first crash everytime.@$\u00a02.00@USD");

        Preferences.put("skin_3", "Skin_3 @skin_3@Play as Emo-NiNja@$\u00a02.00@USD");
        Preferences.put("skin_5", "Skin_5 @skin_5@Play as Diva.@$\u00a02.00@USD");
        Preferences.put("hat_2", "Hat_2 @hat_2@Buy Helmet @$\u00a01.00@USD");
        Preferences.put("hat_4", "Hat_4 @hat_4@Buy Wind-Sheild.@$\u00a01.00@USD");


        Thread iapThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Set when the thread starts work, not when the fetch has finished.
                    iapStarted = true;
                    String products[] = new String[]{
                            "star_pack_1",
                            "star_pack_2",
                            "star_pack_3",
                            "star_pack_4",
                            "star_pack_5",
                            "star_pack_6",
                            "star_pack_7",
                            "star_pack_8",
                            "combo_pack_1",
                            "combo_pack_2",
                            "combo_pack_3",
                            "remove_ads",
                            "unlimited_lives",
                            "double_stars",
                            "mega_sale",
                            "second_chance",
                            "skin_3",
                            "skin_5",
                            "hat_2",
                            "hat_4",
                    };
                    IapProduct[] productList = IapBridge.fetchProducts(products);

                    Log.logGame("**IAP** IAP_PRODUCT  " + productList.length + "   ");
                    for (int i = 0 ; i < productList.length; i ++)
                    {
                        String iapDescription = productList[i].getDetails();
                        String[] details = iapDescription.split("@");

                        // The saved text is looked up by the product id the store returns, so that
                        // id must be one of the keys seeded above for split to have text to work
                        // on.
                        String savedDescription = Preferences.get(productList[i].productId,null);
                        String[] savedDetails = savedDescription.split("@");

                        String newDescription = savedDetails[0] +"@" + savedDetails[1] +"@" + savedDetails[2]+"@" + details[3] + "@" + details[4];
                        DebugLogger.log("Product description added : " + newDescription);
                        Preferences.put(productList[i].productId, newDescription);

                    }

                    Log.logGame("**IAP** Iap Caching successful  " + productList.length + "   ");
                    // Disposes an open star-pack view so that it is rebuilt with the new prices.
                    // Any error in this thread is only logged, and the seeded text stays in place.
                    if(StoreScreen.starPackView!=null)
                    {
                        Log.logGame("**IAP** Iap Caching Refreshing successful ");
                        StoreScreen.starPackView.dispose();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.logGame("*-*- Error While refreshing IAP cache");
                }
            }
        });

        iapThread.start();
    }

    private static void initSkinMap() {
        // Keys are the item ids used in storage and in the store; body skins 4 and 5 sit at ids 33
        // and 34.
        skinMap = new KeyValueMap<>();
        skinMap.put(0, Player.Skin.SKIN_0);
        skinMap.put(1, Player.Skin.SKIN_1);
        skinMap.put(2, Player.Skin.SKIN_2);
        skinMap.put(3, Player.Skin.SKIN_3);
        skinMap.put(33, Player.Skin.SKIN_4);
        skinMap.put(34, Player.Skin.SKIN_5);
    }

    private static void initHatSkinMap() {
        hatSkinMap = new KeyValueMap<>();
        hatSkinMap.put(10, Player.HatSkin.NO_CAP);
        hatSkinMap.put(27, Player.HatSkin.VOILET);
        hatSkinMap.put(32, Player.HatSkin.BLACK);
        hatSkinMap.put(29, Player.HatSkin.RED);
        hatSkinMap.put(30, Player.HatSkin.GREEN);
        hatSkinMap.put(31, Player.HatSkin.YELLOW);
    }

    public static Player.Skin getCurrentSkin() {
        Player.Skin skinToReturn;
        // 99 marks "nothing stored". In that case item 0 is handed to StoreManager.buyItem and
        // SKIN_0 is returned; otherwise the stored id is looked up in skinMap.
        int skinInt = Integer.parseInt(Preferences.get("PLAYER_SKIN_STORAGE", "99"));

        if (skinInt == 99) {
            StoreManager.buyItem(0, null);
            skinToReturn = Player.Skin.SKIN_0;
        } else {
            skinToReturn = skinMap.get(Integer.parseInt(Preferences.get("PLAYER_SKIN_STORAGE", "0")));

        }

        return skinToReturn;
    }

    public static Player.HatSkin getCurrentHatSkin() {
        Player.HatSkin hatSkinToReturn;
        int hatSkinInt = Integer.parseInt(Preferences.get("PLAYER_HAT_SKIN_STORAGE", "99"));

        // Same pattern as getCurrentSkin: with no stored hat, item 10 goes through
        // StoreManager.buyItem and NO_CAP is returned.
        if (hatSkinInt == 99) {
            StoreManager.buyItem(10, null);
            hatSkinToReturn = Player.HatSkin.NO_CAP;
        } else {
            hatSkinToReturn = hatSkinMap.get(Integer.parseInt(Preferences.get("PLAYER_HAT_SKIN_STORAGE", "27")));
        }

        return hatSkinToReturn;
    }
}
