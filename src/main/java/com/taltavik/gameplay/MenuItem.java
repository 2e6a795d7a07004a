package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.InputHandler;
import com.taltavik.platform.SkeletonActor;

/**
 * A store card drawn by a skeleton. Its states play the animations named by setAnimationNames:
 * 0 entry, 1 idle (looping), 2 clicked, 3 exit. The end of "clicked" selects the card and the end
 * of "exit" tells the input handler the card has left.
 */
public class MenuItem extends Button2 {

    public int itemId;
    public SkeletonActor actor;
    public HitBoxMap hitBoxMap;
    public InputHandler inputHandler;
    /** Milliseconds before the card appears. */
    public float delay;
    public int flags;
    public Bone pendingAction;
    public int activeId;
    int[] animationIds = new int[0];
    int state;

    public MenuItem(int itemId) {
        this.itemId = itemId;
        this.id = itemId;
    }

    public void setAnimationNames(String[] names) {
        animationIds = new int[names.length];
        for (int i = 0; i < names.length; i++)
            animationIds[i] = DialogService.getAnimationId(names[i]);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        actor.skeleton.setPosition(x, y);
    }

    public void setState(int newState) {
        state = newState;
        if (newState < animationIds.length)
            actor.setAnimation(animationIds[newState], newState == 1);
    }

    public int getState() {
        return state;
    }

    public void render(PolygonSpriteBatch batch) {
    }

    public boolean handleTouch(int x, int y) {
        return false;
    }

    public void onItemSelected() {
        if (inputHandler != null)
            inputHandler.onButtonPressed(this);
    }

    /** Entry and clicked return to idle; clicked then selects the card, exit reports it gone. */
    public void onAnimationComplete(int animation) {
        if (animation == animationIds[0]) {
            setState(1);
        } else if (animation == animationIds[2]) {
            setState(1);
            onItemSelected();
        } else if (animation == animationIds[3] && inputHandler != null) {
            inputHandler.onButtonReleased(this);
        }
    }

    public void deallocate() {
        actor = null;
        hitBoxMap = null;
    }

    public void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
        actor.skeleton.setPosition(actor.skeleton.getX() + dx, actor.skeleton.getY() + dy);
    }

    /** Left and right edge of the card's boxes. */
    public float getLeft() {
        return actor.bounds.getMinX();
    }

    public float getRight() {
        return actor.bounds.getMaxX();
    }
}
