/*
 * Runs the game loop for libGDX: create builds a y-down camera and batch, the gameplay and game
 * managers and the input chain, and render advances GameManager in fixed steps, then draws it with
 * the leftover fraction of a step. Pause and resume pass straight through. Touches go through a
 * gesture detector for horizontal swipes before the pointer handler, and GameManager.instance must
 * exist before any of these callbacks run.
 */
package com.taltavik.platform;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.InputAdapter;
import com.taltavik.gameplay.GameManager;

/**
 * The libGDX ApplicationListener: it records the GL thread, builds the y-down batch, starts the
 * game managers and feeds them input and a fixed 60 steps a second.
 */
public class GameHost extends ApplicationAdapter {

    public static GameHost instance;
    /**
     * Id of the thread that ran create, which is the GL thread.
     */
    public static long mainThreadId;

    /** Steps a second; GameManager.update always advances by one step. */
    static final float STEP = 1f / 60f;

    public Object context;
    public NativeDisplay display = new NativeDisplay();
    public InputHelper input = new InputHelper();
    public boolean exitRequested;
    public PolygonSpriteBatch batch;
    OrthographicCamera camera;
    /**
     * Unspent frame time in seconds, carried from one render to the next.
     */
    float accumulator;

    public int getWidth() {
        return Gdx.graphics.getWidth();
    }

    public int getHeight() {
        return Gdx.graphics.getHeight();
    }

    @Override
    public void create() {
        instance = this;
        mainThreadId = Thread.currentThread().getId();
        context = Gdx.app;
        camera = new OrthographicCamera();
        // The y-down flag puts (0, 0) at the top left, the same orientation as libGDX touch
        // coordinates, so pointer positions need no flipping.
        camera.setToOrtho(true, getWidth(), getHeight());
        batch = new PolygonSpriteBatch();
        batch.setProjectionMatrix(camera.combined);
        Bitmap.initStatics();
        new GameManager();
        com.taltavik.bikeboy.GameManager.initGame();
        Gdx.input.setInputProcessor(new InputMultiplexer(new GestureDetector(new GestureDetector.GestureAdapter() {
            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                // Only flings faster across than up or down count as swipes.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                // A negative velocityX (leftward) sends 118, any other 119.
                GameManager.instance.handleSwipe(velocityX < 0 ? 118 : 119, 0);
                // the release still reaches the view
                return false;
            }
        }), new InputAdapter() {
            // Whether a dialog was open when the touch began; it is kept so that a touch whose
            // press answered and closed the dialog still holds back its release.
            boolean dialogTouch;

            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                // a touch that answers a dialog does not reach the view, its release neither
                dialogTouch = DialogService.isShowing();
                GameManager.instance.pointerPressed(pointer, x, y);
                return true;
            }

            @Override
            public boolean touchUp(int x, int y, int pointer, int button) {
                if (!dialogTouch)
                    GameManager.instance.pointerReleased(pointer, x, y);
                return true;
            }

            @Override
            public boolean touchDragged(int x, int y, int pointer) {
                GameManager.instance.pointerDragged(pointer, x, y);
                return true;
            }

            @Override
            public boolean keyDown(int keycode) {
                GameManager.instance.keyPressed(toGameKey(keycode));
                return true;
            }

            @Override
            public boolean keyUp(int keycode) {
                GameManager.instance.keyReleased(toGameKey(keycode));
                return true;
            }
        }));
    }

    /** Back and Escape are the game's key 156; other keys keep their libGDX code. */
    static int toGameKey(int keycode) {
        return keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE ? 156 : keycode;
    }

    @Override
    public void render() {
        // an exit asked for behind an ad happens once the ad has closed
        if (exitRequested && !com.taltavik.bikeboy.GameManager.adShowing) {
            Gdx.app.exit();
            return;
        }
        // Capping the frame time at 0.25 s limits catch-up to 15 steps after a stall; a 0.04 s
        // frame runs 2 steps and carries about 0.0067 s.
        accumulator += Math.min(Gdx.graphics.getDeltaTime(), 0.25f);
        while (accumulator >= STEP) {
            accumulator -= STEP;
            GameManager.instance.update();
        }
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        // The second argument is the leftover share of a step, from 0 up to below 1: 0.008 s left
        // gives 0.48.
        GameManager.instance.render(batch, accumulator / STEP);
        // Called after render in the same batch, so whatever it draws lies over the game.
        GameManager.instance.renderLoading(batch);
        batch.end();
    }

    @Override
    public void pause() {
        GameManager.instance.pause();
    }

    @Override
    public void resume() {
        GameManager.instance.resume();
    }

    /** The dialog layer: DialogService draws its dialogs over the game. */
    public static class NativeDisplay {
        public boolean isShowing() {
            return DialogService.isShowing();
        }

        public void dismiss() {
            DialogService.dismissDialog();
        }
    }

    public static class InputHelper {
        public boolean hasTouchSupport() {
            // True only where the device reports a multitouch screen.
            return Gdx.input.isPeripheralAvailable(Input.Peripheral.MultitouchScreen);
        }

        public void dispose() {
        }
    }
}
