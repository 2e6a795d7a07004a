/*
 * Shows a help image centred on screen with a back button, as game state 213, and leaves for view
 * 201 through com.taltavik.bikeboy.GameManager.handleViewTransition. Input handlers and onEnter
 * only raise exitPending, and the transition itself runs in update. update also leaves on its own
 * once more than 6000 ms have passed since construction while SplashView.skipToGame is set. While
 * that flag is set, the back button is neither drawn nor accepts presses.
 */
package com.taltavik.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bikeboy.SplashView;
import com.taltavik.gameplay.Button2;
import com.taltavik.gameplay.GameManager;
import com.taltavik.gameplay.GameState;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;

public class HelpScreen  extends GameState
{
    /**
     * Taken in the constructor, so the 6000 ms wait counts from construction, not from onEnter.
     */
    private long startTime;
    Button2 backButton;
    /**
     * Raised by pointerPressed or onEnter and cleared by update, which performs the transition on
     * its next call.
     */
    private boolean exitPending;
    private Bitmap remoteImage;

    public HelpScreen()
    {
        super();
        this.stateId = 213;
        remoteImage = new Bitmap("Images/GUI/HelpView/remote.png");
        startTime = DialogService.getTimeMillis();
        backButton = Button2.create(101, (int)(GameManager.screenWidth * .05f), (int)(GameManager.screenHeight * .07f),new Bitmap("Images/GUI/back_button.png"));

    }
    @Override
    public void update(float dt) {
        // skipToGame is cleared before the transition, so this fires once each time the flag is
        // set. For example, a screen built at 1000 ms fires at 7001 ms.
        if(DialogService.getTimeMillis() - startTime > 6000 && SplashView.skipToGame ){
            SplashView.skipToGame = false;
            com.taltavik.bikeboy.GameManager.handleViewTransition(201);
        }
        if (exitPending) {
            exitPending = false;
            com.taltavik.bikeboy.GameManager.handleViewTransition(201);
        }
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {
        // Centres the image: on a 1280-wide screen a 400-wide image starts at x 640 - 200 = 440.
        Bitmap.draw(spriteBatch, remoteImage, GameManager.screenWidth/2 - this.remoteImage.getWidth()/2, GameManager.screenHeight/2 - this.remoteImage.getHeight()/2 );
        if(!SplashView.skipToGame)backButton.draw(spriteBatch);

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void pointerDragged(int x, int y, int pointer) {

    }

    @Override
    public void pointerPressed(int id, int x, int y) {
        if(backButton.contains(x,y)) {
            if(!SplashView.skipToGame)exitPending = true;
        }
    }

    @Override
    public void pointerReleased(int x, int y, int pointer) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onEnter() {
        exitPending = true;
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onStringSent(String message) {

    }

    @Override
    public void onStringReceived(String message) {

    }

    @Override
    public void handleSwipe(int type, int direction) {

    }
}
