/*
 * Draws a looping obstacle that drifts with the player's scroll. Each update it shifts by the
 * horizontal and vertical scroll, refits its bounds and advances its animation. It asks the world
 * to remove it once a spawn is requested or it has left the screen to the left. It never reacts to
 * collisions itself.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;

public class ScrollingObstacle extends GameObject {

	// these objects remove themselves when off screen
	// move with the scroll of the screen

	private ViewGamePlay game;

	public ScrollingObstacle(int x, int y, ViewGamePlay game) {
		layer = 307;
		this.game = game;
		animation = new AnimationPlayer(this);
		animation.addAnimation(Assets.obstacleFrames, 450);

		position = new Vector3();
		// x is shifted right by half the frame width so the given x becomes the left edge.
		position.x = (x + animation.getWidth() / 2);
		position.y = (y + 64) - (animation.getHeight() / 2);
		velocity = new Vector3(4, 4);
		height = 10;
		bounds = new Bounds(this, width, height);
		// Once the bounds exist, y is set again from the bounds width, and the bounds are refitted
		// to that final position.
		position.y = (y + 64) - (bounds.getWidth() / 2);
		bounds.update(this, width, height);
	}

	@Override
	public void update(float dt) {
		// move with the screen
		position.x -= Player.horizontalScroll;
		position.y -= Player.verticalScroll;
		// remove once off screen
		if (GameWorld.spawnRequested || position.x + animation.getWidth() / 2 < -GameManager.scaleWidth(100)) {
			GameWorld.removeRequested = true;
		}
		bounds.update(this, width, height);
		animation.update();
	}

	@Override
	public void render(PolygonSpriteBatch g) {
		Bitmap
				.draw(
						g,
						animation.frames[animation.currentAnimation][animation.currentFrame],
						position.x - animation.getWidth() / 2,
						position.y - animation.getHeight() / 2);
	}

	@Override
	public boolean onCollision(GameObject instance) {
		return false;
	}

	@Override
	public void onEvent(int eventId) {

	}

	@Override
	public void onMessage(int message, float value1, String value2) {

	}
}
