/*
 * Runs one bike rider each frame. It moves the rider along the x axis while checking tiles ahead
 * for hazards, then applies gravity and lands the rider on ground, platform, ramp and hurdle
 * tiles, then pans the camera when the rider crosses screen thresholds. It also eases speed and
 * tilt and drives the animation states. Contacts from onCollision are stored in touchingFront,
 * touchingBack and the hit rectangle, which applyVerticalMovement reads during the next update;
 * update clears them as its last step, so collisions must be delivered between updates. Static
 * fields hold the per-frame scroll amounts, thresholds, stunt counters and chosen skins that other
 * classes share. Finished animations come back through onEvent, which chains states and hands a
 * finished death to onDeathEvent for lives and respawn.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.ads.AdHelper;
import com.taltavik.ads.EventTracker;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SkeletonActor;

/**
 * The player's position is its centre in screen space with y growing downward: gravity adds to
 * velocity.y, and falling past screenHeight kills. World coordinates add tileMap.scrollX and
 * scrollY, as onDeathEvent and findSlopeHeight do.
 */
public class Player extends GameObject {

    /**
     * Level in which the first stunt of the current levelStuntCount was scored; doStunt compares
     * it with LevelSettings.currentLevel before reporting.
     */
    private static int stuntLevel;
    /**
     * applyGravity adds this times 0.45 to velocity.y each frame; resetStatics sets it to 1.0.
     */
    public static float gravity = GameConstants.speedBoost;
    public static boolean boosting;
    /**
     * Pixels the camera moved this frame, set by clampVertical and zeroed at its start every
     * frame, so a frame without panning reads 0.
     */
    public static float verticalScroll;
    /**
     * Horizontal counterpart of verticalScroll, set by clampHorizontal; it is negative when the
     * camera pans left.
     */
    public static int horizontalScroll;
    public static float horizontalMargin;
    /**
     * Screen x values at which clampHorizontal pins the rider and pans the camera instead.
     */
    public static int leftThreshold;
    public static float rightThreshold;
    /**
     * Parsed from a stored string on class load; a stored value that is not an integer makes
     * Integer.parseInt throw NumberFormatException here.
     */
    public static int globalStuntCount = Integer.parseInt(Preferences.get("global stunt counter", "0"));
    public static int levelStuntCount;
    /**
     * Jumps since the last ground contact; bounceOff allows another jump in the air only while
     * this is below GameConstants.coinsCollected.
     */
    public static int bounceCount = 0;
    public static HatSkin hatSkin;
    public static Skin skin;
    private final ViewGamePlay world;
    /**
     * Hits absorbed. While GameConstants.isGameOver is set, the first hit with blockCount below 1
     * is absorbed by onCollision, which moves the object to layer 999 so no later branch matches
     * it.
     */
    public int blockCount = 0;
    /**
     * The four ramp flags are cleared every frame by resetSlopeFlags and set again by
     * checkRampLanding; at most one is true, and they select the draw offsets and the fixed
     * angles.
     */
    public boolean inLeftSlope;
    public boolean inRightSlope;
    public boolean inLeftDownSlope;
    public boolean inRightDownSlope;
    public boolean hasDied;
    /**
     * Set by tryPowerJump and cleared by updateRecoil after 60 frames; while it is set, a finished
     * pedalling animation loops again.
     */
    boolean recovering;
    private boolean stunned = false;
    private int stuntIndex = 0;
    /**
     * -1 means no wobble has started; wobbleAngle picks a direction once and then parks the state
     * at -2 until resetWobble.
     */
    private int wobbleState = -1;
    private int wobbleDirection = 1;
    /**
     * groundTile is sampled just under the box bottom by applyVerticalMovement; aboveTile is
     * sampled 1 px inside the bottom by checkRampLanding.
     */
    private GroundTile groundTile;
    private GroundTile aboveTile;
    private int stunTimer;
    private int wheelieTimer;
    private int recoilTimer;
    /**
     * Rectangle of the last platform contact from rememberPlatform, read as a centre: hitX -
     * hitWidth/2 is its left edge and hitY - hitHeight/2 its top.
     */
    private float hitX;
    private float hitY;
    private float hitHeight;
    private float hitWidth;
    /**
     * Set by onCollision and cleared at the end of update, so each value lasts from a collision to
     * the end of the next update.
     */
    private boolean touchingFront;
    private boolean touchingBack;
    /**
     * Consecutive frames with accelerate held; see updatePressedFrames.
     */
    private int pressedFrames;
    /**
     * The min/max pairs form the vertical band the rider may occupy before the camera pans. The
     * targets change with onGround, and updateScrollLimits walks the bounds toward them.
     */
    public int minYTarget;
    /**
     * The stun ends once stunTimer exceeds 60 * stunDuration frames.
     */
    private float stunDuration;
    public int maxYTarget;
    /**
     * Step passed to moveTowards when easing speed toward targetSpeed; updateDamping picks it per
     * state.
     */
    private float speedLerp;
    /**
     * Limits scoring to one stunt per airtime; ground, platform and ramp landings reset it.
     */
    private boolean stuntScored;
    public int defaultMinY;
    public int defaultMaxY;
    public int minYBound;
    public int maxYBound;
    public float speed;
    public float targetSpeed;
    /**
     * Tilt in degrees; render passes its negation as drag and resets it to 0 outside ±360.
     */
    public float angle;
    /**
     * 0, ±30 or ±45, recomputed each frame by checkRampLanding; it also picks the probe offsets
     * and the drawing offsets.
     */
    public int slopeAngle;
    /**
     * Accumulated wheel rotations in degrees, advanced by updateWheels.
     */
    float frontWheelAngle;
    float rearWheelAngle;
    public Bone rearWheelBone;
    public Bone frontWheelBone;
    public boolean dead;
    public boolean onGround;
    public boolean riding;
    public boolean launching;
    public boolean onRamp;
    /**
     * The steps run in a fixed order. The skins must be set before loadSkeleton, setHatAttachment
     * needs the skeleton that loadSkeleton builds, and Bounds is made last, after position exists.
     * A null hat skin or skin throws NullPointerException from the enum switches.
     */
    public Player(ViewGamePlay gvPlay) {
        layer = 300;
        world = gvPlay;
        // The skin is read before loadSkeleton, which picks the atlas by it.
        hatSkin = GameManager.getCurrentHatSkin();
        skin = GameManager.getCurrentSkin();
        // Also locates the two wheel bones that updateWheels rotates.
        loadSkeleton();
        initLimits();
        position = new Vector3();
        velocity = new Vector3();
        setHatAttachment(animation.skeletonActor.skeleton, hatSkin);
        // Bounds needs width and height from the loaded animation; updating it at once gives the
        // first frame a valid box.
        bounds = new Bounds(this, width, height);
        bounds.update(this, width, height);
    }


    /**
     * Puts every static back to its starting value for a new session. globalStuntCount is re-read
     * from preferences, and both skins become null until a Player is constructed again.
     */
    public static void resetStatics() {
        gravity = 1.0F;
        boosting = false;
        verticalScroll = 0;
        horizontalScroll = 0;
        horizontalMargin = 0;
        leftThreshold = 0;
        rightThreshold = 0;
        stuntLevel = 0;
        globalStuntCount = Integer.parseInt(Preferences.get("global stunt counter", "0"));
        levelStuntCount = 0;
        bounceCount = 0;
        hatSkin = null;
        skin = null;
    }


    /**
     * Sets the camera band and thresholds for a new rider. horizontalMargin is 20% of the screen
     * width, so a 1280-wide screen gives 256 with int arithmetic.
     */
    private void initLimits() {
        horizontalMargin = com.taltavik.gameplay.GameManager.screenWidth * 20 / 100;
        leftThreshold = GameManager.scaleHeight(10);
        rightThreshold = GameManager.scaleWidth(20);
        horizontalScroll = 0;
        verticalScroll = 0;
        globalStuntCount = Integer.parseInt(Preferences.get("global stunt counter", "0"));
        levelStuntCount = 0;
        // A grounded rider uses the 50–60% band; updateScrollLimits raises it to 60–70% while
        // airborne.
        defaultMinY = GameManager.scaleHeight(50);
        defaultMaxY = GameManager.scaleHeight(60);
        minYTarget = GameManager.scaleHeight(50);
        maxYTarget = GameManager.scaleHeight(60);
        minYBound = GameManager.scaleHeight(50);
        maxYBound = GameManager.scaleHeight(60);
        stuntLevel = 0;
    }


