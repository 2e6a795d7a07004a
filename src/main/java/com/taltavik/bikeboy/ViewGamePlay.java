package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.GameState;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.TileMap;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.Preferences;

/**
 * The riding view (200). It builds the level of LevelSettings.currentLevel, runs the world each
 * step and draws world then HUD. Story (601) rides to the finish line; survival (602) rides level
 * 0 without end for a score. screenState 400 is riding, 410 out of lives (the Save Me popup).
 */
public class ViewGamePlay extends GameState {

    public static ViewGamePlay instance;
    public static int gameMode = 601;
    public static float cameraScale = 1f;
    public static Player player;

    /** Dialog ids: pause, buy stars. */
    static final int PAUSE_DIALOG = 300, BUY_STARS_DIALOG = 2;

    public int screenState;
    public GameWorld gameObjects;
    public TileMap tileMap;
    public Background background;
    public boolean showingMessage;
    public boolean jumpPressed, brakePressed, acceleratePressed;
    public Vector3 checkpointSpawn;
    /** World position of the last checkpoint passed, or null. */
    Vector3 checkpoint;
    int checkpointScrollX, checkpointScrollY;
    int startScrollX, startScrollY;
    float startX, startY;
    public SaveMePopup saveMePopup;
    boolean levelEnded;
    /** The view to leave for once the world's step is over (-1: none), and the steps until then. */
    int nextView = -1, leaveIn;
    boolean timersPaused;
    int pedalPointer = -1;

    public ViewGamePlay() {
        instance = this;
        stateId = 200;
        cameraScale = 1f;
        GameManager.loadGameplayFonts();
        SoundManager.initGameplaySounds();
        SoundManager.loadStarSounds();
        Assets.loadGameplay();
        CarHurdle.loadHeightMap();
        LevelSettings.resetRun();
        SaveMePopup.resetContinueCount();
        SaveMePopup.saveMeShown = false;
        StarCollectible.clearState();
        TrophyPickup.loadTrophyCount();
        GameWorld.resetFlags();
        Player.gravity = GameConstants.speedBoost;

        gameObjects = new GameWorld(this);
        player = gameObjects.player;
        tileMap = new TileMap(this, LevelSettings.levelLength, LevelSettings.levelGap);
        tileMap.loadMap("Levels/level" + LevelSettings.currentLevel + ".map");
        background = LevelSettings.createBackground(this);
        if (background == null)
            background = new Background("Images/Backgrounds/1", this);

        placePlayerAtStart();
        startScrollX = tileMap.scrollX;
        startScrollY = tileMap.scrollY;
        startX = player.position.x;
        startY = player.position.y;
        screenState = 400;
        if (gameMode == 602)
            showMessage(100, "GO!!", com.taltavik.gameplay.GameManager.screenWidth / 2f, com.taltavik.gameplay.GameManager.screenHeight / 2f, true);
    }

    /** The rider starts at 20% of the screen width, above the map's first ground column. */
    void placePlayerAtStart() {
        int column = GameManager.scaleWidth(20) / 64;
        int row = 0;
        while (row < TileMap.tilesHigh - 1 && tileMap.tiles[row][column] == 0)
            row++;
        // the camera shows the ground in the lower part of the screen
        int groundY = row * 64;
        tileMap.moveCamera(0, Math.max(0, groundY - GameManager.scaleHeight(60)));
        player.position.x = GameManager.scaleWidth(20);
        player.position.y = groundY - tileMap.scrollY - 64;
        player.respawn();
    }

    public void update(float delta) {
        if (screenState == 400) {
            if (!timersPaused || LevelSettings.gameOver)
                gameObjects.update(delta);
            StarCollectible.updateBob();
            if (gameMode == 602)
                LevelSettings.distance = (tileMap.scrollX + (int) player.position.x) / 64;
            if (nextView != -1 && --leaveIn <= 0) {
                GameManager.handleViewTransition(nextView);
                return;
            }
        } else if (screenState == 410) {
            if (saveMePopup == null) {
                saveMePopup = new SaveMePopup(com.taltavik.gameplay.GameManager.screenWidth / 2f, com.taltavik.gameplay.GameManager.screenHeight / 2f, this);
                SaveMePopup.saveMeShown = true;
                SoundManager.playSoundForced(GameConstants.SOUND_FAIL_SCREEN);
            }
            saveMePopup.updateAnimation();
        }
        if (screenState != 410)
            saveMePopup = null;
    }

    public void render(PolygonSpriteBatch g) {
        Bitmap.drawColored(g, 0, 0, com.taltavik.gameplay.GameManager.screenWidth, com.taltavik.gameplay.GameManager.screenHeight, 0, 0, 0);
        background.render(g);
        // drawing the tiles also spawns the objects coming into view
        tileMap.draw(g, com.taltavik.gameplay.GameManager.screenWidth, com.taltavik.gameplay.GameManager.screenHeight);
        gameObjects.render(g);
        GameWorld.messageQueue.render(g);
    }

