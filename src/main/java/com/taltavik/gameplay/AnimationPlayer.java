package com.taltavik.gameplay;

import com.taltavik.platform.SkeletonActor;
import com.taltavik.platform.TextureRegionSet;

/**
 * Plays an object's animation: rows of frames, or a skeleton's animations by id. An animation
 * played a set number of times reports its end to the owner's onEvent with its row or id.
 */
public class AnimationPlayer {

    /** Milliseconds a step lasts; the game runs 60 steps a second. */
    static final float STEP_MS = 1000f / 60f;

    public GameObject owner;
    public TextureRegionSet[][] frames = new TextureRegionSet[0][];
    public int[][] frameDurations = new int[0][];
    public SkeletonActor skeletonActor;
    public int currentAnimation;
    public int currentFrame;
    /** Plays left of the current animation; -1 repeats it for ever. */
    int loopsLeft = -1;
    float frameTime;
    boolean finished;

    public AnimationPlayer(GameObject owner) {
        this.owner = owner;
    }

    public AnimationPlayer(GameObject owner, SkeletonActor skeletonActor) {
        this.owner = owner;
        this.skeletonActor = skeletonActor;
    }

    /** Appends a row of frames, each shown for frameMs. */
    public void addAnimation(TextureRegionSet[] rowFrames, int frameMs) {
        frames = MathUtils.growSpriteArray(frames, 1);
        frames[frames.length - 1] = rowFrames;
        frameDurations = MathUtils.growInt2DArray(frameDurations, 1);
        int[] durations = new int[rowFrames.length];
        java.util.Arrays.fill(durations, frameMs);
        frameDurations[frameDurations.length - 1] = durations;
    }

    /** Starts animation anim for loops plays (-1 for ever); restart says to replay the same one. */
    public void setAnimation(int anim, boolean restart, int loops) {
        if (anim == currentAnimation && !restart && !finished && (skeletonActor == null || skeletonActor.currentAnimation == anim))
            return;
        currentAnimation = anim;
        currentFrame = 0;
        frameTime = 0;
        loopsLeft = loops;
        finished = false;
        if (skeletonActor != null)
            skeletonActor.setAnimation(anim, loops == -1);
    }

    /** Advances one step. */
    public void update() {
        if (skeletonActor != null) {
            // the skeleton stands at its owner's position, turned by the owner's drag
            if (owner.position != null)
                skeletonActor.skeleton.setPosition(owner.position.x, owner.position.y);
            skeletonActor.skeleton.getRootBone().setRotation(owner.drag);
            if (skeletonActor.update() && loopsLeft != -1 && !finished)
                endOfPlay();
            return;
        }
        if (finished || currentAnimation >= frames.length)
            return;
        frameTime += STEP_MS;
        if (frameTime < frameDurations[currentAnimation][currentFrame])
            return;
        frameTime = 0;
        if (currentFrame + 1 < frames[currentAnimation].length) {
            currentFrame++;
        } else if (loopsLeft == -1) {
            currentFrame = 0;
        } else {
            endOfPlay();
        }
    }

    void endOfPlay() {
        if (--loopsLeft > 0) {
            currentFrame = 0;
            if (skeletonActor != null)
                skeletonActor.setAnimation(currentAnimation, false);
            return;
        }
        finished = true;
        owner.onEvent(currentAnimation);
    }

    public int getWidth() {
        if (skeletonActor != null)
            return (int) skeletonActor.bounds.getWidth();
        return frames[currentAnimation][currentFrame].getWidth();
    }

    public int getHeight() {
        if (skeletonActor != null)
            return (int) skeletonActor.bounds.getHeight();
        return frames[currentAnimation][currentFrame].getHeight();
    }
}
