/*
 * Scrolling obstacle drawn about its centre with a scale that pulses between 0.95 and 1.05. It
 * keeps two records of its place: position, the drawn centre, and worldX/worldY, the spawn
 * coordinates. Update shifts both by the same scroll each frame, so the offset between them stays
 * fixed. Removal is requested on a respawn request or once it is well past the left edge. Bounds
 * follow position, and collisions are always declined.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;

public class PulsingObstacle extends GameObject {
    private float scale = 0.95f;
    private float targetScale = 0.95f;
    /**
     * Spawn x minus all scrolling since. It differs from position.x by the half-width added in the
     * constructor.
     */
    float worldX;
    float worldY;

    private com.taltavik.bikeboy.ViewGamePlay level;

    public PulsingObstacle(int x, int y, com.taltavik.bikeboy.ViewGamePlay level) {
        this.worldX = x;
        this.worldY = y;
        this.layer = 309;
        this.level = level;

        // Initialize sprite with the obstacle image
        animation = new AnimationPlayer(this);
        animation.addAnimation(Assets.pulsingObstacleImage, 450);

        position = new Vector3();
        // position is the centre. With width 120 at x = 300, position.x is 360.
        position.x = x + animation.getWidth() / 2;
        position.y = y + 64 - animation.getHeight() / 2;
        velocity = new Vector3(4, 4);

        // Initialize bounding box
        bounds = new Bounds(this, width, height);
        // Recomputed from the box height once bounds exists, replacing the image-height placement
        // above.
        position.y = y + 64 - bounds.getHeight() / 2;
        bounds.update(this, width, height);
    }

    @Override
    public void update(float deltaTime) {
        // Update position (scrolling)
        worldX -= Player.horizontalScroll;
        worldY -= Player.verticalScroll;
        position.x -= Player.horizontalScroll;
        position.y -= Player.verticalScroll;

        // Check if the item should be removed from the world
        if (GameWorld.spawnRequested || position.x + animation.getWidth() / 2 < -GameManager.scaleWidth(100)) {
            GameWorld.removeRequested = true;
        }

        // Update pulse scale and animation
        pulse();
        // Pulse and animation run after the removal check, so an object flagged this frame still
        // advances once more.
        animation.update();

        // Update bounding box position based on object position
        bounds.update(this, width, height);
    }


    @Override
    public void render(PolygonSpriteBatch spriteBatch) {
        // Scaled about its centre by the pulse.
        Bitmap.drawTintedScaled(spriteBatch, animation.frames[animation.currentAnimation][animation.currentFrame],
                position.x - animation.getWidth() / 2,
                position.y - animation.getHeight() / 2, animation.getWidth() / 2, animation.getHeight() / 2, 0, scale, scale);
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

    private void pulse() {
        // Steps scale toward the target by 0.01. The target swaps only when scale equals 0.95 or
        // 1.05 exactly.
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
}
