/*
 * Shows a confirm popup whose sprite and two labels follow a Spine bone. updateState copies the
 * bone's world position, scale and rotation into fields each frame, and renderOverlay draws from
 * those fields, so updateState must run before the first render. A tap on the "buy" hit box starts
 * a store purchase for itemId. A tap on "cancel" switches to the exit state, and the StateScreen
 * base removes the overlay once the exit animation finishes.
 */
package com.taltavik.store2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.TextLabel;
import com.taltavik.gameplay.Vector3;
import com.taltavik.store.StoreManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Log;

/**
 * Item confirmation screen
 */
public class ItemConfirmScreen extends StateScreen {

    /**
     * Static, so one atlas and one skeleton data are shared by every instance of this screen.
     */
    public static TextureAtlas atlas;
    public static SkeletonData skeletonData;

    private Bone bone;
    private Bitmap renderer;
    private Vector3 bonePos, titlePos, buttonPos, footerPos;
    private float rotation;

    private TextLabel titleText, footerText;

    /**
     * Constructor
     */
    protected ItemConfirmScreen() {
        super(0, null);
    }

    /**
     * Check the state of the item
     */
    private void checkBuyState() {
        if (itemId == 201 && StoreManager.getPriceLabel(itemId).equals("-1")) {
        }
    }

    /**
     * Render
     */
    @Override
    protected void renderOverlay(PolygonSpriteBatch batch) {
        // The bitmap pivots on its own centre. The last two arguments are the bone's scale, taken
        // from buttonPos.
        Bitmap.drawTintedScaled(batch, renderer, bonePos.x, bonePos.y, renderer.getWidth() / 2, renderer.getHeight() / 2, rotation, buttonPos.x, buttonPos.y);
        titleText.draw(batch, titlePos.x, titlePos.y);
        footerText.draw(batch, footerPos.x, footerPos.y);
    }

    /**
     * Update the screen
     */
    @Override
    protected void updateState() {
        // Set the position values
        bonePos.x = bone.getWorldX();
        bonePos.y = bone.getWorldY();
        // buttonPos holds the bone's scale X and Y, not a position. renderOverlay passes them as
        // the bitmap's scale.
        buttonPos.x = bone.getScaleX();
        buttonPos.y = bone.getScaleY();
        rotation = bone.getRotation();

        // Both labels use the bone's X scale only, so they follow it uniformly even when the
        // bone's Y scale differs.
        titleText.scale = bone.getScaleX();
        footerText.scale = bone.getScaleX();
    }

    @Override
    protected void onPress(int pointer, int x, int y) {

    }

    @Override
    protected void onTap(int pointer, int x, int y) {
        // Detect the taps on bounding box
        String box = touchHandler.getHitBox(x, y);

        Log.logGame("bounding box " + box);

        // Handle the key press
        if ("buy".equals(box)) {
            StoreManager.buyItem(itemId, this);
        } else if ("cancel".equals(box)) {
            // State 2 plays the exit animation once. When it ends, StateScreen.onEvent clears the
            // overlay.
            setState(2);
        }
    }


    @Override
    protected void onRelease(int pointer, int x, int y) {

    }

    /**
     * this is the message callback from outside
     */
    @Override
    public void onMessage(int id) {

    }

    /**
     * Message with data callback
     */
    @Override
    public void onEventData(int id, float f, String str) {

    }

    @Override
    public void onAction(int id) {
        switch (id) {
            default:
                // The switch has only a default branch, so every action id runs checkBuyState.
                checkBuyState();
        }
    }

    @Override
    public void update(float advanceTime) {

    }

    @Override
    public void render(PolygonSpriteBatch batch) {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }
}
