/*
 * Runs a chaser object that moves with the world scroll, starts on the ground tile under its spawn
 * point and, once activate is called, eases toward a point offset from the player while a
 * countdown runs. Activation sets Player.boosting, and when activeTimer expires update clears it,
 * stops both timers and sets GameWorld.removeRequested. After three quarters of the active time
 * has passed, a short warning timer starts once. The constructor builds the animation, timers and
 * bounds that update and render read.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;

public class Chaser extends GameObject {
    @Override
    public void update(float dt) {
        /* follow world scroll */
        position.x -= Player.horizontalScroll;
        position.y -= Player.verticalScroll;

        // Any pending spawn request also flags this object for removal on the same frame.
        if (GameWorld.spawnRequested) GameWorld.removeRequested = true;
        bounds.update(this, width, height);
        animation.update();

        /* life-time expired – self destruct */
        if (activeTimer.tick()) {
            activeTimer.stop();
            GameWorld.removeRequested = true;
            Player.boosting = false;
            warningTimer.stop();
            isActive = false;
            isWarned = false;
        }

        if (isFollowing) followPlayer();
        // The warning starts once, when elapsed time passes 75% of the duration. With a duration
        // of 8 it starts after 6. isWarned keeps it from restarting on every later frame.
        if (activeTimer.getElapsed() > 0.75*activeTimer.getDuration() && !isWarned){
            isWarned = true;
            warningTimer.start();
        }
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {
            Bitmap.draw(spriteBatch,
                    animation.frames[animation.currentAnimation][animation.currentFrame],
                    position.x - animation.getWidth() / 2,
                    position.y - animation.getHeight() / 2);
    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;

    }

    @Override
    public void onEvent(int eventId) {
    }


    @Override
    public void onMessage(int id, float intVal, String strVal) {
    }

    public Chaser(float x, float y, ViewGamePlay screen) {
        layer = 316;
        animation = new AnimationPlayer(this);
        this.screen = screen;
        animation.addAnimation(Assets.chaserFrames, 450);

        /* position & bounds */
        position = new Vector3(animation.getWidth() / 2 + x, animation.getHeight() / 2 + y);
        warningTimer = new CountdownTimer(0.1f);

        /* starting timer */
        activeTimer = new CountdownTimer(GameConstants.baseSpeed);

        height = 20;
        bounds = new Bounds(this, width, height);
        bounds.update(this, width, height);

        // snapToGround reads position, the animation size and bounds, so it must run after all
        // three exist.
        snapToGround((int) x, (int) y);

        isFollowing = false;
    }

    private void snapToGround(int startX, int startY) {
        // Probes the tile at the sprite's bottom edge. If no tile is there, the spawn position is
        // kept.
        GroundTile tile = screen.tileMap.getTileAtPoint(position.x, position.y + animation.getHeight() / 2);
        if (tile != null) {
            // Moves the centre half the box height away from the tile's y, so the box edge meets
            // the tile.
            position.y = tile.position.y - bounds.getHeight() / 2;
            bounds.update(this, width, height);
        }
    }

    private boolean isActive, isWarned, isFollowing;
    private final ViewGamePlay screen;
    private CountdownTimer activeTimer, warningTimer;

    private void followPlayer() {
        float horizontalOffset = -70f;
        float verticalOffset = -40f;

        // The target is the player's position shifted by -70 in x and -40 in y.
        float targetX = ViewGamePlay.player.position.x + horizontalOffset;
        float targetY = ViewGamePlay.player.position.y + verticalOffset;

        float smoothing = 0.1f;

        // Each call closes 10% of the remaining gap: a gap of 100 becomes 90, then 81. The chaser
        // eases in without passing the target.
        position.x = MathUtils.lerp(position.x, targetX, smoothing);
        position.y = MathUtils.lerp(position.y, targetY, smoothing);
    }

    /* starts the active timer and makes the chaser follow the player */
    public void activate() {
        this.activeTimer.start();
        // This stays true until update sees activeTimer expire.
        Player.boosting = true;
        isFollowing = true;
    }
}