    /**
     * Builds the Spine skeleton from the skin's atlas and the shared skeleton.json at scale 0.1.
     * Spine's findBone returns null when no bone has the name, so updateWheels depends on both
     * wheel bones existing.
     */
    private void loadSkeleton() {
        Log.logGame("adding player states");
        String atlasPath = getAtlasPath(skin);
        SkeletonActor skeletonActor1 = new SkeletonActor(atlasPath, "CycleBoy/skeleton.json", 0.1F, this);
        animation = new AnimationPlayer(this, skeletonActor1);
        rearWheelBone = animation.skeletonActor.skeleton.findBone("bone21");
        frontWheelBone = animation.skeletonActor.skeleton.findBone("bone22");

    }


    /**
     * Each skin constant maps to its own atlas folder under CycleBoy, with SKIN_1's atlas as the
     * default; a null skin throws NullPointerException from the switch.
     */
    public static String getAtlasPath(Skin skin) {
        String path;
        switch (skin) {
            case SKIN_0:
                path = "CycleBoy/player0/skeleton.atlas";
                break;
            case SKIN_1:
                path = "CycleBoy/player1/skeleton.atlas";
                break;
            case SKIN_2:
                path = "CycleBoy/player2/skeleton.atlas";
                break;
            case SKIN_3:
                path = "CycleBoy/player3/skeleton.atlas";
                break;
            case SKIN_4:
                path = "CycleBoy/player4/skeleton.atlas";
                break;
            case SKIN_5:
                path = "CycleBoy/player5/skeleton.atlas";
                break;
            default:
                path = "CycleBoy/player1/skeleton.atlas";
                break;
        }
        return path;
    }


    /**
     * Clears motion, input and contact state; a velocity.y of 3 starts a gentle fall. Resetting
     * blockCount restores the absorbed hit. The box moves to the new position at once, so the next
     * step's checks do not see the fallen rider's box.
     */
    public void respawn() {
        velocity.y = 3.0F;
        targetSpeed = 0.0F;
        speed = targetSpeed;
        angle = 0;
        world.showingMessage = false;
        wheelieTimer = 0;
        pressedFrames = 0;
        clearTouchFlags();
        riding = true;
        onRamp = false;
        onGround = false;
        stuntScored = false;
        launching = false;
        bounceCount = 0;
        stunned = false;
        blockCount = 0;
        world.jumpPressed = false;
        dead = false;
        world.jumpPressed = false;
        world.acceleratePressed = false;
        world.brakePressed = false;
        // Reports how far the bottom of the view is through the map's height, so the background
        // matches the respawn point.
        int percent = GameManager.percentRatio(world.tileMap.scrollY + com.taltavik.gameplay.GameManager.screenHeight, world.tileMap.pixelHeight);
        world.background.setProgress(percent);
        // Starts the spawn chain: after 120 frames updateWheelie moves to animSpawnIdle2, whose
        // end plays animSpawnSinging until tryPowerJump starts animSpawnStart.
        animation.setAnimation(GameConstants.animSpawnIdle, false, 1);
        world.resetSpeedScales();
        // Restores the threshold and camera band in case the airborne band was in effect when the
        // rider died.
        resetRightThreshold();
        resetLimits();
        blockCount = 0;
        stunTimer = 0;
        bounds.update(this, width, height);
    }


    @Override
    public void update(float dt) {
        // Can end the level or kill the rider before any vertical step.
        applyMovementX();
        applyVerticalMovement();
        checkRampLanding();
        // Clamping after both moves pins the rider and turns the whole frame's overshoot into
        // camera movement.
        clampHorizontal();
        clampVertical();
        updateSpeed();
        updateSurfaceAngle();
        updateTimers();
        updateEffects();
        updateWheels();
        bounds.update(this, width, height);
        // Offsets are applied only while the animation updates and are removed afterwards.
        applyAngleOffset(1);
        applyPitchY(1);
        applySlopeOffset(1);
        animation.update();
        applySlopeOffset(-1);
        applyPitchY(-1);
        applyAngleOffset(-1);
        // Contacts are consumed by this update's applyVerticalMovement and updateSurfaceAngle;
        // clearing them here lets the next round of onCollision calls start fresh.
        clearTouchFlags();
    }


    private void clearTouchFlags() {
        touchingFront = false;
        touchingBack = false;
    }


    private boolean isTouchingSurface() {
        return touchingFront || touchingBack;
    }


    /**
     * Moves the rider down by half the animation height while the skeleton updates, and direction
     * -1 moves it back.
     */
    private void applyPitchY(int direction) {
        position.y += (float) ((animation.getHeight() / 2) * direction);
    }


    private void updateTimers() {
        updateRecoil();
        updateWheelie();
        updateStun();
    }


    /**
     * recovering lasts 61 updates: the timer must exceed 60 before it clears.
     */
    private void updateRecoil() {
        if (recovering) {
            recoilTimer++;
            if (recoilTimer > 60) {
                recovering = false;
                recoilTimer = 0;
            }
        }
    }


    /**
     * Only counts while animSpawnIdle plays, so the timer resumes from its last value if the idle
     * returns without a respawn.
     */
    private void updateWheelie() {
        if (animation.currentAnimation == GameConstants.animSpawnIdle) {
            wheelieTimer++;
            if (wheelieTimer > 2 * 60) {
                wheelieTimer = 0;
                animation.setAnimation(GameConstants.animSpawnIdle2, false, 1);
            }
        }
    }


    /**
     * The timer starts at 0 again after each stun and after each die.
     */
    private void updateStun() {
        if (stunned) {
            stunTimer++;
            if (stunTimer > 60 * stunDuration) {
                stunned = false;
                stunTimer = 0;
            }
        }
    }


    /**
     * Shifts the rider by fractions of the box while the skeleton updates on a ramp. With a 100×60
     * box on a left 45° ramp, +1 moves it 30 up and 5 right, and -1 undoes that as long as the
     * bounds do not change in between.
     */
    private void applySlopeOffset(int direction) {
        if (inLeftSlope) {
            position.y -= (float) (((bounds.getHeight() * 50) / 100) * direction);
            position.x += (float) (((bounds.getWidth() * 5) / 100) * direction);

        } else if (inRightSlope) {
            position.y -= (float) (((bounds.getHeight() * 50) / 100) * direction);
            position.x -= (float) (((bounds.getWidth() * 12) / 100) * direction);

        } else if (inLeftDownSlope) {
            position.y -= (float) (((bounds.getHeight() * 20) / 100) * direction);
            position.x += (float) (((bounds.getWidth() * 10) / 100) * direction);

        } else if (inRightDownSlope) {
            position.y -= (float) (((bounds.getHeight() * 16) / 100) * direction);
            position.x -= (float) (((bounds.getWidth() * 12) / 100) * direction);

        }
    }


