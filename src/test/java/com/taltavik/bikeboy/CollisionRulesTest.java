package com.taltavik.bikeboy;

import com.taltavik.GameRunner;
import com.taltavik.gameplay.GameObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.taltavik.GameRunner.*;
import static org.junit.Assert.*;

/** Player.onCollision: each layer's reaction, as GameWorld hands the contacts to the rider. */
public class CollisionRulesTest {

    @BeforeClass
    public static void start() throws Exception {
        GameRunner.startToMenu();
    }

    ViewGamePlay view;
    Player rider;

    @Before
    public void standingRider() throws Exception {
        run(() -> GameConstants.isGameOver = false);
        view = startLevel(601, 2);
        rider = ViewGamePlay.player;
    }

    boolean touch(GameObject other) throws Exception {
        return call(() -> rider.onCollision(other));
    }

    @Test
    public void hurdlesKillUnlessPassiveOrAbsorbedOnce() throws Exception {
        // a passive hurdle refuses the contact and is retagged, costing the absorbed hit
        GameObject passive = call(() -> new Hurdle((int) rider.position.x, (int) rider.position.y, 435, view));
        touch(passive);
        assertEquals(999, (int) call(() -> passive.layer));
        assertFalse(call(() -> rider.dead));
        run(() -> GameConstants.isGameOver = true);
        GameObject moving = call(() -> new Hurdle((int) rider.position.x, (int) rider.position.y, 479, view));
        touch(moving);
        // second chance was used up by the passive contact
        assertTrue(call(() -> rider.dead));
    }

    @Test
    public void aPlatformCountsOnlyFromItsLeftHalf() throws Exception {
        GameObject obstacle = call(() -> new PulsingObstacle((int) rider.position.x - 200, (int) rider.position.y, view));
        // right of its centre: no contact; the step runs without a landing or death from it
        run(() -> {
            rider.onCollision(obstacle);
            rider.update(1);
        });
        assertEquals(309, (int) call(() -> obstacle.layer));
        assertFalse(call(() -> rider.dead));
        // left of it, a side contact below its top third kills
        run(() -> {
            obstacle.position.x = rider.position.x + 10;
            obstacle.position.y = rider.position.y;
            obstacle.bounds.update(obstacle, obstacle.width, obstacle.height);
            rider.onCollision(obstacle);
            rider.update(1);
        });
        assertTrue(call(() -> rider.dead));
    }

    @Test
    public void aPlatformFallenOntoFromAboveIsStoodOn() throws Exception {
        GameObject obstacle = call(() -> new PulsingObstacle((int) rider.position.x, (int) rider.position.y, view));
        float[] topAndWheels = call(() -> {
            // its top just under the falling rider's wheels
            obstacle.position.x = rider.position.x;
            obstacle.position.y = rider.position.y + rider.bounds.getHeight() / 2f + obstacle.bounds.getHeight() / 2f - 4;
            obstacle.bounds.update(obstacle, obstacle.width, obstacle.height);
            rider.velocity.y = 3;
            rider.onCollision(obstacle);
            rider.update(1);
            return new float[]{obstacle.bounds.top, rider.position.y + rider.bounds.getHeight() / 2f + Player.verticalScroll, rider.onGround ? 1 : 0};
        });
        assertFalse(call(() -> rider.dead));
        assertEquals(1, topAndWheels[2], 0);
        // the wheels rest on its top (the camera follows the rider by Player.verticalScroll)
        assertEquals(topAndWheels[0], topAndWheels[1], 2);
    }

    @Test
    public void aCarIsTouchedOnceFromBehind() throws Exception {
        GameObject car = call(() -> new CarHurdle((int) rider.position.x, (int) rider.position.y, view));
        touch(car);
        assertEquals(310, (int) call(() -> car.layer));
        // a second contact in the same step retags it
        run(() -> {
            rider.onCollision(car);
            rider.onCollision(car);
        });
        assertEquals(999, (int) call(() -> car.layer));
    }

    @Test
    public void pickupsAreCollectedAndThePadBounces() throws Exception {
        int score = call(() -> LevelSettings.score);
        touch(call(() -> new StarCollectible((int) rider.position.x, (int) rider.position.y, view)));
        assertEquals(score + 1, (int) call(() -> LevelSettings.score));
        touch(call(() -> new SpringPad((int) rider.position.x - 32, (int) rider.position.y, view)));
        assertTrue(call(() -> rider.velocity.y) < 0);
        touch(call(() -> new PulsingPickup((int) rider.position.x, (int) rider.position.y, view)));
        assertTrue(call(() -> rider.dead));
    }
}
