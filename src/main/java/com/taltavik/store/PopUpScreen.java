/*
 * Abstract base for store pop-up screens. Subclasses supply the lifecycle, input and drawing
 * hooks, while this class holds the texture atlas, the Spine skeleton data and horizontal
 * drag-scrolling for a row of MenuItems. The atlas and skeleton are static, so every pop-up shares
 * the data that preloadAssets loads. On each drag, handleScroll smooths the offset and moves all
 * items, and on touch devices it then calls clampScroll to pull the row back inside a 30-pixel
 * margin from the screen edges.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gameplay.DeviceInfo;
import com.taltavik.gameplay.GameManager;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameState;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.MenuItem;
import com.taltavik.platform.Bitmap;

public abstract class PopUpScreen extends GameObject{

    protected int screenId;
    private final GameState manager;
    /**
     * A null atlas doubles as the not-yet-loaded flag checked in loadAssets.
     */
    public static TextureAtlas atlas;
    public StoreScreen layout ;
    public static SkeletonData skeletonData;
    protected int selectedIndex = 9999;
    /**
     * lastDragY keeps the previous drag coordinate, so each call works on the change since the
     * last event; totalScroll sums how far the row has moved.
     */
    protected int totalScroll, lastDragY;
    public float scrollOffset = 0;

    public PopUpScreen(int id, GameState manager) {
        this.screenId = id;
        this.manager = manager;
    }

    protected abstract void initScreen();
    public static void preloadAssets(){
        loadAssets();
    }

    public  abstract void onEnter();
    public abstract void onTouchDown(int x, int y, int pointer);
    public abstract void onTouchDragged(int x, int y, int pointer);
    public abstract void onTouchUp(int x, int y, int pointer);
    public abstract void onExit();
    public abstract void update();
    protected abstract void renderContent(PolygonSpriteBatch spriteBatch);
    public abstract void pause();
    public abstract void dispose();

    private static void loadAssets() {
        // Loading is skipped once the atlas is set, so repeat calls reuse the same static data.
        if (atlas == null) {
            atlas = Bitmap.loadTextureAtlas("Images/GUI/storeScreen/popUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1.0f); // Sets json scale
            skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/popUps/skeleton" + ".json"));
        }
    }

    public void render3(PolygonSpriteBatch spriteBatch){
        renderContent(spriteBatch);
    }

    @Override
    public String toString() {
        return "Screen: " + this.screenId;
    }

    /**
     * Items get a delay of 50, 100, 150 and so on, in array order.
     */
    public static void positionItems(MenuItem[] menuItems) {
        int startPadding = 50;
        int currentY = startPadding;

        for (int i = 0; i < menuItems.length; i++) {
            MenuItem s = menuItems[i];
            s.delay = currentY;
            currentY += 50;
        }
    }
    public void handleScroll(int pointer, int x, MenuItem[] menuItems) {

        // The first argument is read as the drag coordinate: moving from 200 to 240 gives a change
        // of 40, which is then blended with weight 0.5 into the previous offset.
        scrollOffset = MathUtils.lerp(scrollOffset, pointer-lastDragY, 0.5f);
        lastDragY = pointer;

        // lastDragY is already updated, so the next event measures from here even though this one
        // moves nothing.
        if(scrollOffset> 100) return;

        // The compound assignment casts the float back to int, dropping fractions.
        totalScroll+=Math.abs(scrollOffset);
        for (MenuItem s:
                menuItems) {
            s.moveBy(scrollOffset,0);
        }
        if (DeviceInfo.hasTouch) {
            clampScroll(menuItems, 1.0f);
        }

    }

    public void clampScroll(MenuItem[] menuItems, float scrollOffset) {

        if (menuItems != null) {
            // Here scrollOffset is the blend factor and 1.0 snaps fully: getLeft() 50 gives an offset of
            // -20. The array needs at least one item.
            if (menuItems[0].getLeft() + this.scrollOffset > 30) {
                this.scrollOffset = (int) MathUtils.lerp(0, -menuItems[0].getLeft()+30, scrollOffset);
            } else if ((menuItems[menuItems.length - 1].getRight() + this.scrollOffset < GameManager.screenWidth - 30)) {
                // This is reached only if the left edge is within bounds, so the left margin wins
                // when both edges are off.
                this.scrollOffset = (int) MathUtils.lerp(0, (GameManager.screenWidth - menuItems[menuItems.length - 1].getRight() - 30), scrollOffset);
            }else{
                // With both edges inside their margins, the leftover offset shrinks by 1% per
                // call, so items keep drifting slightly.
                this.scrollOffset = MathUtils.lerp(this.scrollOffset,0,0.01f);
            }
            for (MenuItem s :
                    menuItems) {
                // Items move by the field, not by the blend-factor parameter of the same name.
                s.moveBy(this.scrollOffset, 0);
            }
        }
    }
}