    public void renderOverlay(PolygonSpriteBatch g) {
        StarCounter.drawCount(g, GameManager.gameplayFont, null, 1f, 1f);
        String status = gameMode == 602 ? "Score " + currentScore() : "Lives " + LevelSettings.lives + "  Stars " + LevelSettings.score;
        GameManager.gameplayFont.draw(status, g, GameManager.scaleWidth(2), GameManager.scaleHeight(4));
        // the checkpoints bought in the store, placed by a tap on their count
        if (GameConstants.bonusPoints > 0 && gameMode == 601) {
            Bitmap.draw(g, Assets.checkpointImage[0], com.taltavik.gameplay.GameManager.screenWidth - 60, 0);
            GameManager.gameplayFont.draw("" + GameConstants.bonusPoints, g, com.taltavik.gameplay.GameManager.screenWidth - 30, GameManager.scaleHeight(4));
        }
        if (saveMePopup != null)
            saveMePopup.render(g);
    }

    /** The survival score: distance ridden plus the bonus points earned. */
    int currentScore() {
        return LevelSettings.distance + (int) LevelSettings.bonusTimer;
    }

    public void keyPressed(int keyCode) {
        // right arrow pedals; space or up jumps; C places a bought checkpoint
        if (keyCode == 22)
            acceleratePressed = true;
        else if ((keyCode == 62 || keyCode == 19) && screenState == 400)
            jump();
        else if (keyCode == 31)
            placeCheckpoint();
    }

    /**
     * Uses one checkpoint bought in the store: a checkpoint appears at the rider, which it passes
     * at once, so a death respawns the rider here.
     */
    void placeCheckpoint() {
        if (GameConstants.bonusPoints <= 0 || gameMode != 601 || screenState != 400 || player.dead)
            return;
        GameConstants.bonusPoints--;
        Preferences.put("check_point", "" + GameConstants.bonusPoints);
        GameWorld.objects.add(new CheckpointTrigger(player.position.x, player.position.y - 64, this, false));
    }

    public void keyReleased(int keyCode) {
        if (keyCode == 22)
            acceleratePressed = false;
    }

    void jump() {
        jumpPressed = true;
        player.onJumpPressed();
    }

    public void handleSwipe(int direction, int velocity) {
    }

    /** The left half of the screen is the pedal, the right half the jump. */
    public void pointerPressed(int id, int x, int y) {
        if (screenState == 410) {
            if (saveMePopup != null)
                saveMePopup.handleTouch(x, y);
        } else if (GameConstants.bonusPoints > 0 && x > com.taltavik.gameplay.GameManager.screenWidth - 70 && y < 70) {
            placeCheckpoint();
        } else if (x < com.taltavik.gameplay.GameManager.screenWidth / 2) {
            pedalPointer = id;
            acceleratePressed = true;
        } else if (screenState == 400) {
            jump();
        }
    }

    public void pointerReleased(int id, int x, int y) {
        if (id == pedalPointer) {
            pedalPointer = -1;
            acceleratePressed = false;
        }
    }

    public void pointerDragged(int id, int x, int y) {
    }

    /** The back key pauses the ride and asks whether to go on. */
    public void onEnter() {
        if (screenState != 400 || LevelSettings.gameOver)
            return;
        timersPaused = true;
        acceleratePressed = false;
        SoundManager.stopAllSounds();
        DialogService.showDialog(PAUSE_DIALOG, "Paused", "Continue riding?", new String[]{"Resume", "Menu"});
    }

    public void onUserSelection(int where, int choice) {
        if (where == PAUSE_DIALOG) {
            timersPaused = false;
            if (choice == 1)
                GameManager.handleViewTransition(201);
        } else if (where == BUY_STARS_DIALOG && choice == 0) {
            GameManager.handleViewTransition(210);
        }
    }

    public void onStringReceived(String s) {
    }

    public void onStringSent(String s) {
    }

    public void onPause() {
        SoundManager.stopAllSounds();
    }

    public void onResume() {
    }

    public void onExit() {
        SoundManager.disposeSounds();
        gameObjects.dispose();
        tileMap.release();
        GameManager.unloadGameplayFonts();
        if (instance == this)
            instance = null;
    }

    /** Floating text through the world's message queue; velocity is in 1/1000 px a step. */
    public static void showMessage(int type, String text, float x, float y, boolean urgent, int durationMs) {
        GameWorld.messageQueue.enqueue(text, durationMs, new Vector3(x, y), new Vector3(0, -1000), urgent, type);
    }

    public static void showMessage(int type, String text, float x, float y, boolean urgent) {
        showMessage(type, text, x, y, urgent, 1500);
    }

    public static void showScorePopup(int type, String text, float x, float y, boolean urgent, int durationMs) {
        showMessage(type, text, x, y, urgent, durationMs);
    }

    public static void showPopup(int type, String text, int x, int y, boolean urgent) {
        showMessage(type, text, x, y, urgent);
    }

