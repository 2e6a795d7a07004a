/*
 * Draws a spring pad that scrolls with the player and is removed once it leaves the left edge or a
 * spawn is requested. The first collision with a layer-300 object plays the spring sound and
 * switches to the pressed animation while keeping its bottom-left corner in place. Later
 * collisions are ignored. onCollision returns true only for that first contact.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;

public class SpringPad extends GameObject {

	ViewGamePlay game;
	Player player;
	boolean collected = false;

	public SpringPad(int x, int y, ViewGamePlay game) {
		layer = 314;
		animation = new AnimationPlayer(this);
		animation.addAnimation(Assets.springIdleFrames, 450);
		animation.addAnimation(Assets.springPressedFrames, 100);
		// Stretches the first pressed frame so the pad stays in its pressed pose.
		animation.frameDurations[1][0] = 10000;
		this.game = game;
		position = new Vector3(x + animation.getWidth() / 2, y + animation.getHeight() / 2);
		velocity = new Vector3(3, 3);
		bounds = new Bounds(this, width, height);
		bounds.update(this, width, height);
		// Read once from the static ViewGamePlay.player when the pad is created.
		player = ViewGamePlay.player;
	}

	@Override
	public void update(float dt) {
		// move with the screen
		position.x -= Player.horizontalScroll;
		position.y -= Player.verticalScroll;
		// remove off screen
		if (position.x + animation.getWidth() / 2 < 0 || GameWorld.spawnRequested) {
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
		boolean handled = true;
		if (instance.layer == 300 && !collected) {
			SoundManager.playSoundForced(GameConstants.SOUND_SPRING);
			// keep the bottom-left corner in place while switching to the pressed animation
			float y = position.y + animation.getHeight() / 2;
			float x = position.x - animation.getWidth() / 2;
			animation.setAnimation(1, false, 1);
			position.y = y - animation.getHeight() / 2;
			position.x = animation.getWidth() / 2 + x;
			collected = true;
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onEvent(int eventId) {

	}

	@Override
	public void onMessage(int message, float value1, String value2) {

	}

}
