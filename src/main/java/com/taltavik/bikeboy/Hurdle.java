/*
 * Builds and runs one obstacle whose sprite, box size, scroll speed, spawn sound and passivity are
 * all chosen from an integer type code. The constructor uses a skeleton animation for three types
 * and a frame set for the rest. It sizes and places the box, and passive types then lose the box
 * altogether. Each update moves the hurdle with the world plus its own speed, flags it for removal
 * once it is well past the left edge, steps the pulse used by the incoming icon, and trims the top
 * of the box. onCollision reports a hit only against layer-300 objects, and only when the hurdle
 * is not passive.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Log;
import com.taltavik.platform.SkeletonActor;
import com.taltavik.platform.TextureRegionSet;

public class Hurdle extends GameObject {
    private ViewGamePlay screen;
    private int hurdleType;
    private int animId;
    private float scrollSpeed;
    private boolean useAnimation;
    private boolean isInert;
    private float pulseScale = 0.95f;
    private float pulseTarget = 0.95f;

    /**
     * The order matters. useAnimation must be set before createSprite reads it, and configureSize
     * must fill width and height before the Bounds is built from them.
     */
    public Hurdle(int x, int y, int type, ViewGamePlay screen) {
        this.layer = 311;
        this.hurdleType = type;
        this.useAnimation = isAnimatedType(type);
        this.screen = screen;

        // createSprite sets animation, which the position lines below read for its width and
        // height.
        createSprite(type);
        configureSize(type);
        this.isInert = isPassiveType(type);

        this.position = new Vector3();
        this.position.x = x + animation.getWidth() / 2;
        // This y is provisional. It is replaced at the end of the constructor, once the box height
        // is known.
        this.position.y = y + 64 - animation.getHeight();
        this.velocity = new Vector3();
        this.scrollSpeed = getScrollSpeed(type);
        // Bounds is built from the width and height that configureSize just set.
        this.bounds = new Bounds(this, width, height);

        if (useAnimation) {
            // Skeleton types get three animation updates at spawn, so their first drawn frame is
            // already past the start.
            for (int i = 0; i < 3; i++) animation.update();
        }

        playHurdleSound(type);
        bounds.update(this, width, height);
        // Final y: the centre is half the box height short of y + 64. For y = 100 and height 10 it
        // is 164 - 5 = 159.
        position.y = y + 64 - bounds.getHeight() / 2;

        // Passive types drop their box after placement. update and onCollision both allow for
        // this.
        if (isInert) bounds = null;
    }

    @Override
    public void update(float dT) {
        //scrolling from world
        position.x -= Player.horizontalScroll;
        position.y -= Player.verticalScroll;

        // scrollSpeed is subtracted once per call and not scaled by dT. Stationary types add 0, so
        // they move only with the world.
        position.x -= scrollSpeed;

        stopBoulderSoundOffscreen();

        // Removed on a spawn request, or once the right edge is more than a scaled 100 units past
        // the left edge. For a frame 40 wide with an unscaled margin, that happens when x drops
        // below -120.
        if (GameWorld.spawnRequested || position.x + animation.getWidth() / 2 < -GameManager.scaleWidth(100f)) {
            GameWorld.removeRequested = true;
        }

        updatePulse();
        animation.update();

        if (bounds != null) {
            // Passive hurdles have a null box, so this step is skipped for them.
            bounds.update(this, width, height);
            // Moves the box top by 20% of its height. A height of 10 moves the top by 2.
            bounds.top += (bounds.getHeight() * 20) / 100;
        }
    }

    private void stopBoulderSoundOffscreen() {
        // Type 481 starts SOUND_BOULDER at spawn. The sound is stopped once x plus a full frame
        // width is below 0, and only while it is still playing.
        if (hurdleType == 481 && position.x + animation.getWidth() < 0) {
            if (SoundManager.isSoundPlaying(GameConstants.SOUND_BOULDER)) {
                SoundManager.stopSound(GameConstants.SOUND_BOULDER);
            }
        }
    }

    private void playHurdleSound(int type) {
        // Types not listed here spawn without a sound.
        switch (type) {
            case 479:
                SoundManager.playSoundForced(GameConstants.SOUND_COW);
                break;
            case 481:
                SoundManager.playSoundForced(GameConstants.SOUND_BOULDER);
                break;
            case 483:
                SoundManager.playSoundForced(GameConstants.SOUND_CROW);
                break;
        }
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {
        // The incoming icon is only drawn for moving, non-passive types.
        if (!isInert && scrollSpeed > 0) drawIncomingIcon(spriteBatch);

        if (useAnimation) {
            // Skeleton types are drawn by the skeleton. Frame types are drawn with their centre at
            // position.
            SkeletonActor.draw(spriteBatch, animation.skeletonActor.skeleton);
        } else {
            Bitmap.draw(spriteBatch,
                    animation.frames[animation.currentAnimation][animation.currentFrame],
                    position.x - animation.getWidth() / 2,
                    position.y - animation.getHeight() / 2);
        }
    }

    @Override
    public boolean onCollision(GameObject obj) {
        // Passive hurdles never report a hit, whatever the other object is.
        return obj.layer == 300 && !isInert;
    }

    @Override
    public void onMessage(int id, float intVal, String strVal) {
    }

    @Override
    public void onEvent(int eventId) {

    }

    private void createSprite(int type) {
        if (useAnimation) {
            // lookupAnimation sets animId as a side effect, so it runs before setAnimation reads
            // animId on the next line.
            animation = new AnimationPlayer(this, lookupAnimation(type));
            animation.setAnimation(animId, false, -1);
        } else {
            animation = new AnimationPlayer(this);
            animation.addAnimation(getFrames(type), 450);
        }
    }

    private SkeletonActor lookupAnimation(int type) {
        switch (type) {
            case 481:
                animId = GameConstants.animBoulderRolling;
                return Assets.hurdle481Skeleton;
            case 483:
                animId = GameConstants.animCrowFlying;
                return Assets.hurdle483Skeleton;
            case 456:
                animId = GameConstants.animSleeping2;
                return Assets.hurdle456Skeleton;
            default:
                // For types outside the three skeleton cases, animId is left unchanged and null is
                // returned.
                return null;
        }
    }

    private boolean isAnimatedType(int type) {
        return type == 481 || type == 483 || type == 456;
    }

    private void configureSize(int type) {
        // The box defaults to 40 by 10. Only the listed types differ: 443 and 481 are 20 wide, and
        // 449 is 6 high. Case 479 sets the default width again.
        height = 10;
        width = 40;
        switch (type) {
            case 443: width = 20; break;
            case 481: width = 20; break;
            case 479: width = 40; break;
            case 449: height = 6; break;
        }
    }

    private TextureRegionSet[] getFrames(int type) {
        // Unknown types are logged and give null.
        TextureRegionSet[] frames = null;
        switch (type) {
            case 437:
                frames = Assets.hurdle437Frames;break;
            case 446:
                frames = Assets.hurdle446Frames;break;
            case 453:
                frames = Assets.hurdle453Frames;break;
            case 443:
                frames = Assets.hurdle443Frames;break;
            case 436:
                frames = Assets.hurdle436Frames;break;
            case 455:
                frames = Assets.hurdle455Frames;break;
            case 438:
                frames = Assets.hurdle438Frames;break;
            case 435:
                frames = Assets.hurdle435Frames;break;
            case 452:
                frames = Assets.hurdle452Frames;break;
            case 445:
                frames = Assets.hurdle445Frames;break;
            case 457:
                frames = Assets.hurdle457Frames;break;
            case 444:
                frames = Assets.hurdle444Frames;break;
            case 459:
                frames = Assets.hurdle459Frames;break;
            case 439:
                frames = Assets.hurdle439Frames;break;
            case 440:
                frames = Assets.hurdle440Frames;break;
            case 451:
                frames = Assets.hurdle451Frames;break;
            case 450:
                frames = Assets.hurdle450Frames;break;
            case 441:
                frames = Assets.hurdle441Frames;break;
            case 479:
                frames = Assets.hurdle479Frames; break;
            case 480:
                frames = Assets.hurdle480Frames; break;
            case 484:
                frames = Assets.hurdle484Frames; break;
            case 460:
                frames = Assets.hurdle460Frames; break;
            case 449:
                frames = Assets.hurdle449Frames; break;
            default:
                Log.logGame("HURDLE BITMAP NOT FOUND: " + type);
                break;
        }
        return frames;
    }

    private float getScrollSpeed(int type) {
        // Types 479 and 483 keep the default 1.5. Type 481 gets 1.0, and every other type gets 0.
        float speed = 1.5f;

        switch (type) {
            case 479:
            case 483:
                break;
            case 481:
                speed = 1.0f;
                break;
            default:
                speed = 0f; // stationary hurdle
                break;
        }

        return speed;
    }

    /**
     * The constructor drops the bounds of these types, and they never collide or show the incoming
     * icon.
     */
    public boolean isPassiveType(int type) {
        return type == 438 || type == 439 || type == 444 || type == 446
                || type == 449 || type == 450 || type == 453 || type == 445 || type == 435;
    }

    /**
     * The accepted codes are exactly the frame-set types in getFrames plus the three skeleton
     * types. Any code that passes this check therefore has a sprite source.
     */
    public static boolean isValidHurdle(int type){
        switch (type)
        {
            case 435:
            case 436:
            case 437:
            case 438:
            case 439:
            case 440:
            case 441:
            case 443:
            case 444:
            case 445:
            case 446:
            case 449:
            case 450:
            case 451:
            case 452:
            case 453:
            case 455:
            case 456:
            case 457:
            case 459:
            case 460:
            case 479:
            case 480:
            case 481:
            case 483:
            case 484:
                return true;
        }
        return false;
    }

    private void updatePulse() {
        // The scale moves 0.01 per update between 0.95 and 1.05. On reaching one end, the target
        // flips to the other, so each sweep takes about ten updates.
        pulseScale = MathUtils.moveTowards(pulseScale, pulseTarget, 0.01f);
        if (pulseScale == pulseTarget) {
            if (pulseTarget == 0.95f) {
                pulseTarget = 1.05f;
            } else if (pulseTarget == 1.05f) {
                pulseTarget = 0.95f;
            }
        }
    }

    private void drawIncomingIcon(PolygonSpriteBatch spriteBatch) {
        // The icon shows only while the hurdle is still off the right side, that is, x minus a
        // full frame width is beyond screenWidth. It is drawn at a scaled x of 80, at the hurdle's
        // height, and scaled by the pulse.
        if (position.x - animation.getWidth() > com.taltavik.gameplay.GameManager.screenWidth) {
            Bitmap.drawTintedScaled(spriteBatch, Assets.incomingHurdleIcon, GameManager.scaleWidth(80f), position.y - Assets.incomingHurdleIcon.getHeight() / 2, 0, 0, 0, pulseScale, pulseScale);
        }
    }
}
