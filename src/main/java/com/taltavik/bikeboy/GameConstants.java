/*
 * Shared mutable game state and fixed ids. It holds run counters and flags, tuning values, boxed
 * sound ids, and animation ids resolved once at class initialization. In the static block,
 * player-rig animation ids come from MathUtils.pushState and the other names from
 * DialogService.getAnimationId. Java runs static initializers top to bottom, so fields declared
 * above the block, such as baseSpeed, are set before it runs. The arrays below the block are built
 * after it. Nothing in this class resets the counters between runs.
 */
package com.taltavik.bikeboy;

import com.taltavik.platform.DialogService;
import com.taltavik.gameplay.MathUtils;

public class GameConstants {
    /**
     * Plain statics read and written by other classes. They start at Java defaults (0, 0f, false)
     * unless given a value here.
     */
    public static int pendingBonus;
    public static float speedBoost;

    public static int lives;
    public static int coinsCollected;
    public static int starsCollected;
    public static boolean jumpHeld;
    public static boolean isGrounded;
    /**
     * Read once when speedLevels is built. Changing baseSpeed later leaves speedLevels[0] at 7.
     */
    public static float baseSpeed = 7;
    public static int bonusPoints = 0;
    public static int distance = 0;
    public static int groundLevel = 410;

    /**
     * The 11 is replaced in the static block by the id returned for "idle", so after class
     * initialization it holds that id.
     */
    public static int animIdle = 11;
    /**
     * Sound ids, kept as boxed Integer objects because SoundManager keys its sounds by Object.
     * Nothing loads a sound under the objectType ids.
     */
    public static Object SOUND_JUMP = 701;
    /**
     * Autoboxing stores the results of Integer.valueOf. These values lie above the -128 to 127
     * range Java guarantees to cache, so they must be compared with equals rather than ==, as an
     * Object-keyed map does.
     */
    public static Object SOUND_DIE = 703;
    public static Object objectTypeF = 704;
    public static Object objectTypeG = 705;
    public static Object SOUND_RAILING = 706;
    public static Object objectTypeI = 707;
    public static Object SOUND_CHECKPOINT = 709;
    public static Object objectTypeK = 710;
    public static Object SOUND_JUMP_STUNT = 711;
    public static Object objectTypeM = 713;
    public static Object objectTypeN = 714;
    public static Object SOUND_WHISTLE = 715;
    public static Object objectTypeP = 716;
    public static Object SOUND_CAR_HORN = 717;
    public static Object objectTypeR = 718;
    public static Object objectTypeS = 719;
    public static Object objectTypeT = 720;
    public static Object objectTypeU = 721;
    public static Object SOUND_STAR = 730;
    public static Object SOUND_SPRING = 731;
    public static Object SOUND_BIRD_FLYING = 732;
    public static Object SOUND_TROPHY = 733;
    public static Object SOUND_BOULDER = 734;
    public static Object SOUND_COW = 735;
    public static Object SOUND_CROW = 736;
    public static Object SOUND_KID = 737;
    public static Object SOUND_FAIL_SCREEN = 738;
    public static Object SOUND_HIGHSCORE = 739;
    public static Object SOUND_THREE_STARS = 740;

    public static int maxSpeed = 50;

    /**
     * Starts false at class initialization. Only other classes assign it.
     */
    public static boolean isGameOver = false;

    /**
     * Each of these is set once in the static block from the pushState call for its name, and is 0
     * before that.
     */
    public static int animSpawnIdle;
    public static int animSpawnStart;
    public static int animSpawnIdle2;
    public static int animSpawnSinging;
    public static int animPedalling;

    public static int animDie;

    public static int animAwesomePunk;
    public static int animBackflip;
    public static int animEagleFly;
    public static int animFly;
    public static int animFrontflip;
    public static int animNoHands;
    public static int animRollerCoaster;
    public static int animSuperflip;
    public static int animSuperman;
    public static int animTailwhip;

    public static int animJump;
    public static int animJumpBack;
    public static int animLanding;
    public static int animHorizontalStunt1;
    public static int animHorizontalStunt2;
    public static int animHorizontalStunt3;
    public static int animHorizontalStunt4;
    public static int animHorizontalStunt5;
    public static int animHorizontalStunt6;
    public static int animUpSlopeStunt1;
    public static int animUpSlopeStunt2;
    public static int animUpSlopeStunt3;
    public static int animDownSlopeStunt1;
    public static int animDownSlopeStunt2;
    public static int animDownSlopeStunt3;
    public static int animDownSlopeStunt4;
    public static int animSittingPedalling;


    public static int animRun;
    public static int animAngry;
    public static int animExpandingWings;
    public static int animFlying;
    public static int animSit;
    public static int animBoulderRolling;
    public static int animCrowFlying;
    public static int animSleeping2;

