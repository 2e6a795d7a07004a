/*
 * Full-screen prompt with id 212 that draws the background image with "Touch To Continue" centred
 * over it. Any touch plays the click sound and sets a flag. The next update clears the flag and
 * calls GameManager.handleViewTransition with 201 (MainMenuView), so the switch happens in the
 * update step and not inside the touch handler.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.GameState;
import com.taltavik.platform.Bitmap;

public class TapToContinueScreen extends GameState {
    private boolean continueRequested;
    Bitmap background;

    public TapToContinueScreen() {
        stateId = 212;

        // The gameplay fonts are loaded here because renderOverlay draws with gameplayFont; onExit
        // frees only the background.
        GameManager.loadGameplayFonts();
        background = new Bitmap("/Images/GUI/bg.png");
    }


    @Override
    public void update(float dt) {
        if (continueRequested) {
            continueRequested = false;
            // The flag is cleared before the switch, so a later update cannot start a second
            // transition.
            GameManager.handleViewTransition(201);
        }
    }

    @Override
    public void render(PolygonSpriteBatch g) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch g) {
        Bitmap.draw(g, background, 0, 0);

        // Centres the text by subtracting half its measured width and half the font height from
        // the screen centre.
        GameManager.gameplayFont.draw(g, "Touch To Continue", com.taltavik.gameplay.GameManager.screenWidth / 2 - GameManager.gameplayFont.measureWidth("Touch To Continue") / 2,
                com.taltavik.gameplay.GameManager.screenHeight / 2 - GameManager.gameplayFont.getHeight() / 2);
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        GameManager.playClickSound();
        continueRequested = true;
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void handleSwipe(int swipeDirection, int swipeSpeed) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onExit() {
        // Called from handleViewTransition before Bitmap.disposeAll. It sets background to null,
        // so renderOverlay must not run after this.
        background.dispose();
        background = null;
    }

    @Override
    public void onStringReceived(String result) {

    }

    @Override
    public void onStringSent(String result) {

    }
}