    public static void spawnFloatingText(int type, String text, float x, float y, boolean urgent) {
        showMessage(type, text, x, y, urgent);
    }

    public void showFloatingText(int type, String text, float x, float y, boolean urgent) {
        showMessage(type, text, x, y, urgent);
    }

    /** Survival is over: the score is compared with the top score and kept when higher. */
    public void addScore() {
        int score = currentScore();
        if (score > GameManager.topScore) {
            GameManager.topScore = score;
            GameManager.saveTopScore(score);
            SoundManager.playSoundForced(GameConstants.SOUND_HIGHSCORE);
            showMessage(200, "New Top Score " + score, com.taltavik.gameplay.GameManager.screenWidth / 2f, com.taltavik.gameplay.GameManager.screenHeight / 2f, true, 3000);
        }
        onArcadeDeath();
    }

    /** True while the rider is still to land; the level end waits for it. */
    public boolean isOnGround() {
        return !player.onGround;
    }

    public void pauseTimers() {
        timersPaused = true;
    }

    public void resumeTimers() {
        timersPaused = false;
    }

    /**
     * The rider passed the finish line and left the screen: the level's rating (1 to 3 by the
     * share of its stars collected) is saved, the next level opened, and level select shown
     * after this step. Runs once.
     */
    public void onLevelEnd() {
        if (levelEnded)
            return;
        levelEnded = true;
        int level = LevelSettings.currentLevel;
        int total = tileMap.countTiles(448);
        int rating = total == 0 ? 3 : Math.max(1, Math.min(3, 1 + 2 * LevelSettings.score / total));
        char old = LevelSettings.textBuffer.charAt(level);
        if (old == '0' || old == '4' || old == '5' || old - '0' < rating)
            LevelSettings.textBuffer.setCharAt(level, (char) ('0' + rating));
        saveLevelChunk(level);
        if (level < 40 && LevelSettings.textBuffer.charAt(level + 1) == '0') {
            LevelSettings.textBuffer.setCharAt(level + 1, '4');
            saveLevelChunk(level + 1);
        }
        if (level + 1 > GameManager.lastUnlockLevel && level < 40)
            GameManager.setLastUnlockLevel(level + 1);
        if (rating == 3)
            SoundManager.playSoundForced(GameConstants.SOUND_THREE_STARS);
        nextView = 204;
        leaveIn = 1;
    }

    /** Saves the ten-level slot s0..s4 that holds level. */
    static void saveLevelChunk(int level) {
        int start = level / 10 * 10;
        Preferences.put("s" + level / 10, LevelSettings.textBuffer.substring(start, Math.min(start + 10, LevelSettings.textBuffer.length())));
    }

    public void setCheckpoint(float x, float y) {
        checkpoint = new Vector3(x + tileMap.scrollX, y + tileMap.scrollY);
        checkpointScrollX = tileMap.scrollX;
        checkpointScrollY = tileMap.scrollY;
        LevelSettings.commitRun();
    }

    /** Back to the last checkpoint (or the start): objects respawn, the uncommitted score is dropped. */
    public void respawnAtCheckpoint() {
        LevelSettings.saveCheckpoint();
        if (checkpoint == null) {
            respawnWithCamera(startScrollX, startScrollY, startX, startY);
        } else {
            respawnWithCamera(checkpointScrollX, checkpointScrollY, checkpoint.x - checkpointScrollX, checkpoint.y - checkpointScrollY - 64);
        }
    }

    /** Respawns at the screen point (x, y) with the camera where it is. */
    public void respawnAt(float x, float y) {
        respawnWithCamera(tileMap.scrollX, tileMap.scrollY, x, y);
    }

    void respawnWithCamera(int scrollX, int scrollY, float x, float y) {
        tileMap.scrollX = scrollX;
        tileMap.scrollY = scrollY;
        tileMap.clearOccupied();
        GameWorld.clearObjects();
        player.position.x = x;
        player.position.y = y;
        player.respawn();
        screenState = 400;
    }

    public void resetSpeedScales() {
        cameraScale = 1f;
    }

    public void showStunt(int idx) {
        String[] names = {"Awesome Punk", "Backflip", "Eagle Fly", "Fly", "Frontflip", "No Hands", "Roller Coaster", "Superflip", "Superman", "Tailwhip"};
        showMessage(100, names[idx], player.position.x, player.position.y - 60, false, 1200);
    }

    public void resumeMusic() {
        GameManager.playMenuMusic();
    }

    public void showBuyStarsDialog() {
        DialogService.showDialog(BUY_STARS_DIALOG, "Sorry", "You don't have enough Stars. Would you like to buy Stars?", new String[]{"Yes", "No"});
    }

    /** The run is lost: back to level select in story, to the menu in survival. */
    public void onArcadeDeath() {
        nextView = gameMode == 601 ? 204 : 201;
        // the result stays on screen a moment
        leaveIn = 90;
        screenState = 400;
    }
}
