/*
 * Keeps the current level's settings and the run totals in static fields shared across the game.
 * setLevel stores the level index with its length and gap. createBackground picks the backdrop
 * image set from that stored index, so setLevel must run first. resetRun reloads lives from
 * preferences and zeroes the counters. commitRun records the live score, distance and bonus as
 * committed totals and credits the gain since the previous commit to StarCounter. saveCheckpoint
 * copies the committed totals back into the live fields.
 */
package com.taltavik.bikeboy;

import com.taltavik.bikeboy.Background;
import com.taltavik.platform.Preferences;

public class LevelSettings {

    public static Background createBackground(ViewGamePlay viewGamePlay) {
        Background bg;
        // Levels 4, 14 and 24 use the two-image Background constructor. Levels outside 0 to 40
        // give null.
        switch (currentLevel) {
            case 0:
                bg = new Background("Images/Backgrounds/1", viewGamePlay);
                break;
            case 1:
                bg = new Background("Images/Backgrounds/1", viewGamePlay);
                break;
            case 2:
                bg = new Background("Images/Backgrounds/2", viewGamePlay);
                break;
            case 3:
                bg = new Background("Images/Backgrounds/3", viewGamePlay);
                break;
            case 4:
                bg = new Background("Images/Backgrounds/4a", "Images/Backgrounds/4b", viewGamePlay);
                break;
            case 5:
                bg = new Background("Images/Backgrounds/9", viewGamePlay);
                break;
            case 6:
                bg = new Background("Images/Backgrounds/6", viewGamePlay);
                break;
            case 7:
                bg = new Background("Images/Backgrounds/2", viewGamePlay);
                break;
            case 8:
                bg = new Background("Images/Backgrounds/8", viewGamePlay);
                break;
            case 9:
                bg = new Background("Images/Backgrounds/3", viewGamePlay);
                break;
            case 10:
                bg = new Background("Images/Backgrounds/10", viewGamePlay);
                break;
            case 11:
                bg = new Background("Images/Backgrounds/1", viewGamePlay);
                break;
            case 12:
                bg = new Background("Images/Backgrounds/2", viewGamePlay);
                break;
            case 13:
                bg = new Background("Images/Backgrounds/3", viewGamePlay);
                break;
            case 14:
                bg = new Background("Images/Backgrounds/4a", "Images/Backgrounds/4b", viewGamePlay);
                break;
            case 15:
                bg = new Background("Images/Backgrounds/9", viewGamePlay);
                break;
            case 16:
                bg = new Background("Images/Backgrounds/1", viewGamePlay);
                break;
            case 17:
                bg = new Background("Images/Backgrounds/2", viewGamePlay);
                break;
            case 18:
                bg = new Background("Images/Backgrounds/8", viewGamePlay);
                break;
            case 19:
                bg = new Background("Images/Backgrounds/3", viewGamePlay);
                break;
            case 20:
                bg = new Background("Images/Backgrounds/10", viewGamePlay);
                break;
            case 21:
                bg = new Background("Images/Backgrounds/1", viewGamePlay);
                break;
            case 22:
                bg = new Background("Images/Backgrounds/2", viewGamePlay);
                break;
            case 23:
                bg = new Background("Images/Backgrounds/3", viewGamePlay);
                break;
            case 24:
                bg = new Background("Images/Backgrounds/4a", "Images/Backgrounds/4b", viewGamePlay);
                break;
            case 25:
                bg = new Background("Images/Backgrounds/5", viewGamePlay);
                break;
            case 26:
                bg = new Background("Images/Backgrounds/1", viewGamePlay);
                break;
            case 27:
                bg = new Background("Images/Backgrounds/2", viewGamePlay);
                break;
            case 28:
                bg = new Background("Images/Backgrounds/6", viewGamePlay);
                break;
            case 29:
                bg = new Background("Images/Backgrounds/3", viewGamePlay);
                break;
            case 30:
                bg = new Background("Images/Backgrounds/10", viewGamePlay);
                break;
            case 31:
                bg = new Background("Images/Backgrounds/12", viewGamePlay);
                break;
            case 32:
                bg = new Background("Images/Backgrounds/13", viewGamePlay);
                break;
            case 33:
                bg = new Background("Images/Backgrounds/11", viewGamePlay);
                break;
            case 34:
                bg = new Background("Images/Backgrounds/12", viewGamePlay);
                break;
            case 35:
                bg = new Background("Images/Backgrounds/13", viewGamePlay);
                break;
            case 36:
                bg = new Background("Images/Backgrounds/11", viewGamePlay);
                break;
            case 37:
                bg = new Background("Images/Backgrounds/12", viewGamePlay);
                break;
            case 38:
                bg = new Background("Images/Backgrounds/13", viewGamePlay);
                break;
            case 39:
                bg = new Background("Images/Backgrounds/11", viewGamePlay);
                break;
            case 40:
                bg = new Background("Images/Backgrounds/12", viewGamePlay);
                break;
            default:
                bg = null;
        }
        return bg;
    }

