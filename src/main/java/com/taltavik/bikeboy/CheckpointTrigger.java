/*
 * Checkpoint marker that scrolls with the level and fires once when the player reaches its left
 * edge. With useSavedPosition false, it records its own position as the level checkpoint and
 * clears the stored spawn. With true, it respawns the player at level.checkpointSpawn. Each update
 * checks the trigger before scrolling, then requests removal when due and refreshes bounds and
 * animation.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;

public class CheckpointTrigger extends GameObject {
    /**
     * Set on the first firing, so checkTrigger never fires again for this object.
     */
    private boolean triggered;
    private com.taltavik.bikeboy.ViewGamePlay level;
    private boolean useSavedPosition;

    public CheckpointTrigger(float x, float y, com.taltavik.bikeboy.ViewGamePlay level, boolean useSavedPosition) {
        this.layer = 304;
        this.level = level;
        this.useSavedPosition = useSavedPosition;

        // Initialize sprite with the checkpoint image
        animation = new AnimationPlayer(this);
        animation.addAnimation(Assets.checkpointImage, 450);

        position = new Vector3();

        position.x = x + animation.getWidth() / 2;

        // A fresh checkpoint sits with its edge at y + 64. A restored one takes y as its centre,
        // as it was saved.
        if(useSavedPosition == false) {
            position.y = 64 + y - animation.getHeight() / 2;
        }
        else{
            position.y = y;
        }

        velocity = new Vector3(4, 4);
        // Passed to Bounds as 10 rather than the image height.
        height = 10;

        // Initialize bounding box
        bounds = new Bounds(this, width, height);
        bounds.update(this, width, height);
    }

    @Override
    public void update(float deltaTime) {

        // Runs before scrolling, so it compares the position left by the previous frame.
        checkTrigger();

        // Update position (scrolling)
        position.x -= Player.horizontalScroll;
        position.y -= Player.verticalScroll;

        // Check if the item should be removed from the world
        if (GameWorld.spawnRequested || position.x + animation.getWidth() / 2 < -GameManager.scaleWidth(50)) {
            GameWorld.removeRequested = true;
        }

        // Update bounding box and animation
        bounds.update(this, width, height);
        animation.update();
    }

    private void checkTrigger(){
        // The left edge is centre minus half width. With width 100 at position.x 340, it fires
        // once the player's x passes 290.
        if(triggered == false && (position.x - animation.getWidth()/2 < level.player.position.x)){
            com.taltavik.bikeboy.ViewGamePlay.showPopup(0, "Checkpoint!!", GameManager.scaleWidth(50), GameManager.scaleHeight(50), false);
            SoundManager.playSoundForced(GameConstants.SOUND_CHECKPOINT);
            if(useSavedPosition == false) {
                level.setCheckpoint(position.x, position.y);
            }
            else{
                // A restored checkpoint puts the player at the saved spawn, and this branch leaves
                // checkpointSpawn as it is.
                level.respawnAt(level.checkpointSpawn.x, level.checkpointSpawn.y);
            }
            triggered = true;
            if (this.useSavedPosition == false) {
                // The static instance's saved spawn is cleared only after a fresh checkpoint.
                com.taltavik.bikeboy.ViewGamePlay.instance.checkpointSpawn = null;
            }
        }
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {
        // Draws the current frame with its top-left corner at position minus half the size.
        Bitmap.draw(spriteBatch, animation.frames[animation.currentAnimation][animation.currentFrame],
                position.x - animation.getWidth() / 2,
                position.y - animation.getHeight() / 2);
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
}
