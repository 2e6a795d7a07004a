package com.taltavik.store2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.HitBoxMap;
import com.taltavik.store.PopUpScreen;
import com.taltavik.store.StoreScreen;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.SkeletonActor;

/**
 * State overlay
 */
public abstract class StateScreen extends GameObject {

    /**
     * The index equals the state number: 0 entry, 1 idle, 2 exit. setState and onEvent depend on
     * this order.
     */
    int[] stateAnimations =
            {
                    DialogService.getAnimationId("entry"),
                    DialogService.getAnimationId("idle"),
                    DialogService.getAnimationId("exit"),
            };
    protected PopUpScreen owner;
    protected SkeletonActor view;
    protected HitBoxMap touchHandler;
    protected int state;
    protected int itemId;

    /**
     * Constructor
     */
    protected StateScreen(int itemId, PopUpScreen owner) {
        this.itemId = itemId;
        this.owner = owner;
    }

    /**
     * Draw the overlay subclasses need to override renderOverlay rather than draw
     */
    public void draw(PolygonSpriteBatch batch) {
        // The skeleton is drawn first, so whatever renderOverlay draws lands on top.
        SkeletonActor.draw(batch, view.skeleton);
        renderOverlay(batch);
    }

    /**
     * Update the screen
     */
    public void updateScreen() {
        // The overlay's skeleton advances here; its finished animations are the events.
        view.update();
        // Events are handled before touches, and updateState runs last.
        if (view.hasEvent()) {
            onEvent(view.animationId);
        }

        touchHandler.update();
        updateState();
    }

    /**
     * Subclasses need to override onPress instead of touchDown
     */
    public void touchDown(int pointer, int x, int y) {
        onPress(pointer, x, y);
    }

    /**
     * onTap by subclasses instead of touchUp
     */
    public void touchUp(int pointer, int x, int y) {
        onTap(pointer, x, y);
    }

    /**
     * Release to be handled in subclasses
     */
    public void touchDragged(int pointer, int x, int y) {
        // Drag events are routed to onRelease.
        onRelease(pointer, x, y);
    }

    /**
     * Set the state: 0 entry, 1 idle, 2 exit
     */
    public void setState(int newState) {
        // Stored even when the value has no animation.
        state = newState;

        switch (newState) {
            case 0:
                // Only idle loops. Entry and exit play once, and their events drive onEvent.
                setAnimation(stateAnimations[newState], false);
                break;
            case 1:
                setAnimation(stateAnimations[newState], true);
                break;
            case 2:
                setAnimation(stateAnimations[newState], false);
                break;
            default:
                break;
        }
    }

    private void setAnimation(int id, boolean looping) {
        view.setAnimation(id, looping);
    }

    /**
     * Overriden to handle
     *
     * @param id id of event
     */
    @Override
    public void onEvent(int id) {
        // Entry ends in looping idle, exit removes the overlay, and idle is ignored. Any other id
        // is a subclass animation and is passed to onMessage.
        if (id == stateAnimations[0]) {
            setState(1);
        } else if (id == stateAnimations[1]) {
            // Do nothing
        } else if (id == stateAnimations[2]) {
            StoreScreen.setOverlay((StateScreen) null);
        } else {
            onMessage(id);
        }
    }

    /**
     * Message with data callback
     */
    @Override
    public void onMessage(int id, float f, String str) {
        onEventData(id, f, str);
    }

    protected abstract void onPress(int pointer, int x, int y);

    public abstract void onMessage(int id);

    public abstract void onEventData(int id, float f, String str);

    protected abstract void onTap(int pointer, int x, int y);

    protected abstract void renderOverlay(PolygonSpriteBatch batch);

    protected abstract void updateState();

    public abstract void onAction(int id);

    protected abstract void onRelease(int pointer, int x, int y);
}