    public static void setLevel(int level) {
        currentLevel = level;
        // Levels outside 0 to 40 still update currentLevel but keep the previous length and gap.
        switch (currentLevel){
            case 0: {
                // Level 0 has a length of 3000. Numbered levels range from 320 to 800.
                levelLength = 3000;
                levelGap = 25;
                break;
            }
            case 1: {
                levelLength = 400;
                levelGap = 20;
                break;
            }
            case 2: {
                levelLength = 400;
                levelGap = 15;
                break;
            }
            case 3: {
                levelLength = 500;
                levelGap = 20;
                break;
            }
            case 4: {
                levelLength = 500;
                levelGap = 25;
                break;
            }
            case 5: {
                levelLength = 500;
                levelGap = 25;
                break;
            }
            case 6: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 7: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 8: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 9: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 10: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 11: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 12: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 13: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 14: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 15: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 16: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 17: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 18: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 19: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 20: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 21: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 22: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 23: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 24: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 25: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 26: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 27: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 28: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 29: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 30: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 31: {
                // From level 33 the length rises by 50 per level, from 450 to 800 at level 40.
                // Level 32 is the only one with a gap of 30.
                levelLength = 320;
                levelGap = 25;
                break;
            }
            case 32: {
                levelLength = 400;
                levelGap = 30;
                break;
            }
            case 33: {
                levelLength = 450;
                levelGap = 25;
                break;
            }
            case 34: {
                levelLength = 500;
                levelGap = 25;
                break;
            }
            case 35: {
                levelLength = 550;
                levelGap = 25;
                break;
            }
            case 36: {
                levelLength = 600;
                levelGap = 25;
                break;
            }
            case 37: {
                levelLength = 650;
                levelGap = 25;
                break;
            }
            case 38: {
                levelLength = 700;
                levelGap = 25;
                break;
            }
            case 39: {
                levelLength = 750;
                levelGap = 25;
                break;
            }
            case 40: {
                levelLength = 800;
                levelGap = 25;
                break;
            }
        }
    }

    public static void resetRun() {

        // Lives are read from the saved preference, with "3" as the default. A stored value of 0
        // or below falls back to 3, and a non-numeric value makes parseInt throw.
        LevelSettings.lives = Integer.parseInt(Preferences.get(GameConstants.lifeOfPlayerKey, "3"));
        if(lives <= 0){
            lives = 3;
        }
        LevelSettings.gameOver = false;
        LevelSettings.bonusTimer = 0;

        LevelSettings.distance = 0;
        LevelSettings.bestDistance = 0;
        LevelSettings.lastDistance = 0;

        LevelSettings.score = 0;
        LevelSettings.runStars = 0;
        LevelSettings.runMeters = 0;
    }

    public static void commitRun() {
        // The previous committed totals become the baseline before the new ones replace them.
        prevScore = runStars;
        prevBonus = bonus;

        runStars = score;
        runMeters = lastDistance;
        bonus = lastBonus;

        // The gain since the last commit: runStars going from 10 to a score of 15, and bonus from
        // 2 to a lastBonus of 5, gives 5 + 3 = 8.
        int earned = runStars - prevScore;
        int diamonds = bonus - prevBonus;
        int total = earned + diamonds;

        // Stars are granted and saved only when player.riding is false. Otherwise the new totals
        // are still recorded, but nothing is added.
        if (!ViewGamePlay.player.riding) {
            StarCounter.addStars(total + GameConstants.pendingBonus);
            StarCounter.saveStars();

            // pendingBonus is added to the stars above. It is also shown as floating text at the
            // player's position when it is not zero.
            if (GameConstants.pendingBonus != 0) {
                ViewGamePlay.spawnFloatingText(501, "+" + GameConstants.pendingBonus, ViewGamePlay.player.position.x, ViewGamePlay.player.position.y, true);
            }
        }
    }

    public static void saveCheckpoint() {
        // Restores the live score, distance and bonus from the values committed by commitRun, and
        // restarts the bonus timer.
        score = runStars;
        bonusTimer = 0;
        lastDistance = runMeters;
        lastBonus = bonus;
    }

    //Run Related
    public static StringBuilder textBuffer;
    /**
     * Set by setLevel; createBackground switches on it.
     */
    public static int currentLevel;
    public static int distance, bestDistance, levelLength, levelGap;
    public static float bonusTimer;
    public static int lives;
    public static boolean gameOver;
    public static int score, lastDistance, lastBonus, bonus, prevScore, prevBonus;
    /**
     * Totals as of the last commitRun. saveCheckpoint restores the live fields from these values.
     */
    private static int runStars, runMeters;
}
