/*
 * Drives the running game through its information screens. Each screen is opened by a view id
 * through GameManager.handleViewTransition or GameRunner.open, then tapped, keyed or swiped at
 * window coordinates. Results are checked by polling the current canvas or by reading view fields
 * through reflection. All tests share one game started once for the class, so each test that
 * leaves a screen waits until the main menu is current again. The scores test also starts a local
 * ScoresServer and points the game at it through the bikeboy.scores.url system property.
 */
package com.taltavik.bikeboy;

import com.taltavik.GameRunner;
import com.taltavik.riextensions.utilities.UrlOpener;
import com.taltavik.store.HelpScreen;
import org.junit.BeforeClass;
import org.junit.Test;
import scoresserver.ScoresServer;

import static com.taltavik.GameRunner.*;
import static org.junit.Assert.*;

/** Help, about, scores and the views the code opens by id (title, tap to continue, store help). */
public class InfoScreensTest {

    @BeforeClass
    public static void start() throws Exception {
        GameRunner.startToMenu();
    }

    static void waitForMenu() throws Exception {
        // The canvas is read from com.taltavik.gameplay.GameManager by full name, while view
        // transitions below go through the unqualified GameManager.
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof MainMenuView, 10);
    }

    @Test
    public void helpNextButtonFinishesTheOnlyPage() throws Exception {
        open(203, HelpView.class);
        // A single tap on the control at (800, 450) returns to the menu, so the help is expected
        // to have one page.
        tap(800, 450);
        waitForMenu();
    }

    @Test
    public void helpBackKeyAndSwipeLeave() throws Exception {
        open(203, HelpView.class);
        key(156);
        waitForMenu();
        open(203, HelpView.class);
        // The swipe goes straight to the gameplay manager's swipe handler, with no pointer press
        // or release around it.
        run(() -> com.taltavik.gameplay.GameManager.instance.handleSwipe(119, 0));
        waitForMenu();
    }

    @Test
    public void aboutScrollsByItselfAndByDragging() throws Exception {
        AboutView about = (AboutView) openView(206);
        int first = (int) field(about, "scrollY");
        Thread.sleep(300);
        // scrollY falls while nothing touches the view, so the automatic scroll moves in the
        // negative direction.
        assertTrue((int) field(about, "scrollY") < first);
        run(() -> {
            com.taltavik.gameplay.GameManager.instance.pointerPressed(0, 400, 200);
            com.taltavik.gameplay.GameManager.instance.pointerDragged(0, 400, 300);
        });
        int dragged = (int) field(about, "scrollY");
        Thread.sleep(200);
        // held still: no auto-scroll while pressed
        assertEquals(dragged, (int) field(about, "scrollY"));
        // Released so the shared game does not start the next test with a pointer held down.
        run(() -> com.taltavik.gameplay.GameManager.instance.pointerReleased(0, 400, 300));
    }

    @Test
    public void aboutLeavesByButtonAndKeys() throws Exception {
        openView(206);
        tap(20, 470);
        waitForMenu();
        openView(206);
        key(101);
        waitForMenu();
        openView(206);
        key(156);
        waitForMenu();
    }

    @Test
    public void aboutPrivacyButtonOpensThePolicy() throws Exception {
        openView(206);
        tap(768, 48);
        // UrlOpener.opened records each URL the game asks to open, and a substring match is enough
        // here.
        waitUntil(() -> UrlOpener.opened.stream().anyMatch(url -> url.contains("PrivacyPolicy")), 5);
    }

    /**
     * Unlike open, this needs no view class: it waits until the current canvas reports a stateId
     * equal to id, then returns view().
     */
    static Object openView(int id) throws Exception {
        run(() -> GameManager.handleViewTransition(id));
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas != null && com.taltavik.gameplay.GameManager.currentCanvas.stateId == id, 10);
        return view();
    }

    @Test
    public void scoresSendsTheTopScoreAndShowsTheTable() throws Exception {
        // Port 0 lets the system choose a free port, and the bound port is read back from the
        // server's address.
        int port = ScoresServer.start(0).getAddress().getPort();
        // The first request goes to port 1 on the loopback address, where it is expected to fail,
        // as the wait for showConnectionError shows.
        System.setProperty("bikeboy.scores.url", "http://127.0.0.1:1/scores/BmxKid.php");
        Object scores = openView(207);
        waitUntil(() -> Boolean.TRUE.equals(fieldOrNull(scores, "showConnectionError")), 10);
        // retry, now with the server there
        System.setProperty("bikeboy.scores.url", "http://127.0.0.1:" + port + "/scores/BmxKid.php");
        tap(830, 450);
        waitUntil(() -> Boolean.TRUE.equals(fieldOrNull(scores, "showScores")), 10);
        assertEquals("player", ((String[]) field(scores, "names"))[0]);
        assertEquals("1", field(scores, "userRank"));
        tap(20, 470);
        waitForMenu();
    }

    /**
     * Looks only at fields declared on the view's own runtime class, not inherited ones. Any
     * failure, such as a missing field, gives null, so a poll on an absent field keeps waiting
     * until it times out.
     */
    static Object fieldOrNull(Object view, String name) {
        try {
            java.lang.reflect.Field field = view.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(view);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void titleStartsSurvival() throws Exception {
        run(() -> GameManager.handleViewTransition(208));
        waitUntil(() -> com.taltavik.gameplay.GameManager.currentCanvas instanceof ViewGamePlay, 10);
        // 602 is the same gameMode the main menu's survival route is expected to set.
        assertEquals(602, (int) call(() -> ViewGamePlay.gameMode));
        assertEquals(0, LevelSettings.currentLevel);
    }

    @Test
    public void tapToContinueLeadsToTheMenu() throws Exception {
        open(212, TapToContinueScreen.class);
        tap(400, 240);
        waitForMenu();
    }

    @Test
    public void storeHelpLeavesByButtonAndBackKey() throws Exception {
        open(213, HelpScreen.class);
        tap(43, 34);
        waitForMenu();
        open(213, HelpScreen.class);
        key(156);
        waitForMenu();
    }
}
