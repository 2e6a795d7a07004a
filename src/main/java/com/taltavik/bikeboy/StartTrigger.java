/*
 * Start-line marker that scrolls with the level and ends the run the first time the player's x
 * reaches its centre. On that crossing it resumes music, commits the run through LevelSettings,
 * sets the shared game-over flag and pauses timers. The flag stops it from repeating. Each update
 * also moves a label anchor near its top-right corner in step with the scrolled position.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;

public class StartTrigger extends GameObject {
    private ViewGamePlay level;
    /**
     * Public label anchor, recomputed each update from position and image size.
     */
    public Vector3 labelPosition;

    public StartTrigger(int x, int y, ViewGamePlay level) {
        this.layer = 301;
        this.level = level;

        // Initialize sprite with the start trigger image
        animation = new AnimationPlayer(this);
        animation.addAnimation(Assets.startTriggerImage, 450);

        position = new Vector3();
        labelPosition = new Vector3();
        position.x = x + animation.getWidth() / 2;
        position.y = y + 64 - animation.getHeight() / 2;
        velocity = new Vector3(6, 6);
        // Passed to Bounds as 15 instead of the image height.
        height = 15;

        // Initialize bounding box
        bounds = new Bounds(this, width, height);
        // Replaces the image-based y above with one that uses the box height.
        position.y = y + 64 - bounds.getHeight() / 2;
        bounds.update(this, width, height);
    }

    @Override
    public void update(float deltaTime) {
        // Checked before scrolling, so it uses the previous frame's position.
        crossFinishLine();
        // Update position (scrolling)
        position.x -= Player.horizontalScroll;
        position.y -= Player.verticalScroll;

        // Check if the item should be removed from the world
        if (position.x + animation.getWidth() / 2 < -com.taltavik.gameplay.GameManager.screenWidth) {
            // Removal waits until the right edge is a full screen width left of zero. This check
            // does not react to GameWorld.spawnRequested.
            GameWorld.removeRequested = true;
        }

        // Update label position and animation
        updateLabelPosition();
        animation.update();

        // Update bounding box position based on object position
        bounds.update(this, width, height);
    }

    private void updateLabelPosition() {
        // With width 100, height 80 and position (500, 300), the label sits at (530, 283). That is
        // 20 in from the right edge and 23 from the top edge.
        labelPosition.x = position.x + animation.getWidth()/2 - 20;
        labelPosition.y = position.y - animation.getHeight()/2 + 23;
    }

    private void crossFinishLine() {
        if(LevelSettings.gameOver == false){
            if (level.player.position.x >= this.position.x) {
                level.resumeMusic();
                LevelSettings.commitRun();
                // Set after commitRun. While it is true, later updates skip this whole block.
                LevelSettings.gameOver = true;
                level.pauseTimers();
            }
        }
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {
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