    /**
     * With a back contact, a tilt lifts the rider by the truncated angle divided by 3.5 (nose
     * down) or 2.5 (nose up). Angle -20 lifts 5 px, since 5.71 truncates to 5, and angle 20 lifts
     * 8. On the ground, 45° slopes shift the rider 10% of the width and 30° slopes lift it 9% of
     * the height.
     */
    private void applyAngleOffset(int direction) {
        if (touchingBack) {
            if (angle < 0) {
                int offset = (int) Math.abs(angle / 3.5f);
                position.y -= (float) (offset * direction);

            } else if (angle > 0) {
                int offset = (int) Math.abs(angle / 2.5f);
                position.y -= (float) (offset * direction);

            }
        } else if (onGround && !dead) {
            if (slopeAngle == 45) {
                position.x += (float) (((animation.getWidth() * 10) / 100) * direction);
            } else if (slopeAngle == 30) {
                position.y -= (float) (((animation.getHeight() * 9) / 100) * direction);
            }
        }
    }


    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        // Out-of-range values reset to 0 rather than wrap, so 370 becomes 0, not 10.
        if (angle > 360 || angle < -360) {
            angle = 0;
        }
        drag = -angle;
        SkeletonActor.draw(polygonSpriteBatch, animation.skeletonActor.skeleton);
    }


    /**
     * Dispatches on the other object's layer and always returns false. The fixed checks on dead,
     * stunned and game over come first, so those states ignore every contact.
     */
    @Override
    public boolean onCollision(GameObject other) {
        if (dead || stunned || LevelSettings.gameOver) {
            return false;
        }
        // Here the other object's own onCollision decides: true kills unless a hit can still be
        // absorbed, and false counts as a block and retires the object to layer 999.
        if (other.layer == 311) {

            if (other.onCollision(this)) {
                if (GameConstants.isGameOver && blockCount < 1) {
                    blockCount++;
                    other.layer = 999;
                } else {
                    die();
                }
            } else {
                blockCount++;
                other.layer = 999;
            }
        } else if (other.layer == 309) {
            // Front contact counts only while the rider's x is left of other's x plus half its
            // animation width.
            if (position.x < other.position.x + (other.animation.getWidth() / 2)) {
                if (GameConstants.isGameOver && blockCount < 1) {
                    blockCount++;
                    other.layer = 999;
                } else {
                    touchingFront = true;
                    rememberPlatform(other);
                }
            }
        } else if (other.layer == 310) {
            if (GameConstants.isGameOver && blockCount < 1) {
                blockCount++;
                other.layer = 999;
            } else if (touchingBack) {
                blockCount++;
                other.layer = 999;
            } else {
                touchingBack = true;
                rememberPlatform(other);
            }
        } else if (other.layer == 312 || other.layer == 308) {
            if (GameConstants.isGameOver && blockCount < 1) {
                blockCount++;
                other.layer = 999;
            } else {
                other.onCollision(this);
                die();
            }
        } else if (other.layer == 305 || other.layer == 306) {
            other.onCollision(this);
        } else if (other.layer == 314) {

            if (other.onCollision(this)) {
                // Force 18 with forced set, so this bounce ignores bounceCount and onGround.
                bounceOff(18, false, true);
            }

        } else if (other.layer == 316) {
            // Layer 316 is the star magnet.
            ((Chaser) other).activate();
        }

        return false;
    }


    /**
     * Copies only the most recent contact; with several contacts in one frame,
     * applyVerticalMovement sees the last.
     */
    private void rememberPlatform(GameObject other) {
        hitX = other.position.x;
        hitY = other.position.y;
        hitWidth = other.bounds.getWidth();
        hitHeight = other.bounds.getHeight();
    }


    @Override
    public void onMessage(int id, float value, String message) {
    }

    @Override
    public void onEvent(int entityFinishedEvent) {
        // A landing that ends during game over switches to sitting pedalling, with accelerate held
        // it switches to pedalling, and otherwise it returns to idle.
        if (isRunAnim(entityFinishedEvent)) {
            if (LevelSettings.gameOver) {
                animation.setAnimation(GameConstants.animSittingPedalling, false, -1);
            } else if (world.acceleratePressed) {
                animation.setAnimation(GameConstants.animPedalling, false, 1);
            } else {
                Log.logGame("setRidingState 1: " + MathUtils.getStateName(animation.currentAnimation));
                setIdleState();
            }
        } else if (entityFinishedEvent == GameConstants.animDie) {
            onDeathEvent();
        } else if (entityFinishedEvent == GameConstants.animSpawnStart) {
            riding = false;
            if (world.acceleratePressed) {
                animation.setAnimation(GameConstants.animPedalling, true, 1);
            } else {
                setIdleState();
            }
            targetSpeed = 7.0F;
        } else if (entityFinishedEvent == GameConstants.animSpawnIdle2) {
            animation.setAnimation(GameConstants.animSpawnSinging, false, -1);
        } else if (entityFinishedEvent == GameConstants.animPedalling) {
            // Pedalling repeats while the recoil window from tryPowerJump is open or accelerate is
            // held, and otherwise drops straight to idle.
            if (recovering || world.acceleratePressed) {
                animation.setAnimation(entityFinishedEvent, true, 1);
            } else {
                Log.logGame("Set Direct idle state");
                animation.setAnimation(GameConstants.animIdle, false, -1);
            }
        } else if (isStuntAnim(entityFinishedEvent)) {
            animation.setAnimation(GameConstants.animJumpBack, false, 1);
        }
    }

    /**
     * Runs when the death animation finishes. In game mode 602 it only adds the score. In other
     * modes it sends an analytics event, whose failure is logged and ignored, and then either
     * requests ads or handles lives. In the ad branch dead stays true.
     */
    public void onDeathEvent() {
        if (ViewGamePlay.gameMode == 602) {
            world.addScore();
        } else {
            try {
                KeyValueMap keyValueMap = new KeyValueMap();
                keyValueMap.put("Current Level ", LevelSettings.currentLevel);
                keyValueMap.put("Lives ", LevelSettings.lives + "");
                keyValueMap.put("Launch Count ", Preferences.get("launchCount", "Unable To read Launch Count"));
                keyValueMap.put("Last Unlocked  Level", " " + GameManager.lastUnlockLevel);
                keyValueMap.put("Current Starts taken", "" + LevelSettings.score);
                keyValueMap.put("Current Trophies taken", "" + LevelSettings.lastDistance);
                keyValueMap.put("map position", "(" + world.tileMap.scrollX + " , " + world.tileMap.scrollY + ")");
                keyValueMap.put("PlayerPosition", "(" + (position.x + world.tileMap.scrollX) + " , " + (position.y + world.tileMap.scrollY) + ")");
                EventTracker.sendEvent("PlayerDieEvent", keyValueMap, false);
            } catch (Exception e) {
                Log.logGame("Error While Creating Analytics Die Event");
            }
            if (AdHelper.isAdAvailable("start") && ViewGamePlay.gameMode == 601) {
                GameManager.defaultVolume = 51;
                AdHelper.requestAd("start");
                AdHelper.showAdWhenReady("middle");
                AdHelper.showAdWhenReady("end");
            } else {
                // Lives and respawn apply only in mode 601. A held jump skips the decrement, zero
                // or fewer lives switches the screen state, and the remaining lives are saved as a
                // string.
                if (ViewGamePlay.gameMode == 601) {
                    if (!GameConstants.jumpHeld) {
                        LevelSettings.lives--;
                    }
                    if (LevelSettings.lives <= 0) {
                        world.screenState = GameConstants.groundLevel;
                    } else {
                        world.respawnAtCheckpoint();
                    }
                    Preferences.put(GameConstants.lifeOfPlayerKey, "" + LevelSettings.lives);
                }
                dead = false;
            }
        }
    }


    /**
     * Sets velocity.x from speed and slopeAngle and advances x after the hazard checks. On flat
     * ground slopeAngle is 0, and because cos 0 is 1 in any unit, velocity.x equals speed.
     */
    private void applyMovementX() {
        velocity.x = speed * MathUtils.cos(slopeAngle);
        // During game over the rider coasts at target 5. Once its left edge passes scaleWidth(120)
        // it stops, and while world.isOnGround() reports true it returns early every frame; the
        // level end runs when that check is false.
        if (LevelSettings.gameOver) {
            targetSpeed = 5.0F;
            if (LevelSettings.gameOver && position.x - animation.getWidth() / 2 > (GameManager.scaleWidth(120))) {
                setSpeed(0);

                if (world.isOnGround()) {
                    return;
                }
                world.resumeTimers();
                world.onLevelEnd();

                return;
            }
        }
        // The probe sits at the box's right edge, a quarter of the height below the centre. Spikes
        // and low hazards kill only when that point is below the tile's y, and deadly and wall
        // tiles kill only while moving forward.
        GroundTile frontTile = world.tileMap.getTileAtPoint(bounds.right, position.y + bounds.getHeight() / 4);
        if (frontTile != null) {
            if (GroundTile.isSpike(frontTile)) {
                if (position.y + bounds.getHeight() / 4 > frontTile.position.y) {
                    die();
                }
            } else if ((GroundTile.isDeadly(frontTile) || GroundTile.isWall(frontTile)) && speed > 0) {
                die();
            } else if (GroundTile.isLowHazard(frontTile)) {
                if (position.y + bounds.getHeight() / 4 > frontTile.position.y) {
                    die();
                }
            }
        }
        // A second probe at the bottom-right corner catches deadly tiles under the front wheel.
        GroundTile bottomTile = world.tileMap.getTileAtPoint(bounds.right, bounds.bottom);
        if (bottomTile != null && GroundTile.isDeadly(bottomTile)) {
            die();
        }
        position.x += velocity.x;

    }


    /**
     * Integrates velocity.y and resolves landings, in order: game-over coast, gravity, dead fall,
     * front contact, back contact, then the tile under the box. Each landing branch snaps y and
     * sets onGround, and the early returns skip the tile checks for that frame.
     */
    private void applyVerticalMovement() {
        if (LevelSettings.gameOver) {
            // A rider still in the air lands first, since the level end waits for it.
            if (bounds.left > com.taltavik.gameplay.GameManager.screenWidth && onGround) {
                return;
            }
        }
        applyGravity();
        if (dead) {
            fallStep();
            return;
        }
        // The probe sits half of this frame's fall below the box bottom, so fast falls find ground
        // before passing through it.
        groundTile = world.tileMap.getTileAtPoint(position.x, bounds.bottom + velocity.y / 2);
        if (onGround) {
            launching = false;
            bounceCount = 0;
        }
        if (touchingFront) {
            // The box bottom (centre plus half height) is compared with a line a third of the
            // platform height below its centre. With hitY 300 and hitHeight 60 the line is at 280,
            // so a falling bottom at 275 lands with its bottom 1 px below the top at 270. A bottom
            // at or below the line is a side hit and kills.
            if (position.y + ((bounds.getHeight() / 2)) < hitY - (hitHeight / 3f)) {
                if (velocity.y > 0) {
                    onGround = true;
                    angle = 0;
                    if (!isLandingState()) {
                        playLanding();
                    }
                    position.y = hitY - (hitHeight / 2) - (bounds.getHeight() / 2) + 1f;
                    bounceCount = 0;
                    return;
                }
            } else {
                die();
            }
        }
        if (touchingBack) {
            if (position.y + (bounds.getHeight() / 2) < hitY) {
                if (position.x > hitX - (hitWidth / 2)) {
                    if (velocity.y > 0) {
                        // heightAt returns -1 off the hurdle's slope. Otherwise the target puts
                        // the box bottom 1 px under the slope surface, measured up from the
                        // hurdle's bottom edge at hitY + hitHeight/2.
                        float slopeHeight = CarHurdle.heightAt(position.x, hitX - (hitWidth / 2));
                        if (slopeHeight != -1) {
                            float targetY = hitY + (hitHeight / 2) - slopeHeight - (bounds.getHeight() / 2) + 1f;
                            // The rider snaps once it reaches the surface or has passed the
                            // hurdle's centre, so a rider above the slope keeps falling onto it.
                            if (position.y >= targetY || position.x > hitX) {
                                position.y = targetY;
                                onGround = true;
                                bounceCount = 0;
                                snapToSlope();
                                return;
                            }
                        }
                    }
                }
            } else {
                // A rider whose bottom is below the hurdle's centre line while left of its centre
                // has hit the hurdle's side.
                if (position.x < hitX) {
                    die();
                }
            }
        }
        // Tiles of type 461 set onGround while falling yet still let y advance, so the rider sinks
        // through them.
        if (groundTile != null && groundTile.type == 461 && velocity.y > 0) {
            onGround = true;
            bounceCount = 0;
            position.y += velocity.y;
        } else if (GroundTile.isEmpty(groundTile)) {
            onGround = false;
            // Falling until the box top passes the screen height kills; y grows downward.
            if (bounds.top > com.taltavik.gameplay.GameManager.screenHeight) {
                die();
            }
            if (animation.currentAnimation == GameConstants.animJump && velocity.y > 2 && !isWheelieState()) {
                animation.setAnimation(GameConstants.animJumpBack, false, 1);

            } else if (!isStuntAnim(animation.currentAnimation) && !isWheelieState() && animation.currentAnimation != GameConstants.animJump && animation.currentAnimation != GameConstants.animJumpBack && !dead) {
                animation.setAnimation(GameConstants.animJumpBack, false, 1);

            }
            // While an air stunt plays and the rider is not rising, y is held, which keeps the
            // stunt in place until the stunt animation ends.
            if (!isStuntAnim(animation.currentAnimation) || !(velocity.y >= 0)) {
                position.y += velocity.y;
            }
        } else if (GroundTile.isSlope(groundTile) || GroundTile.isSlopeFill(groundTile)) {
            position.y += velocity.y;

        } else if (GroundTile.isGround(groundTile)) {
            // Busy states keep their animation. Otherwise a rider already down returns to idle, or
            // sits pedalling during game over, and a rider coming from the air plays the landing
            // animation.
            if (!isBusyState()) {
                if (onGround || isWheelieState()) {
                    if (!isRunAnim(animation.currentAnimation)) {
                        if (LevelSettings.gameOver) {
                            animation.setAnimation(GameConstants.animSittingPedalling, false, -1);
                        } else if (!isRunAnim(animation.currentAnimation) && !isWheelieState()) {
                            setIdleState();
                        }
                    }
                } else {
                    // Landing while tilted scales speed by the cosine of the tilt, so only a level
                    // landing (angle 0) keeps full speed.
                    speed *= MathUtils.cos(angle);
                    setRunningState();
                }
            }
            if (!onGround) {
                if (velocity.y > 0) {
                    if (animation.currentAnimation == GameConstants.animJump) {
                        speed *= MathUtils.cos(angle);
                        setRunningState();
                    }
                }
            }
            angle = 0;
            onGround = true;
            bounceCount = 0;
            stuntScored = false;
            bounds.update(this, width, height);
            // Places the centre 45% of the box height above the tile top, so the box bottom sits
            // 5% of the height inside the tile; for a 100-high box that is 5 px.
            position.y = groundTile.position.y - ((bounds.getHeight() * 45) / 100);
        } else if (GroundTile.isPlatform(groundTile) || GroundTile.isLedge(groundTile)) {
            onGround = true;
            bounceCount = 0;
            stuntScored = false;
            if (!isLandingState()) {
                playLanding();
            }
            // Platforms and ledges put the box bottom exactly on the tile's y.
            position.y = groundTile.position.y - (bounds.getHeight() / 2);
        } else if (GroundTile.isPassable(groundTile)) {
            position.y += velocity.y;
        }
        bounds.update(this, width, height);

    }


    /**
     * Tilts the rider to the line between the hurdle surface under the box's left and right edges.
     * If either edge is off the slope (-1), the angle stays as it was. dx is the box width, so it
     * is zero only for a zero-width box.
     */
    private void snapToSlope() {
        float right = position.x + (bounds.getWidth() / 2);
        float left = position.x - (bounds.getWidth() / 2);
        float rightHeight = CarHurdle.heightAt(position.x + (bounds.getWidth() / 2), hitX - (hitWidth / 2));
        float leftHeight = CarHurdle.heightAt(position.x - (bounds.getWidth() / 2), hitX - (hitWidth / 2));
        if (rightHeight != -1 && leftHeight != -1) {
            float dy = rightHeight - leftHeight;
            float dx = right - left;
            if (dx != 0) {
                float slope = MathUtils.angleOf(dx, dy);
                // The sign follows dy: a falling line (dy < 0) yields +slope, and any other line
                // yields -slope.
                angle = -(dy < 0 ? -slope : slope);
            }
        }
    }


    private void fallStep() {
        position.y += velocity.y;

    }


    /**
     * Falls are capped at 12 px per frame. With gravity 1 each frame adds 0.45, so a jump from -15
     * reaches its peak after 34 frames (15 / 0.45 = 33.3).
     */
    private void applyGravity() {
        if (isStuntAnim(animation.currentAnimation) && velocity.y >= 0) {
            velocity.y += gravity * 0.45f;
        } else {
            velocity.y += gravity * 0.45f;
        }
        if (velocity.y > 12) {
            velocity.y = 12;
        }
    }


    /**
     * Plays animLanding, the only animation isRunAnim accepts; its end event picks the next state.
     */
    private void setRunningState() {
        animation.setAnimation(GameConstants.animLanding, false, 1);

    }


    /**
     * States in which touching ground does not restart idle or landing, including death, so a
     * dying rider keeps animDie.
     */
    private boolean isBusyState() {
        return isRunAnim(animation.currentAnimation) || animation.currentAnimation == GameConstants.animIdle || animation.currentAnimation == GameConstants.animSittingPedalling || isWheelieState() || animation.currentAnimation == GameConstants.animDie;

    }

    /**
     * Jumps from a negative slope use force 15 instead of the flat-ground 12.
     */
    private void boostJump() {
        bounceOff(15, true, false);
    }

    /**
     * The railing sound plays and the controller is fed the rider's position and angles while on a
     * ramp or in a landing animation; each sound is stopped in the frames where its condition
     * fails.
     */
    private void updateEffects() {
        if (isOnRamp() || isLandingState()) {
            world.gameObjects.activateController(position.x, position.y, slopeAngle, angle);
            SoundManager.playSound(GameConstants.SOUND_RAILING);
        } else {
            if (SoundManager.isSoundPlaying(GameConstants.SOUND_RAILING)) {
                SoundManager.stopSound(GameConstants.SOUND_RAILING);
            }
        }
        if (!isStuntAnim(animation.currentAnimation)) {
            SoundManager.stopSound(GameConstants.SOUND_JUMP_STUNT);
        }
        if (animation.currentAnimation == GameConstants.animSpawnSinging) {
            SoundManager.playSound(GameConstants.SOUND_WHISTLE);
        } else {
            if (SoundManager.isSoundPlaying(GameConstants.SOUND_WHISTLE)) {
                SoundManager.stopSound(GameConstants.SOUND_WHISTLE);
            }
        }
    }


    /**
     * Snaps the rider onto ramp and slope tiles and sets the slope flags for this frame. The probe
     * is 1 px inside the box bottom, and a tile found there is searched for its surface height.
     */
    private void checkRampLanding() {
        if (dead) {
            return;
        }
        // Flags are rebuilt from scratch every frame, so leaving a ramp clears them without a
        // separate exit check.
        resetSlopeFlags();
        bounds.update(this, width, height);
        aboveTile = world.tileMap.getTileAtPoint(position.x, bounds.bottom - 1);
        if (aboveTile != null) {
            if (GroundTile.isSlope(aboveTile) || GroundTile.isSlopeFill(aboveTile)) {
                boolean searchDown;
                boolean searchUp;
                // A negative 45° ramp may continue in the tile above, and a positive 45° ramp that
                // is not an end may continue in the tile below; findSlopeHeightRecursive follows
                // the chosen direction.
                if (GroundTile.isRampNegative45(aboveTile)) {
                    searchDown = false;
                    searchUp = true;
                } else if (GroundTile.isRampPositive45(aboveTile) && !GroundTile.isRampEnd(aboveTile)) {
                    slopeAngle = 45;
                    inRightSlope = true;
                    searchDown = true;
                    searchUp = false;
                } else {
                    searchDown = false;
                    searchUp = false;
                }
                Vector3 slope = findSlopeHeightRecursive(position.x, bounds.bottom - 1, searchUp, searchDown);
                // Snaps only when the centre has sunk below half the animation height above the
                // surface.
                if (position.y > slope.y - animation.getHeight() / 2) {
                    if (!dead) {
                        position.y = slope.y - animation.getHeight() / 2;
                        // A rising rider is placed on the surface but keeps its other state and
                        // skips the landing flags below.
                        if (velocity.y < 0) {
                            return;
                        }
                        onRamp = true;
                        // Ramp tiles play a random up-slope or down-slope stunt, and plain slope
                        // tiles fall back to the landing or idle animation.
                        if (GroundTile.isRampNegative45(aboveTile)) {
                            slopeAngle = -45;
                            inLeftSlope = true;
                            playBackflip();
                        } else if (GroundTile.isRampPositive45(aboveTile)) {
                            slopeAngle = 45;
                            inRightSlope = true;
                            playFrontflip();
                        } else if (GroundTile.isRampNegative30(aboveTile)) {
                            slopeAngle = -30;
                            inLeftDownSlope = true;
                            playBackflip();
                        } else if (GroundTile.isRampPositive30(aboveTile)) {
                            slopeAngle = 30;
                            inRightDownSlope = true;
                            playFrontflip();
                        } else if (!onGround) {
                            setRunningState();
                        } else if (!isRunAnim(animation.currentAnimation)) {
                            setIdleState();
                        }
                    }
                    if (dead) {
                        position.y = slope.y - animation.getHeight() / 2;
                    }
                    launching = false;
                    onGround = true;
                    bounceCount = 0;
                    stuntScored = false;
                    // setSlopeAngle can replace the ramp angle chosen above; applyTileBump then
                    // pushes the rider down by a fraction of its height.
                    setSlopeAngle(aboveTile);
                    applyTileBump(aboveTile);
                }
            }
        }
    }


    private void resetSlopeFlags() {
        slopeAngle = 0;
        onRamp = false;
        inLeftSlope = false;
        inRightSlope = false;
        inLeftDownSlope = false;
        inRightDownSlope = false;
    }


    /**
     * Pushes the rider down by 10%, 11% or 3% of the animation height on 30°, 45° or negative 30°
     * slope tiles; other tiles get no push.
     */
    private void applyTileBump(GroundTile tile) {
        if (GroundTile.isSlope30(tile)) {
            position.y += GameManager.percentValue(10, animation.getHeight());
        } else if (GroundTile.isSlope45(tile)) {
            position.y += GameManager.percentValue(11, animation.getHeight());
        } else if (GroundTile.isSlopeNegative30(tile)) {
            position.y += GameManager.percentValue(3, animation.getHeight());
        }
    }


    /**
     * Picks the drawing tilt. While touching a hurdle, snapToSlope owns the angle. An airborne,
     * launching, falling rider wobbles. A launching rider still rising keeps its jump angle.
     * Otherwise the angle comes from the ramp, or from the ground under two probe points.
     */
    public void updateSurfaceAngle() {
        if (dead) {
            return;
        }

        if(isTouchingSurface()) {
            return;
        }

        if(onGround || !launching || velocity.y < 0) {
            resetWobble();
            if(launching) {
                return;
            }

            angle = 0f;

            if(isAirborneState()) {
                return;
            }

            // onRamp can be set for plain slope tiles without any ramp flag. Those keep
            // slopeAngle, with 30° eased to 25° and -30° to -25°, while ramp tiles are overridden
            // by setFixedAngle.
            if(isOnRamp() || onRamp) {
                angle = slopeAngle;

                if(angle == -30f) {
                    angle += 5f;
                } else if(angle == 30f) {
                    angle -= 5f;
                }

                setFixedAngle();
                return;
            }

            bounds.update(this, width, height);

            // Scan downwards under both probe points for solid ground and tilt to the line between them.
            float leftX = getLeftProbe();
            float rightX = getRightProbe();
            // Both scans start at the box top and go down in 64-px steps up to
            // screenHeight/cameraScale. From y 100 with a limit of 480, rows 100, 164, 228, 292,
            // 356 and 420 are tested.
            float rightY = position.y - (bounds.getHeight() / 2);
            Vector3 rightPoint = new Vector3();
            float leftY = rightY;
            do {
                if(!GroundTile.isEmpty(world.tileMap.getTileAtPoint(leftX, leftY))) {
                    GroundTile leftTile = world.tileMap.getTileAtPoint(leftX, leftY);
                    // A ramp tile under either probe leaves the angle at 0, since ramps are
                    // handled by checkRampLanding.
                    if(leftTile != null && (GroundTile.isRampPositive30(leftTile) || GroundTile.isRampNegative30(leftTile) || GroundTile.isRampPositive45(leftTile) || GroundTile.isRampNegative45(leftTile))) {
                        return;
                    }

                    int firstIsSlope;
                    if(leftTile != null && GroundTile.isSlope(leftTile)) {
                        // rightPoint holds the left probe's surface point and leftPoint the right
                        // probe's; dx and dy are taken from them as named.
                        rightPoint = findSlopeHeight(leftX, leftY, leftTile.type);
                        if(rightPoint == null) {
                            return;
                        }

                        firstIsSlope = 1;

                    } else {
                        if(GroundTile.isEmpty(leftTile) || GroundTile.isPassable(leftTile) || GroundTile.isDecoration(leftTile)) {
                            return;
                        }

                        if(leftTile != null) {
                            rightPoint.set(leftX, leftTile.position.y);
                        }

                        firstIsSlope = 0;
                    }

                    Vector3 leftPoint = new Vector3();
                    do {
                        if(!GroundTile.isEmpty(world.tileMap.getTileAtPoint(rightX, rightY))) {
                            GroundTile rightTile = world.tileMap.getTileAtPoint(rightX, rightY);

                            if(rightTile != null && (GroundTile.isRampPositive30(rightTile) || GroundTile.isRampNegative30(rightTile) || GroundTile.isRampPositive45(rightTile) || GroundTile.isRampNegative45(rightTile))) {
                                return;
                            }

                            int secondIsSlope;
                            if(rightTile != null && GroundTile.isSlope(rightTile)) {
                                leftPoint = findSlopeHeight(rightX, rightY, rightTile.type);
                                if(leftPoint == null) {
                                    return;
                                }

                                secondIsSlope = 1;
                            } else
                            {
                                secondIsSlope = 0;
                                if(GroundTile.isEmpty(rightTile) || GroundTile.isPassable(rightTile) || GroundTile.isDecoration(rightTile)) {
                                    return;
                                }

                                if(rightTile != null && !GroundTile.isPassable(rightTile)) {
                                    leftPoint.set(rightX, rightTile.position.y);
                                }
                            }

                            // Two flat tiles mean level ground, so the angle stays 0.
                            if(secondIsSlope == 0 && firstIsSlope == 0) {
                                return;
                            }

                            float dy = rightPoint.y - leftPoint.y;
                            float dx = rightPoint.x - leftPoint.x;

                            if(dx != 0) {
                                float angleValue = MathUtils.angleOf(dx, dy);
                                angle = -(dy < 0 ? -angleValue : angleValue);
                            }
                            return;
                        }
                        // The right probe's scan starts wherever the last right-probe scan
                        // stopped, because rightY is not reset for each left row.
                        rightY += 64.0F;
                    } while(rightY <= (com.taltavik.gameplay.GameManager.screenHeight / ViewGamePlay.cameraScale));
                    return;
                }
                leftY += 64.0F;

            } while(leftY <= (com.taltavik.gameplay.GameManager.screenHeight / ViewGamePlay.cameraScale));
        } else {
            wobbleAngle();
        }
    }


    /**
     * Ramp flags fix the tilt at ±90 on 45° ramps and ±50 on 30° ramps, replacing the eased
     * slopeAngle.
     */
    private void setFixedAngle() {
        if (inLeftSlope) {
            angle = -90;
        } else if (inRightSlope) {
            angle = 90;
        } else if (inLeftDownSlope) {
            angle = -50;
        } else if (inRightDownSlope) {
            angle = 50;
        }
    }


    public boolean isOnRamp() {
        return inLeftSlope || inRightSlope || inRightDownSlope || inLeftDownSlope;
    }


    /**
     * After resetWobble, state -1 becomes 1, which picks direction +1. The angle then grows 0.3
     * degrees per frame, 9 degrees over 30 frames, until the rider lands or starts rising.
     */
    private void wobbleAngle() {
        if (dead) {
            return;
        }
        if (wobbleState == -1) {
            wobbleState = 1;
        }
        if (wobbleState == 0) {
            wobbleDirection = -1;
            wobbleState = -2;
        } else if (wobbleState == 1) {
            wobbleDirection = 1;
            wobbleState = -2;
        }
        angle += 0.3f * wobbleDirection;
    }


    private void resetWobble() {
        wobbleState = -1;
        wobbleDirection = 1;
    }


    /**
     * Any jump or stunt animation, or being off the ground, blocks the ground probes.
     */
    private boolean isAirborneState() {
        return animation.currentAnimation == GameConstants.animJump || isStuntAnim(animation.currentAnimation) || !onGround;
    }


    /**
     * Offsets are percentages of the box width left of the centre, changed per slope so that the
     * probe stays over the slope surface; getRightProbe mirrors this to the right.
     */
    private float getLeftProbe() {
        int offset = 30;
        if (slopeAngle == -45) {
            offset = 10;
        } else if (slopeAngle == 45) {
            offset = 60;
        } else if (slopeAngle == -30) {
            offset = 35;
        } else if (slopeAngle == 30) {
            offset = 60;
        }
        return position.x - GameManager.percentValue(offset, bounds.getWidth());
    }


    private float getRightProbe() {
        int offset = 30;
        if (slopeAngle == -45) {
            offset = 60;
        } else if (slopeAngle == 45) {
            offset = 0;
        } else if (slopeAngle == -30) {
            offset = 50;
        } else if (slopeAngle == 30) {
            offset = 10;
        }
        float baseX = position.x;
        return baseX + GameManager.percentValue(offset, bounds.getWidth());
    }


    /**
     * Returns the surface point of a slope tile at a screen x. The world cell is 64 px square and
     * indexed [row][column]. The tile id is looked up in slopeTileIds by binary search, so that
     * table must stay sorted, and the height column is x minus the tile's left edge. With tileTop
     * 128 and height 20 the surface y is 172. A tile not in the table gives null, which callers
     * treat as no angle.
     */
    private Vector3 findSlopeHeight(float posX, float posY, int tileIndex) {
        int localX = (int) posX;
        int worldX = world.tileMap.scrollX + localX;
        int worldY = (int) posY + world.tileMap.scrollY;
        short[][] tileMap = world.tileMap.tiles;
        int heightMapIndex = MathUtils.binarySearchIndex(GroundTile.slopeTileIds, tileMap[worldY / 64][worldX / 64]);
        Vector3 result;
        if (heightMapIndex != -1) {
            int tileLeft = 64 * (worldX / 64) - world.tileMap.scrollX;
            int tileTop = 64 * (worldY / 64) - world.tileMap.scrollY;
            int height = 0;
            try {
                // An index outside the height map is logged and leaves height 0, which puts the
                // surface at the tile's bottom.
                height = GroundTile.heightMaps[heightMapIndex][localX - tileLeft];
            } catch (Exception e) {
                Log.logGame("HeightMaps[" + heightMapIndex + "][" + (localX - tileLeft) + "]");
                e.printStackTrace();
            }
            result = new Vector3();
            result.x = localX;
            result.y = tileTop + 64 - height;
        } else {
            Log.logGame("sloping tile index not found");
            result = null;
        }
        return result;
    }


    // Moves a tile up or down at the edge of a height map, or a pixel up while no slope tile is found.
    private Vector3 findSlopeHeightRecursive(float posX, float posY, boolean searchUp, boolean searchDown) {
        int localX = (int) posX;
        int localY = (int) posY;
        int worldX = world.tileMap.scrollX + localX;
        int worldY = world.tileMap.scrollY + localY;
        int[] map = GroundTile.slopeTileIds;
        // localY is reused below for the looked-up height.
        int tileOffset = world.tileMap.tiles[worldY / 64][worldX / 64];
        int heightMapIndex = MathUtils.binarySearchIndex(map, tileOffset);
        Vector3 result;
        if (heightMapIndex != -1) {
            int tileLeft = 64 * (worldX / 64) - world.tileMap.scrollX;
            int tileTop = 64 * (worldY / 64) - world.tileMap.scrollY;
            localY = 0;
            try {
                localY = GroundTile.heightMaps[heightMapIndex][localX - tileLeft];
                // Height 63 means the column is full, so on an upward search the surface continues
                // in the tile above; height 0 on a downward search continues below.
                if (searchUp && localY == 63) {
                    return findSlopeHeightRecursive(posX, posY - 64, searchUp, searchDown);
                }
                if (searchDown && localY == 0) {
                    return findSlopeHeightRecursive(posX, posY + 64, searchUp, searchDown);
                }
            } catch (Exception e) {
                Log.logGame("heightMaps[" + heightMapIndex + "][" + (localX - tileLeft) + "]");
                e.printStackTrace();
            }
            result = new Vector3();
            result.x = localX;
            result.y = tileTop + 64 - localY;
        } else {
            localY--;
            result = findSlopeHeightRecursive(localX, localY, searchUp, searchDown);
        }
        return result;
    }


    /**
     * Only runs before game over. Past rightThreshold, while the map can still scroll, the rider
     * is pinned and the camera takes the overshoot: at x 300 with threshold 256 and speed 7,
     * horizontalScroll is 44 and the background shifts (4, 2), since 7/1.5 truncates to 4. The
     * left side needs nonzero speed and scrollX above 0.
     */
    private void clampHorizontal() {
        horizontalScroll = 0;
        // After game over the camera stops, so the rider rides off screen; applyVerticalMovement
        // stops once the left edge passes the screen width with the rider down.
        if (!LevelSettings.gameOver) {
            if (position.x > rightThreshold && world.tileMap.scrollX < world.tileMap.pixelWidth - com.taltavik.gameplay.GameManager.screenWidth) {
                int shift = (int) (speed / 1.5f);
                if ((int) speed != 0) {
                    world.background.scrollHorizontal(shift, shift / 2);
                }
                horizontalScroll = (int) (position.x - rightThreshold);
                position.x = rightThreshold;
                world.tileMap.moveCamera(horizontalScroll, 0.0F);
            } else if (position.x < leftThreshold && world.tileMap.scrollX > 0 && (int) speed != 0) {
                int shift = (int) speed / 2;
                if ((int) speed != 0) {
                    world.background.scrollHorizontal(shift, shift / 2);
                }
                horizontalScroll = (int) (position.x - leftThreshold);
                position.x = leftThreshold;
                world.tileMap.moveCamera(horizontalScroll, 0.0F);
            }
        }
    }


    /**
     * rightThreshold is 20% of the scaled width, restored on respawn.
     */
    private void resetRightThreshold() {
        rightThreshold = GameManager.scaleWidth(20);
    }


    /**
     * Keeps the rider within the band by moving the camera. Below maxYBound it scrolls only while
     * the map has more height, and above minYBound it scrolls up by a negative amount. With
     * maxYBound 300 and y 310, verticalScroll is 10 and y becomes 300.
     */
    private void clampVertical() {
        verticalScroll = 0;
        if (dead) {
            return;
        }
        updateScrollLimits();
        if (position.y > maxYBound && world.tileMap.scrollY < world.tileMap.pixelHeight - com.taltavik.gameplay.GameManager.screenHeight) {
            verticalScroll = (int) (position.y - maxYBound);
            position.y = maxYBound;
            world.background.scrollVertical(verticalScroll, ViewGamePlay.cameraScale);
            world.tileMap.moveCamera(0.0F, verticalScroll);
        } else if (position.y < minYBound) {
            verticalScroll = (int) (position.y - minYBound);
            position.y = minYBound;
            world.background.scrollVertical(verticalScroll, ViewGamePlay.cameraScale);
            world.tileMap.moveCamera(0.0F, verticalScroll);
        }
    }


    /**
     * Airborne riders get the higher 60–70% band, grounded riders the 50–60% band, and each bound
     * steps 1 px per frame toward its target, so a 50 px change takes 50 frames.
     */
    private void updateScrollLimits() {
        if (!onGround) {
            minYTarget = GameManager.scaleHeight(60);
            maxYTarget = GameManager.scaleHeight(70);
            maxYBound = (int) MathUtils.moveTowards(maxYBound, maxYTarget, 1.0F);
            minYBound = (int) MathUtils.moveTowards(minYBound, minYTarget, 1.0F);
        } else {
            minYTarget = GameManager.scaleHeight(50);
            maxYTarget = GameManager.scaleHeight(60);
            maxYBound = (int) MathUtils.moveTowards(maxYBound, maxYTarget, 1.0F);
            minYBound = (int) MathUtils.moveTowards(minYBound, minYTarget, 1.0F);
        }
    }


    /**
     * Jumps the bounds straight to the grounded defaults instead of walking them.
     */
    private void resetLimits() {
        minYTarget = defaultMinY;
        maxYTarget = defaultMaxY;
        maxYBound = defaultMaxY;
        minYBound = defaultMinY;
    }


    /**
     * Each frame rotates both wheels by the truncated velocity.x times 2.2 degrees, so velocity.x
     * 7 turns them 15.4 degrees. Past -360 an angle resets to 0 rather than wrapping.
     */
    private void updateWheels() {
        frontWheelAngle -= (int) velocity.x * 2.2f;
        rearWheelAngle -= (int) velocity.x * 2.2f;
        if (frontWheelAngle < -360) {
            frontWheelAngle = 0;
        }
        if (rearWheelAngle < -360) {
            rearWheelAngle = 0;
        }
        if ((int) velocity.x == 0) {
            frontWheelBone.setRotation(0);
            rearWheelBone.setRotation(0);
        }
        frontWheelBone.setRotation(frontWheelAngle);
        rearWheelBone.setRotation(rearWheelAngle);

    }


    /**
     * Speed is frozen while dead. Otherwise the landing animation drags it by 0.05 per frame, it
     * is eased toward targetSpeed, and it is capped at 13.
     */
    private void updateSpeed() {
        if (!dead) {
            updatePressedFrames();
            updateDamping();
            updateTargetSpeed();
            if (isRunAnim(animation.currentAnimation)) {
                speed -= 0.05F;
            }
            speed = MathUtils.moveTowards(speed, targetSpeed, speedLerp);
            if (speed > 13.0F) {
                speed = 13.0F;
            }
        }
    }


    /**
     * Holding accelerate fires boostSlightly on the seventh consecutive frame and then starts
     * counting again; releasing restarts the count.
     */
    private void updatePressedFrames() {
        if (world.acceleratePressed) {
            pressedFrames++;
        } else {
            pressedFrames = 0;
        }
        if (pressedFrames > 6) {
            boostSlightly();
            pressedFrames = 0;
        }
    }


    /**
     * Wheelie states keep whatever target tryPowerJump or the spawn set, and during game over
     * applyMovementX owns the target of 5.
     */
    private void updateTargetSpeed() {
        if (!isWheelieState()) {
            if (!LevelSettings.gameOver) {
                targetSpeed = 7.0F;
            }
        }
    }


    /**
     * Wheelies ease fastest (0.15), airborne slowest (0.01), and flat or downhill ground 0.03.
     * Uphill ground keeps the previous step.
     */
    private void updateDamping() {
        if (isWheelieState()) {
            speedLerp = 0.15f;
        } else if (!onGround) {
            speedLerp = 0.01f;
        } else if (slopeAngle <= 0) {
            speedLerp = 0.03f;
        }
    }


    /**
     * Launches upward with velocity -force and a -20 degree tilt. A grounded or forced jump always
     * fires, and an air jump needs bounceCount below GameConstants.coinsCollected. Each jump
     * counts toward bounceCount.
     */
    public void bounceOff(float force, boolean unusedFlag, boolean forced) {
        if (onGround || forced || bounceCount < GameConstants.coinsCollected) {
            launching = true;
            targetSpeed = 7.0F;
            velocity.y = -force;
            SoundManager.playSoundForced(GameConstants.SOUND_JUMP);
            onGround = false;
            angle = -20;
            animation.setAnimation(GameConstants.animJump, false, 1);

            bounceCount++;
        }
    }


    public void setSpeed(int value) {
        speed = value;
    }


    /**
     * Only acts on the ground in pedalling, idle or wheelie states before game over. A wheelie
     * raises the target to 10; other states add boost directly to speed, which updateSpeed caps at
     * 13.
     */
    public void tryPowerJump(float boost) {
        if (LevelSettings.gameOver) {
            return;
        }
        if (onGround) {
            if (isTrickState()) {
                if (isWheelieState()) {
                    targetSpeed = 10.0F;
                } else {
                    speed += boost;
                }
                // Spawn idles start the spawn run; other states restart pedalling and open the
                // 60-frame recoil window so that pedalling loops.
                if (animation.currentAnimation != GameConstants.animSpawnStart && !isLandingState()) {
                    if (animation.currentAnimation == GameConstants.animSpawnIdle || animation.currentAnimation == GameConstants.animSpawnIdle2 || animation.currentAnimation == GameConstants.animSpawnSinging) {
                        animation.setAnimation(GameConstants.animSpawnStart, false, 1);

                    } else {
                        recovering = true;
                        recoilTimer = 0;
                        animation.setAnimation(GameConstants.animPedalling, false, 1);
                    }
                }
            }
        }
    }


    private boolean isTrickState() {
        return (animation.currentAnimation == GameConstants.animPedalling) || (animation.currentAnimation == GameConstants.animIdle) || isWheelieState();
    }


    /**
     * Re-entry is ignored while animDie plays. A death halves speed, so 7 becomes 3.5, and once
     * the die animation ends onEvent calls onDeathEvent.
     */
    public void die() {
        if (animation.currentAnimation == GameConstants.animDie) {
            return;
        }
        Log.logGame("Death");
        velocity.y = 0;
        dead = true;
        stunTimer = 0;
        speed /= 2;
        angle = 0;
        animation.setAnimation(GameConstants.animDie, false, 1);

        SoundManager.playSound(GameConstants.SOUND_DIE);

        DialogService.vibrate(500);
        boosting = false;
        hasDied = true;

    }


    /**
     * Tiles that match none of the four slope kinds leave slopeAngle unchanged.
     */
    public void setSlopeAngle(GroundTile tile) {
        if (GroundTile.isSlope30(tile)) {
            slopeAngle = 30;
        } else if (GroundTile.isSlope45(tile)) {
            slopeAngle = 45;
        } else if (GroundTile.isSlopeNegative30(tile)) {
            slopeAngle = -30;
        } else if (GroundTile.isSlopeNegative45(tile)) {
            slopeAngle = -45;
        }
    }


    /**
     * In the air a press scores a stunt, on a downhill it jumps with force 15, and otherwise it
     * jumps with force 12.
     */
    public void onJumpPressed() {
        if (dead) {
            return;
        }
        if (!onGround) {
            awardStunt();
        } else if (slopeAngle < 0) {
            boostJump();
        } else {
            bounceOff(12.0F, false, false);
        }
    }


    /**
     * Only the first press in each airtime scores; every landing clears stuntScored.
     */
    public void awardStunt() {
        if (!onGround && !stuntScored) {
            doStunt();
            if (ViewGamePlay.gameMode == 602) {
                ViewGamePlay.showScorePopup(300, "+10", position.x, bounds.top, true, 2000);

            }
            stuntScored = true;
        }
    }


    /**
     * The ten air stunts doStunt plays; their end event moves to animJumpBack.
     */
    public boolean isStuntAnim(int animId) {
        return (animId == GameConstants.animAwesomePunk) || (animId == GameConstants.animBackflip) || (animId == GameConstants.animEagleFly) || (animId == GameConstants.animFly) || (animId == GameConstants.animFrontflip) || (animId == GameConstants.animNoHands) || (animId == GameConstants.animRollerCoaster) || (animId == GameConstants.animSuperflip) || (animId == GameConstants.animSuperman) || (animId == GameConstants.animTailwhip);

    }


    /**
     * True for the six animations playLanding chooses from.
     */
    public boolean isLandingState() {
        return (animation.currentAnimation == GameConstants.animHorizontalStunt1) || (animation.currentAnimation == GameConstants.animHorizontalStunt2) || (animation.currentAnimation == GameConstants.animHorizontalStunt3) || (animation.currentAnimation == GameConstants.animHorizontalStunt4) || (animation.currentAnimation == GameConstants.animHorizontalStunt5) || (animation.currentAnimation == GameConstants.animHorizontalStunt6);

    }


    public boolean isSpinAnim(int animId) {
        return (animId == GameConstants.animUpSlopeStunt1) || (animId == GameConstants.animUpSlopeStunt2) || (animId == GameConstants.animUpSlopeStunt3);

    }


    private boolean isFlipAnim(int animId) {
        return (animId == GameConstants.animDownSlopeStunt1) || (animId == GameConstants.animDownSlopeStunt2) || (animId == GameConstants.animDownSlopeStunt3) || (animId == GameConstants.animDownSlopeStunt4);

    }


    private boolean isRunAnim(int animId) {
        return (animId == GameConstants.animLanding);

    }


    /**
     * Skipped while an up-slope stunt already plays, because checkRampLanding calls this every
     * frame on the ramp and would otherwise restart it.
     */
    public void playBackflip() {
        if (!isSpinAnim(animation.currentAnimation)) {
            int idx = DialogService.randomInt(3);
            switch (idx) {
                case 0:
                    animation.setAnimation(GameConstants.animUpSlopeStunt1, false, -1);

                    break;
                case 1:
                    animation.setAnimation(GameConstants.animUpSlopeStunt2, false, -1);

                    break;
                case 2:
                    animation.setAnimation(GameConstants.animUpSlopeStunt3, false, -1);
                    break;
            }
        }
    }


    /**
     * Same guard as playBackflip, for the four down-slope stunts.
     */
    private void playFrontflip() {
        if (!isFlipAnim(animation.currentAnimation)) {
            int idx = DialogService.randomInt(4);
            switch (idx) {
                case 0:
                    animation.setAnimation(GameConstants.animDownSlopeStunt1, false, -1);
                    break;
                case 1:
                    animation.setAnimation(GameConstants.animDownSlopeStunt2, false, -1);
                    break;
                case 2:
                    animation.setAnimation(GameConstants.animDownSlopeStunt3, false, -1);
                    break;
                case 3:
                    animation.setAnimation(GameConstants.animDownSlopeStunt4, false, -1);
                    break;
            }
        }
    }


    /**
     * Counts the stunt and plays the next of ten stunts in turn. stuntIndex starts at 0 and is
     * incremented first, so the first stunt is the backflip (1); after the tailwhip (9) it wraps
     * to the awesome punk (0). The report fires on the tenth and each later stunt, provided the
     * count began in the current level.
     */
    public void doStunt() {
        globalStuntCount++;
        levelStuntCount++;
        if (levelStuntCount == 1) {
            stuntLevel = LevelSettings.currentLevel;
        }
        if (levelStuntCount >= 10 && stuntLevel == LevelSettings.currentLevel) {
            GameManager.reportAdAction("YOUR_STUNTS_ACHIEVEMENT_ID");
        }
        SoundManager.playSoundForced(GameConstants.SOUND_JUMP_STUNT);
        stuntIndex++;
        stuntIndex = stuntIndex > 9 ? 0 : stuntIndex;
        world.showStunt(stuntIndex);
        Log.logGame("Doing Jump Stunt: " + stuntIndex);
        switch (stuntIndex) {
            case 0:
                animation.setAnimation(GameConstants.animAwesomePunk, false, 1);
                break;
            case 1:
                animation.setAnimation(GameConstants.animBackflip, false, 1);
                break;
            case 2:
                animation.setAnimation(GameConstants.animEagleFly, false, 1);
                break;
            case 3:
                animation.setAnimation(GameConstants.animFly, false, 1);
                break;
            case 4:
                animation.setAnimation(GameConstants.animFrontflip, false, 1);
                break;
            case 5:
                animation.setAnimation(GameConstants.animNoHands, false, 1);

                break;
            case 6:
                animation.setAnimation(GameConstants.animRollerCoaster, false, 1);
                break;
            case 7:
                animation.setAnimation(GameConstants.animSuperflip, false, 1);
                break;
            case 8:
                animation.setAnimation(GameConstants.animSuperman, false, 1);
                break;
            case 9:
                animation.setAnimation(GameConstants.animTailwhip, false, 1);
                break;
        }
    }


    /**
     * Picks one of six landing animations at random; like the slope stunts, they are started with
     * -1 as the third argument, and the air stunts with 1.
     */
    public void playLanding() {
        int idx = DialogService.randomInt(6);
        switch (idx) {
            case 0:
                animation.setAnimation(GameConstants.animHorizontalStunt1, false, -1);

                break;
            case 1:
                animation.setAnimation(GameConstants.animHorizontalStunt2, false, -1);

                break;
            case 2:
                animation.setAnimation(GameConstants.animHorizontalStunt3, false, -1);

                break;
            case 3:
                animation.setAnimation(GameConstants.animHorizontalStunt4, false, -1);

                break;
            case 4:
                animation.setAnimation(GameConstants.animHorizontalStunt5, false, -1);

                break;
            case 5:
                animation.setAnimation(GameConstants.animHorizontalStunt6, false, -1);

                break;
        }
    }


    /**
     * The four spawn animations; while one plays, updateTargetSpeed leaves the target alone and
     * updateDamping uses the fastest step.
     */
    public boolean isWheelieState() {
        return (animation.currentAnimation == GameConstants.animSpawnIdle) || (animation.currentAnimation == GameConstants.animSpawnStart) || (animation.currentAnimation == GameConstants.animSpawnIdle2) || (animation.currentAnimation == GameConstants.animSpawnSinging);

    }


    /**
     * Only switches from states other than idle or pedalling, and not while on a ramp, so ramp
     * stunts are not cut off.
     */
    private void setIdleState() {
        if (animation.currentAnimation != GameConstants.animIdle && animation.currentAnimation != GameConstants.animPedalling) {
            if (!isOnRamp()) {
                animation.setAnimation(GameConstants.animIdle, false, -1);

            }
        }
    }


    /**
     * Adds 2 to speed through tryPowerJump when pressedFrames triggers it.
     */
    public void boostSlightly() {
        tryPowerJump(2.0F);
    }


    public void resetAnimation() {
        animation.update();
    }


    /**
     * Sets the "caps" slot to the attachment for the chosen hat; a null hat throws
     * NullPointerException from the switch.
     */
    public static void setHatAttachment(Skeleton skeletonPlayer, HatSkin skin) {
        switch (skin) {
            case NO_CAP:
                skeletonPlayer.setAttachment("caps", "bmx_biker_sliced/X01");
                break;
            case VOILET:
                skeletonPlayer.setAttachment("caps", "bmx_biker_sliced/X06");
                break;
            case RED:
                skeletonPlayer.setAttachment("caps", "bmx_biker_sliced/X02");
                break;
            case GREEN:
                skeletonPlayer.setAttachment("caps", "bmx_biker_sliced/X04");
                break;
            case YELLOW:
                skeletonPlayer.setAttachment("caps", "bmx_biker_sliced/X03");
                break;
            case BLACK:
                skeletonPlayer.setAttachment("caps", "bmx_biker_sliced/X05");
                break;
        }
    }

    public enum HatSkin {
        NO_CAP,
        VOILET,
        RED,
        GREEN,
        YELLOW,
        BLACK
    }

    /**
     * Each constant has its own atlas folder in getAtlasPath.
     */
    public enum Skin {
        SKIN_0, SKIN_1, SKIN_2, SKIN_3, SKIN_4, SKIN_5
    }

}
