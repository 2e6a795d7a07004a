package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.taltavik.gameplay.GameManager;
import com.taltavik.riextensions.utilities.UrlOpener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Platform services: clock, ids, random numbers, dialogs drawn over the game, loading notice,
 * HTTP, URLs and device flags. Every member is static.
 */
public class DialogService {

    /** A dialog waiting for an answer; id -1 is a plain message whose answer goes nowhere. */
    public static class Dialog {
        public final int id;
        public final String title, message;
        public final String[] buttons;

        Dialog(int id, String title, String message, String[] buttons) {
            this.id = id;
            this.title = title;
            this.message = message;
            this.buttons = buttons;
        }
    }

    /** Open dialogs, newest last; the newest one is drawn and answered first. */
    public static final List<Dialog> dialogs = new ArrayList<>();
    public static boolean loadingShown;
    static final Random random = new Random();
    static BitmapFont font;

    public static long getTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The id of a name, the same on every run; SkeletonActor finds animations by it. */
    public static int getAnimationId(String name) {
        return name.hashCode();
    }

    /** A number in [0, n). */
    public static int randomInt(int n) {
        return random.nextInt(n);
    }

    /** A number in [from, to). */
    public static int randomInt(int from, int to) {
        return to > from ? from + random.nextInt(to - from) : from;
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void showError(String where, Exception e) {
        Log.logException(where, e);
        showMessage("Error", where + ": " + e);
    }

    public static void showDialog(int id, String title, String message, String[] buttons) {
        dialogs.add(new Dialog(id, title, message, buttons));
    }

    public static void showMessage(String title, String message) {
        showDialog(-1, title, message, new String[]{"OK"});
    }

    public static void dismissDialog() {
        dialogs.clear();
    }

    public static boolean isShowing() {
        return !dialogs.isEmpty();
    }

    /**
     * Answers the newest dialog with button index; the answer goes through GameManager to the
     * current view's onUserSelection(id, index).
     */
    public static void answer(int index) {
        Dialog dialog = dialogs.remove(dialogs.size() - 1);
        Log.logGame("Dialog " + dialog.id + " answered " + index);
        if (dialog.id != -1 && GameManager.instance != null)
            GameManager.instance.onDialogSelection(dialog.id, index, null);
    }

    static int boxLeft() {
        return GameManager.screenWidth / 8;
    }

    static int boxTop() {
        return GameManager.screenHeight / 4;
    }

    static int buttonTop() {
        return boxTop() + GameManager.screenHeight / 2 - 50;
    }

    static int buttonWidth(Dialog d) {
        return (GameManager.screenWidth * 3 / 4 - 20) / d.buttons.length;
    }

    /** Takes a touch while a dialog is open: a button answers it, anything else is ignored. */
    public static boolean handleTouch(int x, int y) {
        if (dialogs.isEmpty())
            return false;
        Dialog d = dialogs.get(dialogs.size() - 1);
        if (y >= buttonTop() && y <= buttonTop() + 40) {
            int index = (x - boxLeft() - 10) / buttonWidth(d);
            if (x >= boxLeft() + 10 && index < d.buttons.length)
                answer(index);
        }
        return true;
    }

    public static void render(PolygonSpriteBatch batch) {
        if (dialogs.isEmpty() && !loadingShown)
            return;
        if (font == null)
            font = new BitmapFont(true);
        int w = GameManager.screenWidth, h = GameManager.screenHeight;
        Bitmap.drawRect(batch, 0, 0, w, h, 0, 0, 0, 150);
        if (dialogs.isEmpty()) {
            font.draw(batch, "Please wait...", 0, h / 2f, w, Align.center, false);
            return;
        }
        Dialog d = dialogs.get(dialogs.size() - 1);
        int left = boxLeft(), top = boxTop(), bw = w * 3 / 4;
        Bitmap.drawRect(batch, left, top, bw, h / 2, 40, 40, 60, 255);
        font.draw(batch, d.title, left, top + 15, bw, Align.center, false);
        font.draw(batch, d.message, left + 15, top + 50, bw - 30, Align.center, true);
        for (int i = 0; i < d.buttons.length; i++) {
            int bx = left + 10 + i * buttonWidth(d);
            Bitmap.drawRect(batch, bx + 5, buttonTop(), buttonWidth(d) - 10, 40, 90, 90, 130, 255);
            font.draw(batch, d.buttons[i], bx, buttonTop() + 12, buttonWidth(d), Align.center, false);
        }
    }

    /** Shows the loading notice for ms milliseconds; the caller's thread waits that long. */
    public static void showLoading(int ms) {
        loadingShown = true;
        sleep(ms);
        loadingShown = false;
    }

    public static void hideLoading() {
        loadingShown = false;
    }

    public static void onLoadingComplete() {
        hideLoading();
    }

    /** Keeps the screen awake while a long page is read; a desktop window never sleeps. */
    public static void begin() {
    }

    public static void end() {
    }

    /**
     * Sends body (GET when null) to url on a worker thread; the answer, or null on failure,
     * reaches callback on the GL thread.
     */
    public static void request(final String url, final String body, final HttpCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                String response = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    if (body != null) {
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        in.transferTo(bytes);
                        response = bytes.toString(StandardCharsets.UTF_8);
                    }
                } catch (Exception e) {
                    Log.logGame("request failed: " + url + " " + e);
                }
                final String answer = response;
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        callback.onResponse(answer);
                    }
                });
            }
        }).start();
    }

    public static String encodeUuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static boolean hasTouchInput() {
        return GameHost.instance.input.hasTouchSupport();
    }

    public static boolean isSoundEnabled() {
        return true;
    }

    public static boolean isClickSoundEnabled() {
        return true;
    }

    public static boolean isAudioReady() {
        return Gdx.audio != null;
    }

    public static void exitApp() {
        Gdx.app.exit();
    }

    public static void openStore() {
        UrlOpener.open("market://details?id=com.taltavik.bikeboy");
    }

    public static void openUrl(String url) {
        UrlOpener.open(url);
    }

    public static void vibrate(int ms) {
        Gdx.input.vibrate(ms);
    }
}
