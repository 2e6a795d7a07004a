/*
 * Runs the gameplay world each frame in this order: the player, every object in the shared static
 * list, the player-anchored controller, the message queue, and then player-versus-object collision
 * checks. An object asks to be removed by setting the static removeRequested during its own
 * update. objects and messageQueue are static and replaced by each new GameWorld, so other code
 * reaches the latest world's list and queue through the class.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bikeboy.GameConstants;
import com.taltavik.bikeboy.Player;
import com.taltavik.bikeboy.PlayerAnchoredSprite;
import com.taltavik.bikeboy.SoundManager;
import com.taltavik.bikeboy.ViewGamePlay;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.ObjectList;

public class GameWorld {

	public static ObjectList objects;

	public static boolean removeRequested;

	public static boolean spawnRequested;

	public static MessageQueue messageQueue;

	public ViewGamePlay activity;

	public Player player;

	public PlayerAnchoredSprite controller;

	public GameWorld(ViewGamePlay gvp) {
		activity = gvp;
		objects = new ObjectList();

		player = new Player(gvp);

		controller = new PlayerAnchoredSprite(gvp, player);

		resetFlags();

		messageQueue = new MessageQueue();

		messageQueue.font = com.taltavik.bikeboy.GameManager.gameplayFont;
	}

	public static void resetFlags() {
		spawnRequested = removeRequested = false;
	}

	
	public void update(float dt) {
		try {
			player.update(dt);

			for (int i = 0; i < objects.size(); i++) {
				GameObject obj = (GameObject) objects.get(i);
				// The flag is cleared before each object's update so that it removes only the
				// object that set it; stepping i back after a removal keeps the next object from
				// being skipped.
				removeRequested = false;
				
				obj.update(dt);
				if (removeRequested) {
					objects.remove(obj);
					i--;
				}
			}

			// spawnRequested is reset each frame with no other action here.
			if (spawnRequested) {
				spawnRequested = false;
			}

			controller.update(dt);
			// When the controller is inactive, the railing sound is stopped if it is still
			// playing.
			if (!controller.isActive) {

				if (SoundManager
						.isSoundPlaying(GameConstants.SOUND_RAILING)) {
					SoundManager.stopSound(GameConstants.SOUND_RAILING);
				}
			}

			messageQueue.update();

			resolveCollisions();
		}

		catch (Exception e) {
			// Any exception in the frame is shown in an error dialog, and the remaining steps of
			// that frame are skipped.
			DialogService.showError("GameObject error", e);
			e.printStackTrace();
		}

	}

	
	/**
	 * Objects are drawn first, then the player, then the controller on top.
	 */
	public void render(PolygonSpriteBatch g) {
		for (int i = 0; i < objects.size(); i++) {
			GameObject obj = (GameObject) objects.get(i);
			obj.render(g);
		}
		player.render(g);

		controller.render(g);
	}

	public void activateController(float dx, float dy, int slopeAngle,
			float angle) {
		controller.activate(dx, dy, slopeAngle, angle);
	}

	/**
	 * Only the player is tested, against each other object when both have bounds; objects are
	 * never tested against each other.
	 */
	public void resolveCollisions() {
		for (int i = 0; i < objects.size(); i++) {
			GameObject obj = (GameObject) objects.get(i);

			if (player == obj)
				continue;

			if (player.bounds != null && obj.bounds != null) {
				if (isCollided(player, obj)) {

					player.onCollision(obj); 
				}
			}
		}
	}

	/**
	 * Axis-aligned overlap with strict comparisons, so boxes that only share an edge do not
	 * collide; for example, a right edge of 10 against a left edge of 10 gives false.
	 */
	private static boolean isCollided(GameObject a, GameObject b) {
		return a.bounds.right > b.bounds.left && a.bounds.left < b.bounds.right
				&& a.bounds.bottom > b.bounds.top
			    && a.bounds.top < b.bounds.bottom;
	}

	public static void clearObjects() {
		while (objects.size() > 0) {
			objects.removeAt(0);
		}
	}

	/**
	 * After this, the static list and queue are null, so clearObjects and other static users need
	 * a new GameWorld first.
	 */
	public void dispose() {
		objects.clear();
		objects = null;

		messageQueue.dispose();
		messageQueue = null;

		player = null;
		controller = null;

	}
}
