package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.DialogService;

/** What is drawn over every view and takes touches first: the open dialog or loading notice. */
public class InputOverlay {

    public static Object current;

    public static void reset() {
        DialogService.dismissDialog();
        DialogService.hideLoading();
    }

    public static void render(PolygonSpriteBatch batch) {
        DialogService.render(batch);
    }

    /** True when the overlay took the touch, so the view does not get it. */
    public static boolean consumesTouch(int x, int y) {
        return DialogService.handleTouch(x, y);
    }
}
