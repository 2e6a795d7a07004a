package com.taltavik.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bikeboy.GameManager;
import com.taltavik.gameplay.Button2;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameState;
import com.taltavik.platform.InputHandler;

/**
 * A store view that is one scrolling row of cards, built each time the view opens (onExit, as
 * setView calls it) and dropped when the store pauses. As in the other views, onTouchDragged is
 * the tap and onTouchUp the drag; back closes every card, and the view closes once they left.
 */
public abstract class CardListView extends PopUpScreen implements InputHandler {

    protected ProductCard[] cards;

    public CardListView(int id, GameState manager) {
        super(id, manager);
    }

    protected abstract ProductCard[] createCards();

    /** The x of the n-th card: 210 apart from 130, as the other tabs' rows. */
    protected static float cardX(int n) {
        return 130 + 210 * n;
    }

    protected static float cardY() {
        return com.taltavik.gameplay.GameManager.screenHeight / 2f;
    }

    @Override
    public void onExit() {
        cards = createCards();
        positionItems(cards);
        selectedIndex = 9999;
    }

    @Override
    public void onEnter() {
    }

    @Override
    protected void initScreen() {
        for (ProductCard card : cards)
            card.update();
        if (selectedIndex == 9999)
            clampScroll(cards, 0.1f);
    }

    @Override
    protected void renderContent(PolygonSpriteBatch spriteBatch) {
        for (ProductCard card : cards)
            card.render(spriteBatch);
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        if (selectedIndex == 9999) {
            selectedIndex = pointerId;
            lastDragY = x;
            totalScroll = 0;
        }
    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        if (selectedIndex == pointerId) {
            selectedIndex = 9999;
            if (totalScroll > 10)
                return;
        }
        if (StoreScreen.backButton.contains(x, y)) {
            update();
        } else if (StoreScreen.fruitPlusButton.contains(x, y) && !GameManager.testMode && StoreScreen.starPackView != this) {
            GameManager.playClickSound();
            StoreScreen.setView(StoreScreen.starPackView);
        } else {
            for (ProductCard card : cards)
                card.handleTouch(x, y);
        }
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        if (selectedIndex == pointerId)
            handleScroll(x, y, cards);
    }

    /** Closes every card; the view closes when they have left. */
    @Override
    public void update() {
        GameManager.playClickSound();
        if (cards[0].getState() != 3)
            for (ProductCard card : cards)
                card.setState(3);
    }

    @Override
    public void pause() {
        if (cards != null)
            for (ProductCard card : cards)
                card.deallocate();
        cards = null;
    }

    /** Re-reads the store state into every card's labels. */
    @Override
    public void dispose() {
        if (cards != null)
            for (ProductCard card : cards)
                card.refreshLabels();
    }

    @Override
    public boolean onButtonPressed(Button2 button) {
        return false;
    }

    @Override
    public boolean onButtonReleased(Button2 button) {
        StoreScreen.setView((PopUpScreen) null);
        return false;
    }

    @Override
    public void update(float deltaTime) {
    }

    @Override
    public void render(PolygonSpriteBatch batch) {
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void onEvent(int evt) {
    }

    @Override
    public void onMessage(int evt, float data1, String data2) {
    }
}
