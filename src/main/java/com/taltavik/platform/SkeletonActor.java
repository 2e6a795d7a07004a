/*
 * Wraps a Spine skeleton with its animation state and its bounding boxes, and loads the atlas and
 * JSON from asset paths through a chain of constructors that ends at the one taking ready skeleton
 * data. A listener on the state records the id of each completed animation, sets a one-shot flag
 * that hasEvent reads and clears, and counts completions. Each update steps the state by
 * GameHost.STEP, poses the skeleton and refreshes its bounds, then compares the counter to report
 * whether the current animation finished in that step.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * A Spine skeleton with its animation state and bounding boxes. Animations are named by the id
 * DialogService.getAnimationId gives their name; each update advances one 60th of a second.
 */
public class SkeletonActor {

    /**
     * Shared by every actor and created on the first draw call.
     */
    static SkeletonRenderer renderer;

    public Skeleton skeleton;
    public SkeletonBounds bounds = new SkeletonBounds();
    public AnimationState state;
    /**
     * Set only by the path constructors, so dispose never releases an atlas the caller passed in.
     */
    TextureAtlas ownAtlas;

    /** Id and name of the current animation. */
    public int currentAnimation;
    public String animationName = "";
    /** Id of the animation that last completed. */
    public int animationId;
    boolean completed;
    /**
     * Compared before and after a step, so completions are detected even when hasEvent already
     * cleared the flag.
     */
    int completions;

    public SkeletonActor(Object owner, TextureAtlas atlas, SkeletonData data) {
        skeleton = new Skeleton(data);
        // the game draws y-down
        skeleton.setScaleY(-1);
        state = new AnimationState(new AnimationStateData(data));
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // Runs inside state.update, so after several completions in one step animationId
                // holds the last one.
                animationId = DialogService.getAnimationId(entry.getAnimation().getName());
                completed = true;
                completions++;
            }
        });
        // Posing once here gives valid bounds before the first update.
        skeleton.updateWorldTransform();
        bounds.update(skeleton, true);
    }

    public SkeletonActor(String atlasPath, String jsonPath, float scale, Object owner) {
        this(owner, loadAtlas(atlasPath), jsonPath, scale);
    }

    private SkeletonActor(Object owner, TextureAtlas atlas, String jsonPath, float scale) {
        // This private constructor exists because the atlas must go to readData and also be kept
        // as ownAtlas, and a delegating call must come first.
        this(owner, atlas, readData(atlas, jsonPath, scale));
        ownAtlas = atlas;
    }

    /** Loads name/skeleton.atlas and name/skeleton.json. */
    public SkeletonActor(String name, float scale, Object owner) {
        // For example, "hero" reads "hero/skeleton.atlas" and "hero/skeleton.json".
        this(name + "/skeleton.atlas", name + "/skeleton.json", scale, owner);
    }

    public SkeletonActor(float scale, Object owner, String jsonPath, String atlasPath) {
        this(atlasPath, jsonPath, scale, owner);
    }

    static TextureAtlas loadAtlas(String path) {
        return Bitmap.loadTextureAtlas(FileUtils.assetPath(path));
    }

    public static SkeletonData readData(TextureAtlas atlas, String jsonPath, float scale) {
        SkeletonJson json = new SkeletonJson(atlas);
        // The scale is applied while reading, so it is fixed for the skeleton data's lifetime.
        json.setScale(scale);
        return json.readSkeletonData(Gdx.files.internal(FileUtils.assetPath(jsonPath)));
    }

    /** Advances the animation; true when the current animation completed in this step. */
    public boolean update() {
        int before = completions;
        state.update(GameHost.STEP);
        state.apply(skeleton);
        skeleton.updateWorldTransform();
        bounds.update(skeleton, true);
        // If currentAnimation is 5 and animation 5 completes in this step, this returns true; a
        // completion of another animation returns false.
        return completions != before && animationId == currentAnimation;
    }

    /** True once after an animation completed; animationId names it. */
    public boolean hasEvent() {
        boolean event = completed;
        // Clearing here makes each completion visible to hasEvent once.
        completed = false;
        return event;
    }

    public void setAnimation(int id, boolean loop) {
        // The first animation whose name maps to id wins; if none does, the current animation
        // keeps playing.
        for (Animation animation : skeleton.getData().getAnimations()) {
            if (DialogService.getAnimationId(animation.getName()) == id) {
                setAnimation(animation.getName(), loop);
                return;
            }
        }
        Log.logGame("SkeletonActor: no animation with id " + id);
    }

    public void setAnimation(String name, boolean loop) {
        // Track 0 replaces whatever plays there, without a mix.
        state.setAnimation(0, name, loop);
        animationName = name;
        currentAnimation = DialogService.getAnimationId(name);
        // Drops a completion of the previous animation that hasEvent has not yet read.
        completed = false;
    }

    public void dispose() {
        if (ownAtlas != null)
            ownAtlas.dispose();
        // Clearing the field makes a second dispose do nothing.
        ownAtlas = null;
    }

    public static void draw(PolygonSpriteBatch batch, Skeleton skeleton) {
        if (renderer == null)
            renderer = new SkeletonRenderer();
        renderer.draw(batch, skeleton);
    }
}
