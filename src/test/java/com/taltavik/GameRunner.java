package com.taltavik;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taltavik.gameplay.GameManager;
import com.taltavik.gameplay.GameState;
import com.taltavik.platform.GameHost;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Starts the game once per test run, as the desktop launcher does, in a window of its own thread
 * (on a machine without a display, under xvfb-run), with its preferences in a fresh folder.
 * Tests run code on the game's thread and wait for what the frames bring.
 */
public final class GameRunner {

    static boolean started;
    public static Thread gameThread;

    public static synchronized void start() throws Exception {
        if (started)
            return;
        started = true;
        final String prefs = java.nio.file.Files.createTempDirectory("bikeboy-prefs").toString() + "/";
        System.setProperty("bikeboy.cloud", prefs + "cloud.properties");
        Thread thread = gameThread = new Thread(() -> {
            Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.setTitle("Bike Boy test");
            config.setWindowedMode(854, 480);
            config.disableAudio(true);
            config.setPreferencesConfig(prefs, com.badlogic.gdx.Files.FileType.Absolute);
            new Lwjgl3Application(new GameHost(), config);
        }, "game");
        thread.setDaemon(true);
        thread.start();
        waitUntil(() -> GameHost.instance != null && GameManager.instance != null, 20);
    }

    /** Starts the game and waits for its main menu. */
    public static void startToMenu() throws Exception {
        start();
        waitUntil(() -> GameManager.currentCanvas instanceof com.taltavik.bikeboy.MainMenuView, 30);
    }

    /** Starts level in mode from the menu, as level select and the rider picker do, and waits for the rider to stand. */
    public static com.taltavik.bikeboy.ViewGamePlay startLevel(int mode, int level) throws Exception {
        open(201, com.taltavik.bikeboy.MainMenuView.class);
        run(() -> {
            com.taltavik.bikeboy.ViewGamePlay.gameMode = mode;
            com.taltavik.bikeboy.LevelSettings.setLevel(level);
            com.taltavik.bikeboy.GameManager.handleViewTransition(200);
        });
        waitUntil(() -> GameManager.currentCanvas instanceof com.taltavik.bikeboy.ViewGamePlay, 10);
        waitUntil(() -> com.taltavik.bikeboy.ViewGamePlay.player.onGround, 5);
        return (com.taltavik.bikeboy.ViewGamePlay) view();
    }

    /** Gives the player stars, saved as the game saves them. */
    public static void setStars(int stars) throws Exception {
        run(() -> {
            com.taltavik.platform.Preferences.put("StarsCollected", "" + stars);
            com.taltavik.bikeboy.StarCounter.loadStars();
        });
    }

    /** Runs task on the game's thread and returns its result. */
    public static <T> T call(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    public static void run(Runnable task) throws Exception {
        call(() -> {
            task.run();
            return null;
        });
    }

    /** Waits, at most the given seconds, until condition holds on the game's thread. */
    public static void waitUntil(Supplier<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && GameHost.instance != null && call(condition::get))
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in " + seconds + " s");
    }

    public static GameState view() throws Exception {
        return call(() -> GameManager.currentCanvas);
    }

    /** Opens view id through the game's own transition and waits until it is current. */
    public static void open(int id, Class<?> view) throws Exception {
        run(() -> com.taltavik.bikeboy.GameManager.handleViewTransition(id));
        waitUntil(() -> view.isInstance(GameManager.currentCanvas), 20);
    }

    /** Presses and releases key, as the window's input processor passes it. */
    public static void key(int code) throws Exception {
        run(() -> GameManager.instance.keyPressed(code));
        run(() -> GameManager.instance.keyReleased(code));
    }

    /** The title of the dialog on top, or null. */
    public static String dialogTitle() throws Exception {
        return call(() -> com.taltavik.platform.DialogService.dialogs.isEmpty() ? null
                : com.taltavik.platform.DialogService.dialogs.get(com.taltavik.platform.DialogService.dialogs.size() - 1).title);
    }

    /**
     * What the game printed while task ran and the frames after it, until every expected text
     * appeared or the seconds passed.
     */
    public static String output(Callable<Object> task, int seconds, String... expected) throws Exception {
        java.io.PrintStream old = System.out;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(bytes, true));
        try {
            task.call();
            long end = System.currentTimeMillis() + seconds * 1000L;
            while (System.currentTimeMillis() < end && !java.util.Arrays.stream(expected).allMatch(bytes.toString()::contains))
                Thread.sleep(50);
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }

    /** A field of the view the player sees, read on the game's thread. */
    public static Object field(Object view, String name) throws Exception {
        java.lang.reflect.Field field = view.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return call(() -> field.get(view));
    }

    /** A tap: press and release at (x, y), as the window's input processor passes them. */
    public static void tap(int x, int y) throws Exception {
        run(() -> GameManager.instance.pointerPressed(0, x, y));
        Thread.sleep(50);
        run(() -> GameManager.instance.pointerReleased(0, x, y));
    }
}
