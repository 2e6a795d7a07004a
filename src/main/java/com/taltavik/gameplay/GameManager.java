/*
 * Coordinates a single active GameState. It holds static screen, sound, resource and
 * device-identity values, and passes each frame's update, render, lifecycle, dialog and input
 * calls to currentCanvas, logging when none is set. When currentCanvas is null, renderLoading
 * draws an animated loading screen instead, and it asks for view 201 after 30 seconds without a
 * painted state. Key and pointer presses also feed collectUuid, which builds a seed string until
 * it is long enough to encode and store under "UUID". A reset requested during input is applied
 * after the next update by calling onEnter on the current state.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bikeboy.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.GameHost;
import com.taltavik.platform.Log;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SoundEffect;
import com.taltavik.riextensions.ui.dialog.DialogListener;

public class GameManager implements DialogListener {
    public static GameManager instance;                              // singleton reference
    public static int screenWidth, screenHeight;
    public static boolean hasTouchInput;
    public static int clickSoundId;
    public static ResourceCache sharedResources;

    public static GameState currentCanvas;
    public static int currentViewId;

    public static boolean uuidReady;
    Bitmap loadingBackground;
    public static String uuidSeed;
    public static String uuid;
    private boolean pendingReset;

    public static boolean isPaused;
    public static boolean isLoaded;

    /**
     * Starts at Long.MAX_VALUE so that, until a state has been painted, now minus this value is
     * negative and the 30-second loading timeout in renderLoading cannot fire.
     */
    long lastPaintTime = Long.MAX_VALUE;

    /**
     * Restores the static fields to their defaults but rereads the screen size from GameHost;
     * currentViewId, isPaused and isLoaded keep their values.
     */
    public static void reset() {
        instance = null;
        screenWidth = GameHost.instance.getWidth();
        screenHeight = GameHost.instance.getHeight();
        hasTouchInput = false;
        clickSoundId = 1;
        sharedResources = null;

        currentCanvas = null;
        uuidReady = false;
        uuidSeed = "";
        uuid = "";
    }

    public GameManager() {
        // The instance is registered before anything else, so code run later in this constructor
        // can already reach it through instance.
        instance = this;

        screenWidth = GameHost.instance.getWidth();
        screenHeight = GameHost.instance.getHeight();

        clickSoundId = SoundEffect.load("/Audio/click.wav");


        hasTouchInput = DialogService.hasTouchInput();


        // Only the presence of a stored "UUID" is checked here; if one exists, collectUuid stops
        // gathering seed data.
        uuidReady = Preferences.get("UUID") != null;


        sharedResources = new ResourceCache(GameHost.instance.context);


        loadingFrame = 0;
        loadingFont = new SpriteFont("/Font/font_gameplay_with_stroke");
        currentViewId = -1;
    }

    /**
     * Runs one frame on the current state with a fixed delta of 1; keypad visibility is recomputed
     * first, but only while the host display is showing.
     */
    public void update() {
        if(currentCanvas != null){
            if(GameHost.instance.display.isShowing()){
                // The keypad is hidden when there is no keypad, or when state 200 is active and
                // the gameplay view is in screen state 400; otherwise it is shown, which sends key
                // presses to DeviceInfo instead of the state.
                if((currentCanvas.stateId == 200 && ViewGamePlay.instance.screenState == 400) || DeviceInfo.keypad==null)
                    DeviceInfo.keypadVisible = false;
                else
                    DeviceInfo.keypadVisible = true;
            }
            currentCanvas.update(1f);

            // The reset flag is read after update, so a requestReset made during this frame's
            // update is handled in the same call, with onEnter running after the update has
            // finished.
            if(pendingReset){
                pendingReset = false;
                currentCanvas.onEnter();
            }
        }else{
            Log.log("com.taltavik.bikeboy.GameManager.update:->currentCanvas null",(short) 1);
        }
    }

    public void render(PolygonSpriteBatch batch, float alpha) {

        if(currentCanvas != null)
            currentCanvas.render(batch);
        else{
            Log.log("com.taltavik.bikeboy.GameManager.paint:->currentCanvas null",(short) 1);
            Bitmap.clearScreen(ColorRGBA.CLEAR_SCREEN);
        }
    }

    /**
     * Exceptions from the state are logged and shown in an error dialog instead of reaching the
     * caller.
     */
    public  void onUserSelection(int where, int index) {
        try{
            if(currentCanvas !=null)
                currentCanvas.onUserSelection(where,index);
        }catch (Exception e){
            Log.logException("GameManager->userSelectionReceived",e);
            DialogService.showError("GameManager->userSelectionReceived",e);
        }
    }

    SpriteFont loadingFont;
    int loadingFrame;
    /**
     * Draws the top layer of a frame. With a state, that is its overlay, the input overlay
     * (skipped in testMode), and the keypad when it is visible and the state is not 202. Without a
     * state, it is the loading screen.
     */
    public void renderLoading(PolygonSpriteBatch batch) {
        if(currentCanvas != null){
            lastPaintTime = DialogService.getTimeMillis();
            currentCanvas.renderOverlay(batch);
            try {
                if(!com.taltavik.bikeboy.GameManager.testMode)
                InputOverlay.render(batch);
            }catch (Exception e){
                e.printStackTrace();
            }

            if(currentCanvas.stateId != 202 &&  DeviceInfo.keypadVisible )
            DeviceInfo.renderKeypad(batch);
        }
        else {
            // Asks for view 201 on every frame once more than 30000 ms have passed since the last
            // frame that had a state.
            if(DialogService.getTimeMillis() - lastPaintTime > 30000)
                com.taltavik.bikeboy.GameManager.changeView(201);

            Log.log("com.taltavik.bikeboy.GameManager.paintGUI:->currentCanvas null",(short) 1);

            // The background is loaded on the first loading frame and reused after that.
            if(loadingBackground == null)
                loadingBackground = new Bitmap("/Images/GUI/bg.png");

            Bitmap.draw(batch,loadingBackground, 0,0);
            // Each call advances one frame, and every 30 frames add a dot. At frame 120 the
            // counter wraps (120 / 30 = 4 > 3), so the text cycles through zero to three dots.
            loadingFrame+=1;
            if(loadingFrame/30 > 3)
                loadingFrame = 0;

            String dots = "";
            for (int i = 0; i < loadingFrame/30; i++) {
                dots += ".";

            }
            // Centring uses the width of "Loading" alone, so the word stays in place while the
            // dots grow to the right.
            loadingFont.draw("Loading"+dots, batch, screenWidth/2 - loadingFont.measureWidth("Loading")/2,  screenHeight/2, 255, 255, 255, 255);
        }
    }

    public void pause() {
        if(currentCanvas != null)
            currentCanvas.onPause();
        else{
            Log.log("com.taltavik.bikeboy.GameManager.pause:->currentCanvas null",(short) 1);
        }
    }

    public void resume() {
        if(currentCanvas != null)
            currentCanvas.onResume();
        else{
            Log.log("com.taltavik.bikeboy.GameManager.resume:->currentCanvas null",(short) 1);
        }
    }

    /**
     * While the keypad is visible, keys go to DeviceInfo, and keys 23, 157 and 150 also act as a
     * pointer press at DeviceInfo.touchPosition, with the key code as pointer id. Otherwise the
     * key goes to the state.
     */
    public void keyPressed(int keyCode) {
        if(currentCanvas != null) {
            if(DeviceInfo.keypadVisible){
                DeviceInfo.onKeyPressed(keyCode);
                if(keyCode == 23 || keyCode == 157)
                {
                    pointerPressed(keyCode,(int)DeviceInfo.touchPosition.x,(int)DeviceInfo.touchPosition.y);
                }else if(keyCode == 150)
                {
                    pointerPressed(keyCode,(int)DeviceInfo.touchPosition.x,(int)DeviceInfo.touchPosition.y);
                }

            }else
                currentCanvas.keyPressed(keyCode);

            // Key 156 requests a state reset whether or not the keypad is shown.
            if(keyCode == 156){
                requestReset();
            }
        }
        else
            Log.log("com.taltavik.bikeboy.GameManager.keyPressed:->currentCanvas null", (short) 1);

        // Runs even when there is no state, adding the key code twice to the identity seed.
        collectUuid(keyCode,keyCode);
    }

    /**
     * Mirrors keyPressed: while the keypad is visible, keys 23, 157 and 150 become pointer
     * releases at the keypad's touch position.
     */
    public void keyReleased(int keyCode) {
        if(currentCanvas != null){
            if(DeviceInfo.keypadVisible){
                DeviceInfo.onKeyReleased(keyCode);
                if(keyCode == 23 || keyCode == 157) {
                    pointerReleased(keyCode,(int)DeviceInfo.touchPosition.x,(int)DeviceInfo.touchPosition.y);                }
                else if(keyCode == 150)
                {
                    pointerReleased(keyCode,(int)DeviceInfo.touchPosition.x,(int)DeviceInfo.touchPosition.y);
                }

            }else{
                currentCanvas.keyReleased(keyCode);
            }
        }

        else{
            Log.log("com.taltavik.bikeboy.GameManager.keyReleased:->currentCanvas null",(short) 1);
        }
    }

    public void pointerDragged(int id, int x, int y) {
        if(currentCanvas != null)
            currentCanvas.pointerDragged(id,x,y);
        else{
            Log.log("com.taltavik.bikeboy.GameManager.pointerDragged:->currentCanvas null",(short) 1);
        }
    }

    public void pointerPressed(int id, int x, int y) {
        // Presses claimed by InputOverlay reach neither the state nor collectUuid; this includes
        // presses simulated from the keypad.
        if (!InputOverlay.consumesTouch(x, y)) {
            if(currentCanvas != null)
                currentCanvas.pointerPressed(id,x, y);
            else{
                Log.log("com.taltavik.bikeboy.GameManager.pointerPressed:->currentCanvas null",(short) 1);
            }
            collectUuid(x,y);
        }
    }

    public void pointerReleased(int id, int x, int y) {
        if(currentCanvas != null)
            currentCanvas.pointerReleased(id,x,y);
        else{
            Log.log("com.taltavik.bikeboy.GameManager.pointerReleased:->currentCanvas null",(short) 1);
        }
    }

    public void handleSwipe(int direction, int velocity){
        if(currentCanvas != null)
            currentCanvas.handleSwipe(direction,velocity);
        else{
            Log.log("com.taltavik.bikeboy.GameManager.handleSwipe:->currentCanvas null",(short) 1);
        }
    }

    public void requestReset() {
        pendingReset = true;
    }

    /**
     * Appends x and y as decimal digits until the seed is longer than 13 characters, then saves
     * once. For example, presses at (120,340), (56,789) and (400,220) give seed lengths 6, 11 and
     * 17, so the third press triggers saveUuid.
     */
    public void collectUuid(int x, int y){
        if(!uuidReady)
            uuidSeed += x + "" + y;
        if(!uuidReady && uuidSeed.length()>13)
            saveUuid();            //save collected datapoints
    }

    /**
     * Encodes the seed through DialogService, marks the identity ready so no more input is
     * collected, and stores the result under "UUID".
     */
    public static void saveUuid(){
        uuid = DialogService.encodeUuid(uuidSeed);
        uuidReady = true;
        Preferences.put("UUID", uuid);
    }

    /**
     * Outside testMode, the input overlay is cleared before the game is reinitialised through the
     * bikeboy GameManager.
     */
    public void shutdown() {
        if(!com.taltavik.bikeboy.GameManager.testMode)
        {
            InputOverlay.current = null;
            InputOverlay.reset();
        }

        com.taltavik.bikeboy.GameManager.initGame();
    }

    @Override
    public void onDialogSelection(int dialogId, int selectedItemIndex, Runnable[] actions) {
        Log.logGame("/*/*/*/* selection received "+dialogId+"  "+selectedItemIndex);
        if(currentCanvas !=null)
            currentCanvas.onUserSelection(dialogId,selectedItemIndex);

        // Checked after forwarding. Dialog 202 with item 0 also dismisses the display.
        if(dialogId == 202 && selectedItemIndex == 0){
            GameHost.instance.display.dismiss();
        }

    }

    @Override
    public void onDialogMessage(int retrycount, String errorMessage) {
        // Passes the retry count and error text unchanged to the state; with no state, the message
        // is dropped.
        if(currentCanvas != null)
            currentCanvas.onSystemMessage(retrycount,errorMessage);
    }
}
