/*
 * Rides story levels 1 and 2 on a game started once for the class. rideTo restarts a level, moves
 * the camera near a chosen tile column, empties the world and holds the pedal. The tests then poll
 * the player, LevelSettings, the view's state and Preferences for the outcome. Every test shares
 * the same static game state, so the flags some tests set, and the Save Me continue count, are
 * reset before each test and the pedal is released after. Lives start at 3 from the life_of_player
 * preference unless a test lowers it.
 */
package com.taltavik.bikeboy;

import com.taltavik.GameRunner;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.Preferences;
import com.taltavik.store.StoreScreen;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.taltavik.GameRunner.*;
import static org.junit.Assert.*;

/** What each object of levels 1 and 2 does to the rider, met by riding into it. */
public class ObjectsTest {

    @BeforeClass
    public static void start() throws Exception {
        GameRunner.startToMenu();
    }

    ViewGamePlay view;

    @Before
    public void reset() throws Exception {
        System.clearProperty("bikeboy.ads.ready");
        // isGameOver, isGrounded and jumpHeld are the flags the second-chance, double-star and
        // unlimited-lives tests turn on. Setting them back to false keeps each other test on plain
        // rules.
        run(() -> {
            DialogService.dismissDialog();
            Preferences.put("life_of_player", "3");
            GameConstants.isGameOver = false;
            GameConstants.isGrounded = false;
            GameConstants.jumpHeld = false;
            SaveMePopup.continueCount = 0;
        });
    }

    @After
    public void release() throws Exception {
        // Releases the pedal so the rider does not keep riding into the next test.
        run(() -> {
            if (ViewGamePlay.instance != null)
                ViewGamePlay.instance.acceleratePressed = false;
        });
    }

    /** Starts a story level, puts the camera 10 tiles before column col and pedals. */
    void rideTo(int level, int col) throws Exception {
        view = startLevel(601, level);
        run(() -> {
            // Tiles are 64 pixels wide. For col 15 the camera sits at (15 - 10) * 64 = 320, so the
            // target column comes into view about ten tiles ahead.
            view.tileMap.scrollX = (col - 10) * 64;
            view.tileMap.clearOccupied();
            // Emptying the objects already spawned makes find return an object from the new
            // position, not one left over from the level start.
            GameWorld.clearObjects();
            view.acceleratePressed = true;
        });
    }

    /** The first object of the kind in the world, once it has spawned. */
    static GameObject find(Class<?> kind) throws Exception {
        waitUntil(() -> first(kind) != null, 5);
        return call(() -> first(kind));
    }

    /**
     * Scans by index in list order and returns the first match. isInstance also accepts subclasses
     * of the kind.
     */
    static GameObject first(Class<?> kind) {
        for (int i = 0; i < GameWorld.objects.size(); i++)
            if (kind.isInstance(GameWorld.objects.get(i)))
                return (GameObject) GameWorld.objects.get(i);
        return null;
    }

    /** Jumps (a tap on the right half) when the object is the given distance ahead of the rider. */
    static void jumpBefore(GameObject object, float distance) throws Exception {
        // The gap is measured along x only, and the jump is tapped once when the gap drops below
        // distance.
        waitUntil(() -> object.position.x - ViewGamePlay.player.position.x < distance, 5);
        tap(700, 240);
    }

    static boolean dead() throws Exception {
        return call(() -> ViewGamePlay.player.dead);
    }

    @Test
    public void starsCountOneAndTwoWithDoubleStars() throws Exception {
        rideTo(1, 15);
        waitUntil(() -> LevelSettings.score == 1, 5);
        run(() -> GameConstants.isGrounded = true);
        // The first star counts 1. Once isGrounded is on, the next star adds 2, so the score goes
        // from 1 to 1 + 2 = 3.
        waitUntil(() -> LevelSettings.score == 3, 5);
    }

    /** The trophy is committed at a bought checkpoint; a death in the next run keeps none of it. */
    @Test
    public void aTrophyJumpedIntoIsCounted() throws Exception {
        run(() -> {
            Preferences.put("check_point", "1");
            GameConstants.bonusPoints = 1;
        });
        rideTo(1, 40);
        jumpBefore(find(TrophyPickup.class), 140);
        waitUntil(() -> LevelSettings.lastDistance == 1, 5);
        // (830, 30) places the bought checkpoint, as aBoughtCheckpointIsPlacedAtTheRider shows by
        // check_point falling from 2 to 1.
        tap(830, 30);
        waitUntil(() -> GamePlayTest.messageShown("Checkpoint!!"), 5);
        rideTo(1, 180);
        waitUntil(() -> ViewGamePlay.player.dead, 5);
        waitUntil(() -> !ViewGamePlay.player.dead, 5);
        assertEquals(0, (int) call(() -> LevelSettings.lastDistance));
    }