    /**
     * Blank finals must be assigned exactly once, which the static block does. Adding one here
     * requires adding its assignment there.
     */
    public static final int animTresureBigStand;
    public static final int animTresureBigOpen;
    public static final int animTresureBigOpenWobble;
    public static final int animWatch;
    public static final int animTvFruit;
    public static final int animLoading;

    public static final int animDoubleCandies;

    public static final int animTvFruitAlt;

    static{
        // clearStates is called before any pushState call. Each pushState call returns the id
        // stored in the matching field.
        MathUtils.clearStates();

        animSpawnIdle = MathUtils.pushState("spawnIdle");
        animSpawnStart = MathUtils.pushState("spawnStart");
        animSpawnIdle2 = MathUtils.pushState("spawnidle2");
        animSpawnSinging = MathUtils.pushState("spawnSinging");
        animPedalling = MathUtils.pushState("pedalling-final");
        animDie = MathUtils.pushState("die");
        animAwesomePunk = MathUtils.pushState("awesomePunk");
        animBackflip = MathUtils.pushState("backflip");
        animEagleFly = MathUtils.pushState("eagleFly");
        animFly = MathUtils.pushState("fly");
        animFrontflip = MathUtils.pushState("frontflip");
        animNoHands = MathUtils.pushState("nohands");
        animRollerCoaster = MathUtils.pushState("roller coaster");
        animSuperflip = MathUtils.pushState("superflip");
        animSuperman = MathUtils.pushState("superman");
        animTailwhip = MathUtils.pushState("tailwhip");
        animJump = MathUtils.pushState("jump");
        animJumpBack = MathUtils.pushState("jumpBack");
        animLanding = MathUtils.pushState("landing");
        // Reassigns animIdle, replacing its initial 11.
        animIdle = MathUtils.pushState("idle");
        animHorizontalStunt1 = MathUtils.pushState("horizontalStunt1");
        animHorizontalStunt2 = MathUtils.pushState("horizontalStunt2");
        animHorizontalStunt3 = MathUtils.pushState("horizontalStunt3");
        animHorizontalStunt4 = MathUtils.pushState("horizontalStunt4");
        animHorizontalStunt5 = MathUtils.pushState("horizontalStunt5");
        animHorizontalStunt6 = MathUtils.pushState("horizontalStunt6");
        animUpSlopeStunt1 = MathUtils.pushState("upSlopeStunt1");
        animUpSlopeStunt2 = MathUtils.pushState("upSlopeStunt2");
        animUpSlopeStunt3 = MathUtils.pushState("upSlopeStunt3");
        animDownSlopeStunt1 = MathUtils.pushState("downSlopeStunt1");
        animDownSlopeStunt2 = MathUtils.pushState("downSlopeStunt2");
        animDownSlopeStunt3 = MathUtils.pushState("downSlopeStunt3");
        animDownSlopeStunt4 = MathUtils.pushState("downSlopeStunt4");
        animSittingPedalling = MathUtils.pushState("sittingPedalling");

        // Animations outside the player rig are resolved by name through DialogService instead of
        // pushState.
        animRun = DialogService.getAnimationId("run");
        animAngry = DialogService.getAnimationId("angry");
        animBoulderRolling = DialogService.getAnimationId("boulderRolling");
        animCrowFlying = DialogService.getAnimationId("crowFlying");
        animSleeping2 = DialogService.getAnimationId("sleeping2");
        animExpandingWings = DialogService.getAnimationId("expanding_wings");
        animFlying = DialogService.getAnimationId("flying");
        animSit = DialogService.getAnimationId("sit");

        animTresureBigStand = DialogService.getAnimationId("tresureBigStand");
        animTresureBigOpen = DialogService.getAnimationId("tresureBigOpen");
        animTresureBigOpenWobble = DialogService.getAnimationId("tresureBigOpenWobble");
        animWatch = DialogService.getAnimationId("watch");
        animTvFruit = DialogService.getAnimationId("tvFruit");
        animLoading = DialogService.getAnimationId("loading");

        animDoubleCandies = DialogService.getAnimationId("doubleCandies");

        // Looked up by the same name, "tvFruit", as animTvFruit above.
        animTvFruitAlt = DialogService.getAnimationId("tvFruit");
    }

    public static final int[] scoreThresholds = { 0, 10, 20, 50, 100 };
    public static float[] speedMultipliers  = {
            1.0f,
            0.9f,
            0.8f,
            0.75f,
            0.7f,
            0.65f
    };

    /**
     * Built after the static block, with baseSpeed already 7. Indices 0 to 5 hold 7, 9, 10, 11, 12
     * and 13.
     */
    public static float[] speedLevels = {
            baseSpeed*1.0f,
            9f,
            10,
            11f,
            12f,
            13f
    };

    public static String lifeOfPlayerKey = "life_of_player";
    public static int startingLevel = 1;

}
