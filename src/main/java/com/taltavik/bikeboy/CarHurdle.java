/*
 * Scrolling car hurdle that moves left faster than the scenery and pulses a backdrop image while
 * it is still off the right edge. It also holds a static height map that reports ground height
 * near any car. The constructor plays the "car" skeleton animation, steps it, and places the car
 * from its measured size. Each update scrolls, pulses, moves, requests removal when due, then
 * advances the animation and the bounds. loadHeightMap must run before heightAt can return
 * heights, and resetStatics makes heightAt answer -1 again.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.FileLoader;
import com.taltavik.platform.Log;
import com.taltavik.platform.SkeletonActor;

public class CarHurdle extends GameObject {
    /**
     * Height samples, indexed by whole-unit horizontal distance from a car's x. All cars share
     * them, and loadHeightMap fills them.
     */
    private static short[] heightMap;
    /**
     * Count of samples heightAt may read. It is 0 until loadHeightMap runs, so heightAt returns -1
     * for every input until then.
     */
    private static int heightMapLength;

    public static void resetStatics() {
        heightMap = null;
        heightMapLength = 0;
    }
    /**
     * Backdrop scale, moved toward targetScale by pulse and used only when drawing the backdrop.
     */
    private float scale = 0.95f;
    private float targetScale = 0.95f;

    private ViewGamePlay level;
    public CarHurdle(int x, int y, ViewGamePlay level) {
        layer = 310;
        this.level = level;

        position = new Vector3();
        velocity = new Vector3(4,4);
        // — load the skeleton sprite —
        animation = new AnimationPlayer(this, Assets.carImage);

        // — play the “car” animation —
        animation.setAnimation(DialogService.getAnimationId("car"), false, -1);

        // — now initialize the bounding box —
        bounds = new Bounds(this, width, height);
        for (int i = 0; i < 3; i++) {
            animation.update(); // step the animation before measuring
        }
        // position is the centre. With width 200 and x = 500, position.x is 600, so the left edge
        // sits at x, and the vertical edge sits at y + 64.
        position.x = x + animation.getWidth() / 2;
        position.y = y + 64 - bounds.getHeight() / 2;
        bounds.update(this, width, height);
        Log.logGame("Car width: " + animation.getWidth() + ", height: " + animation.getHeight());

        // Placement is repeated with the same formulas after bounds.update.
        position.x = x + animation.getWidth() / 2;
        position.y = y + 64 - bounds.getHeight() / 2;
        SoundManager.playSoundForced(GameConstants.SOUND_CAR_HORN);
    }

    @Override
    public void update(float deltaTime) {
        // Scrolling comes first, then the extra 2 units below. The car therefore closes on the
        // player 2 units per update faster than the scenery, whatever deltaTime is.
        scroll();
        pulse();
        // Update position (scrolling)
        position.x -= 2;
        // Check if the item should be removed from the world
        if (GameWorld.spawnRequested || position.x + animation.getWidth() / 2 < -GameManager.scaleWidth(100)) {
            // The right edge is centre plus half width, so removal waits until that edge is
            // scaleWidth(100) left of zero, unless a respawn was requested.
            GameWorld.removeRequested = true;
        }

        // Update animation
        animation.update();

        // Update bounding box position based on object position
        bounds.update(this, width, height);
    }

    private void scroll() {
        position.x -= Player.horizontalScroll;
        position.y -= Player.verticalScroll;
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {
        // The backdrop is drawn before the skeleton, so the skeleton lies over it.
        drawBackdrop(spriteBatch);
        SkeletonActor.draw(spriteBatch, animation.skeletonActor.skeleton);
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void onEvent(int eventId) {

    }

    @Override
    public void onMessage(int eventId, float x, String y) {

    }

    public static float heightAt(float worldX, float carX) {
        // Distance counts in both directions and is truncated. worldX = 100 with carX = 40 gives
        // index 60, and so does worldX = -20. Any index of 229 or more, e.g. worldX = 400 gives
        // 360, returns -1 as the out-of-range answer.
        int xa = (int) Math.abs(worldX - carX);
        float y = 0;
        if (xa < heightMapLength) {
            y = heightMap[xa];
            return y;
        } else
            return -1;
    }

    public static void loadHeightMap() {
        // heightAt reads at most the first 229 entries, whatever the file holds.
        heightMapLength = 229;
        heightMap = FileLoader.loadShortArray("Images/GameObjects/Hurdle/Car/carHeightmap.map");
        Log.logGame("heightMap.length: " + heightMap.length);
    }


    private void pulse() {
        // Steps scale toward targetScale with a step of 0.01. The target swaps between 0.95 and
        // 1.05 only when scale equals it exactly, so each swing spans 0.1, about ten calls at that
        // step.
        this.scale = MathUtils.moveTowards(this.scale, targetScale, 0.01f);

        if(this.scale == targetScale){
            if(targetScale == 0.95f){
                targetScale = 1.05f;
            }
            else if(targetScale == 1.05f){
                targetScale = 0.95f;
            }
        }
    }

    private void drawBackdrop(PolygonSpriteBatch spriteBatch) {
        // Drawn only while the car is still beyond the right edge of the screen
        if (position.x - animation.getWidth() > com.taltavik.gameplay.GameManager.screenWidth) {
            Bitmap.drawTintedScaled(
                    spriteBatch,
                    Assets.shadowImage,
                    GameManager.scaleWidth(80),
                    position.y - Assets.shadowImage.getHeight() / 2,
                    0F, 0F, 0F,
                    (scale), (scale)
            );
        }
    }
}
