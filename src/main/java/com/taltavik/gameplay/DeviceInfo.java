package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;

/**
 * What the device offers: touch, and the on-screen keypad whose cursor stands in for a touch on
 * a device driven by keys. A desktop has neither, so keypad stays null.
 */
public class DeviceInfo {

    /** The empty entry of a list. */
    public static final Object NONE = null;
    public static boolean hasTouch;
    public static Object keypad;
    public static boolean keypadVisible;
    public static Vector3 touchPosition = new Vector3();

    public static void init() {
        keypadVisible = false;
        touchPosition.set(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
    }

    /** The arrow keys (19 up, 20 down, 21 left, 22 right) move the keypad cursor. */
    public static void onKeyPressed(int keyCode) {
        int step = 20;
        if (keyCode == 19) touchPosition.y = Math.max(0, touchPosition.y - step);
        if (keyCode == 20) touchPosition.y = Math.min(GameManager.screenHeight, touchPosition.y + step);
        if (keyCode == 21) touchPosition.x = Math.max(0, touchPosition.x - step);
        if (keyCode == 22) touchPosition.x = Math.min(GameManager.screenWidth, touchPosition.x + step);
    }

    public static void onKeyReleased(int keyCode) {
    }

    public static void renderKeypad(PolygonSpriteBatch batch) {
        Bitmap.drawRect(batch, (int) touchPosition.x - 4, (int) touchPosition.y - 4, 8, 8, 255, 255, 255, 200);
    }
}