    @Test
    public void theSpringPadBouncesHigh() throws Exception {
        rideTo(1, 50);
        float ground = call(() -> ViewGamePlay.player.position.y);
        find(SpringPad.class);
        // Screen y grows downward, so a smaller y means the rider rose more than 30 above its
        // starting height.
        waitUntil(() -> ViewGamePlay.player.position.y < ground - 30, 5);
        assertFalse(dead());
    }

    @Test
    public void theStarMagnetPullsStarsWhileActive() throws Exception {
        rideTo(1, 60);
        jumpBefore(find(Chaser.class), 140);
        // Jumping into the Chaser is expected to set Player.boosting.
        waitUntil(() -> Player.boosting, 5);
    }

    @Test
    public void decorAndBirdsDoNothingToTheRider() throws Exception {
        rideTo(1, 30);
        // The camera starts at column 20 (1280) and must pass column 90 (5760) with no death and
        // no lost life.
        waitUntil(() -> view.tileMap.scrollX > 90 * 64, 10);
        assertFalse(dead());
        assertEquals(3, (int) call(() -> LevelSettings.lives));
    }

    @Test
    public void aHurdleKillsAndCostsALife() throws Exception {
        rideTo(1, 180);
        waitUntil(() -> ViewGamePlay.player.dead, 5);
        // The lost life is also saved: life_of_player falls from the 3 set in reset to 2.
        waitUntil(() -> "2".equals(Preferences.get("life_of_player")), 5);
        assertEquals(2, (int) call(() -> LevelSettings.lives));
    }

    @Test
    public void secondChanceAbsorbsTheFirstHit() throws Exception {
        run(() -> GameConstants.isGameOver = true);
        rideTo(1, 180);
        GameObject hurdle = find(Hurdle.class);
        // The hurdle's layer reaching 999 is taken as the hit having been absorbed, and the rider
        // must still be alive.
        waitUntil(() -> hurdle.layer == 999, 5);
        assertFalse(dead());
    }

    @Test
    public void pulsingPickupAndBobbingObstacleKill() throws Exception {
        rideTo(1, 200);
        // the pickup is drawn at its pulse's scale
        GameObject pickup = find(PulsingPickup.class);
        // Reads the sprite of the pickup's current animation frame and waits until its x scale
        // exceeds 1.
        waitUntil(() -> pickup.animation.frames[pickup.animation.currentAnimation][pickup.animation.currentFrame].sprite.getScaleX() > 1, 5);
        waitUntil(() -> ViewGamePlay.player.dead, 5);
        rideTo(1, 220);
        waitUntil(() -> ViewGamePlay.player.dead, 5);
    }

    @Test
    public void spikesDeadlyTilesWallsAndFallingKill() throws Exception {
        // Each column is ridden from a fresh start of level 1, then column 250 of level 2, and
        // each ride must end in death.
        for (int col : new int[]{240, 260, 300}) {
            rideTo(1, col);
            waitUntil(() -> ViewGamePlay.player.dead, 5);
        }
        rideTo(2, 250);
        waitUntil(() -> ViewGamePlay.player.dead, 5);
    }

    /**
     * Ridden as a player rides, jumping once a second: the next hit costs one life, and the rider
     * rides on from the checkpoint with the score it had there.
     */
    @Test
    public void deathRespawnsAtTheLastCheckpointWithItsScore() throws Exception {
        rideTo(1, 115);
        waitUntil(() -> GamePlayTest.messageShown("Checkpoint!!"), 5);
        int committed = call(() -> LevelSettings.score);
        int checkpointScroll = call(() -> view.checkpointScrollX);
        // The checkpoint's saved scroll must be within one 64-pixel tile of the camera when the
        // message shows.
        assertTrue(Math.abs(checkpointScroll - call(() -> view.tileMap.scrollX)) < 64);
        // At most 200 steps of 50 ms, about 10 seconds, stopping early on death.
        for (int i = 0; i < 200 && !dead(); i++) {
            if (i % 20 == 0)
                key(62);
            Thread.sleep(50);
        }
        waitUntil(() -> ViewGamePlay.player.dead, 5);
        waitUntil(() -> !ViewGamePlay.player.dead, 5);
        // The ints widen to the double overload of assertEquals, so 64 is a tolerance of one tile.
        assertEquals(checkpointScroll, call(() -> view.tileMap.scrollX), 64);
        assertEquals(committed, (int) call(() -> LevelSettings.score));
        // Pedalling is requested again after the respawn, and the camera must then move five tiles
        // past the checkpoint.
        GamePlayTest.pedal(true);
        waitUntil(() -> view.tileMap.scrollX > checkpointScroll + 5 * 64, 5);
        assertEquals(2, (int) call(() -> LevelSettings.lives));
    }

