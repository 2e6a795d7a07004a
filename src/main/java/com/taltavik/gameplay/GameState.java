/*
 * Abstract screen driven by GameManager, which calls its per-frame update, render and overlay
 * drawing, key, pointer and swipe input, and pause and resume, and calls onEnter again when it
 * applies a requested reset. GameManager reads the stateId field directly to decide keypad
 * behaviour.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class GameState {

    public int stateId;


    public GameState() {

    }

    abstract public void onEnter();

    abstract public void update(float delta);

    abstract public void keyPressed(int keyCode);

    abstract public void keyReleased(int keyCode);

    abstract public void handleSwipe(int direction, int velocity);

    abstract public void pointerPressed(int id, int x, int y);

    abstract public void pointerReleased(int id, int x, int y);

    abstract public void pointerDragged(int id, int x, int y);

    abstract public void render(PolygonSpriteBatch g);

    abstract public void renderOverlay(PolygonSpriteBatch g);

    abstract public void onStringReceived(String s);

    abstract public void onStringSent(String s);

    abstract public void onPause();

    abstract public void onResume();

    abstract public void onExit();


    /**
     * Returns -1 without reading stateId.
     */
    public int getStateId() {
        return -1;
    }

    /**
     * Dialog selections and system messages do nothing by default, so subclasses override only the
     * ones they use.
     */
    public void onUserSelection(int where,int choice)
    {

    }

    public void onSystemMessage(int retrycount, String errorMessage)
    {

    }


}
