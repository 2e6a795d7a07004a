/*
 * Draws a collectible star that spins, bobs, homes toward a boosting player and scrolls off the
 * screen. All stars share their spin frame, frame timer, bob offset and floating-text height
 * through static fields. updateBob advances the shared bob, and reset or clearState return all
 * shared fields to their start values. On its first collision with a layer-300 object a star adds
 * to the score and plays a sound. It then switches to the collect animation, whose event 1 asks
 * the world to remove it.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;

public class StarCollectible extends GameObject {

	/**
	 * Does exactly what clearState does.
	 */
	public static void reset() {
		StarCollectible.bobOffset = 0;
		StarCollectible.bobDirection = 1.0f;
		StarCollectible.baseY = 0;
		StarCollectible.frameIndex = 0;
		StarCollectible.frameDelay = 1000;
		StarCollectible.lastFrameTime = 0;
		StarCollectible.textY = -1;
	}

	public StarCollectible(int x, int y, ViewGamePlay game) {
		layer = 305;
		// The shared delay spreads one spin over 1000 time units, e.g. 10 frames give a delay of
		// 100.
		frameDelay = 1000 / Assets.starSpinFrames.length;
		this.game = game;
		animation = new AnimationPlayer(this);
		animation.addAnimation(Assets.starSpinFrames, 1000);
		animation.addAnimation(Assets.starCollectFrames, 500);
		animation.setAnimation(0, false, -1);
		position = new Vector3(x + animation.getWidth() / 2, y + animation.getHeight() / 2);
		bounds = new Bounds(this, width, height);
		bounds.update(this, width, height);
		// The shared baseY is applied only once, at construction.
		position.y += StarCollectible.baseY;
	}

	@Override
	public void update(float dt) {
		// While spinning, the star moves by the current shared bob offset each update.
		if (animation.currentAnimation == 0) {
			position.y += StarCollectible.bobOffset;
		}
		// The star homes in while the player boosts within a distance of 350. Progress starts at 0
		// and grows by 0.02 per update, so the first step does not move it and the step reaches a
		// full lerp after 50 updates.
		if (Player.boosting
				&& MathUtils.distanceSquared(position, ViewGamePlay.player.position) <= 350 * 350) {
			position.x = MathUtils.lerp(position.x, ViewGamePlay.player.position.x, homingProgress);
			position.y = MathUtils.lerp(position.y, ViewGamePlay.player.position.y, homingProgress);
			homingProgress += homingRate;
			if (homingProgress > 1)
				homingProgress = 1;
		}
		// move with the screen
		position.x -= Player.horizontalScroll;
		position.y -= Player.verticalScroll;
		// remove once off screen
		if (GameWorld.spawnRequested || (position.x + animation.getWidth() / 2 < 0)) {
			GameWorld.removeRequested = true;
		}

		bounds.update(this, width, height);
		// Spinning stars take their frame from the shared clock; the collect animation uses its
		// own player.
		if (animation.currentAnimation == 0)
			StarCollectible.advanceFrame();
		else
			animation.update();
	}

	@Override
	public void render(PolygonSpriteBatch g) {
		if (animation.currentAnimation == 0) {
			Bitmap.draw(g, animation.frames[animation.currentAnimation][StarCollectible.frameIndex],
					position.x - animation.getWidth() / 2, position.y - animation.getHeight() / 2);
		} else {
			Bitmap.draw(g, animation.frames[animation.currentAnimation][animation.currentFrame],
					position.x - animation.getWidth() / 2, position.y - animation.getHeight() / 2);
		}
	}

	private float homingRate = 0.02f;

	@Override
	public boolean onCollision(GameObject instance) {
		// Each collection adds 1 to the score while airborne and 2 while grounded.
		if (instance.layer == 300 && !collected) {
			if (!GameConstants.isGrounded)
				LevelSettings.score += 1;
			else
				LevelSettings.score += 2;
			SoundManager.playSoundForced(GameConstants.SOUND_STAR);
			if(ViewGamePlay.gameMode == 602){
				// When the message queue is empty or holds more than 4 messages, the text restarts
				// at this star's top. Each collection then shifts textY by three quarters of the
				// font height, so quick pickups stack their messages.
				if (GameWorld.messageQueue.messages.size() == 0
						|| GameWorld.messageQueue.messages.size() > 4) {
					StarCollectible.textY = bounds.top;
				}
				StarCollectible.textY -= GameManager.gameplayFont.getHeight() * 3 / 4;
				if (GameWorld.messageQueue.font != GameManager.gameplayFont)
					GameWorld.messageQueue.font = GameManager.gameplayFont;
				ViewGamePlay.showMessage(300, "+10", position.x,
						StarCollectible.textY, true, 2000);
			}
			// The star jumps to where the collector will be after its next move.
			position.x = instance.position.x + instance.velocity.x;
			animation.setAnimation(1, false, 1);

			collected = true;
		}
		// Always returns false, even for the collection itself.
		return false;
	}

	@Override
	public void onEvent(int eventId) {
		// used to remove the star
		if (eventId == 1) {
			GameWorld.removeRequested = true;
		}
	}

	@Override
	public void onMessage(int message, float value1, String value2) {

	}

	/**
	 * The shared timer means the frame advances at most once per delay, however many stars call
	 * this in one frame.
	 */
	private static void advanceFrame() {
		long time = DialogService.getTimeMillis();
		if (time - StarCollectible.lastFrameTime > StarCollectible.frameDelay) {
			StarCollectible.frameIndex++;
			if (StarCollectible.frameIndex == Assets.starSpinFrames.length)
				StarCollectible.frameIndex = 0;
			StarCollectible.lastFrameTime = time;
		}
	}

	private static float bobDirection = 1.0f;
	private static int frameIndex;
	private static long lastFrameTime;
	private static int frameDelay = 1000;
	public static float bobOffset;
	private static float baseY;

	private float homingProgress;

	ViewGamePlay game;

	/**
	 * The offset steps by 0.1 toward ±1.5. Once it passes a limit the direction flips and the
	 * value is clamped, e.g. from 0 it rises for about 16 steps before turning back. baseY
	 * accumulates the offset for stars created later.
	 */
	public static void updateBob() {
		StarCollectible.bobOffset += 0.1f * StarCollectible.bobDirection;
		if (StarCollectible.bobOffset < -1.5f || StarCollectible.bobOffset > 1.5f)
			StarCollectible.bobDirection = -StarCollectible.bobDirection;
		StarCollectible.bobOffset = MathUtils.clamp(StarCollectible.bobOffset, -1.5f, 1.5f);
		StarCollectible.baseY += StarCollectible.bobOffset;
	}

	/**
	 * -1 until the first message in mode 602 sets it from a star's top.
	 */
	private static float textY = -1;
	boolean collected;

	public static void clearState() {
		StarCollectible.bobOffset = 0;
		StarCollectible.bobDirection = 1.0f;
		StarCollectible.baseY = 0;
		StarCollectible.frameIndex = 0;
		StarCollectible.frameDelay = 1000;
		StarCollectible.lastFrameTime = 0;
		StarCollectible.textY = -1;
	}
}