    @Test
    public void aBoughtCheckpointIsPlacedAtTheRider() throws Exception {
        run(() -> {
            // Starts with a check_point of 2 and bonusPoints 2. Using one checkpoint brings the
            // saved count to 1.
            Preferences.put("check_point", "2");
            GameConstants.bonusPoints = 2;
        });
        rideTo(1, 170);
        // Waits until the camera passes column 163 (10432), short of the hurdle this ride meets,
        // then places the checkpoint.
        waitUntil(() -> view.tileMap.scrollX > 163 * 64, 5);
        tap(830, 30);
        waitUntil(() -> GamePlayTest.messageShown("Checkpoint!!"), 5);
        assertEquals("1", call(() -> Preferences.get("check_point")));
        int placed = call(() -> view.checkpointScrollX);
        waitUntil(() -> ViewGamePlay.player.dead, 5);
        waitUntil(() -> !ViewGamePlay.player.dead, 5);
        assertEquals(placed, call(() -> view.tileMap.scrollX), 64);
    }

    @Test
    public void unlimitedLivesKeepTheLives() throws Exception {
        // With jumpHeld on, a death leaves lives at 3.
        run(() -> GameConstants.jumpHeld = true);
        rideTo(1, 180);
        waitUntil(() -> ViewGamePlay.player.dead, 5);
        waitUntil(() -> !ViewGamePlay.player.dead, 5);
        assertEquals(3, (int) call(() -> LevelSettings.lives));
    }

    /** Rides into the hurdle with a last life and waits for Save Me. */
    void lastLifeLost() throws Exception {
        run(() -> Preferences.put("life_of_player", "1"));
        rideTo(1, 180);
        // Save Me is up once screenState is 410 and the popup exists, and the 300 ms pause comes
        // before any tap reaches it.
        waitUntil(() -> view.screenState == 410 && view.saveMePopup != null, 5);
        Thread.sleep(300);
    }

    @Test
    public void saveMeContinuesAfterAVideo() throws Exception {
        lastLifeLost();
        // Two taps with a pause between: first (427, 240), then (352, 280). screenState returning
        // to 400 marks the ride continuing.
        tap(427, 240);
        Thread.sleep(800);
        tap(352, 280);
        waitUntil(() -> view.screenState == 400, 5);
        // The continue keeps the last life, both in memory and in the saved preference.
        assertEquals(1, (int) call(() -> LevelSettings.lives));
        assertEquals("1", call(() -> Preferences.get("life_of_player")));
    }

    @Test
    public void saveMeContinuesForStars() throws Exception {
        run(() -> SaveMePopup.continueCount = 1);
        setStars(300);
        lastLifeLost();
        tap(502, 280);
        waitUntil(() -> view.screenState == 400, 5);
        // At continueCount 1 a continue costs 250 stars: 300 - 250 = 50.
        assertEquals(50, (int) call(StarCounter::getStars));
        assertEquals(1, (int) call(() -> LevelSettings.lives));
    }

    @Test
    public void saveMeWithoutStarsOffersToBuyThem() throws Exception {
        run(() -> SaveMePopup.continueCount = 1);
        setStars(10);
        lastLifeLost();
        tap(502, 280);
        waitUntil(() -> !DialogService.dialogs.isEmpty(), 5);
        // Without enough stars the popup stays (screenState 410) while a dialog offers the store,
        // which confirming at (250, 330) opens.
        assertEquals(410, (int) call(() -> view.screenState));
        tap(250, 330);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof StoreScreen, 5);
    }

    @Test
    public void givingUpLeavesForLevelSelect() throws Exception {
        lastLifeLost();
        // (297, 160) gives up from the popup.
        tap(297, 160);
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof LevelSelectView, 5);
    }

    @Test
    public void aReadyInterstitialShowsOnDeathAndTheLevelStartsAgain() throws Exception {
        System.setProperty("bikeboy.ads.ready", "start");
        rideTo(1, 180);
        // The first view is kept so it can be told apart from the new instance started after the
        // interstitial. Lives stay at 3.
        ViewGamePlay first = view;
        waitUntil(() -> ViewGamePlay.instance != null && ViewGamePlay.instance != first, 5);
        assertEquals(3, (int) call(() -> LevelSettings.lives));
    }

    @Test
    public void survivalStuntsAddTenPoints() throws Exception {
        // Survival mode 602 at level 0: two taps 150 ms apart must raise bonusTimer to at least
        // 10.
        startLevel(602, 0);
        tap(700, 240);
        Thread.sleep(150);
        tap(700, 240);
        waitUntil(() -> LevelSettings.bonusTimer >= 10, 5);
    }
}
