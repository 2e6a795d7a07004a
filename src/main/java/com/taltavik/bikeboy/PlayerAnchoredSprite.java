/*
 * Shows an animated sprite pinned to the player while the player is on a ramp or landing. activate
 * switches it on at a given point. update re-anchors it every frame to the player's top edge plus
 * an offset chosen by slope, and render draws it only while it is active. It switches itself off
 * once the player leaves both ramp and landing states, a spawn is requested, or it drifts past the
 * right screen edge.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;

public class PlayerAnchoredSprite extends GameObject {

	private ViewGamePlay gameScreen;
	private Player player;
	public boolean isActive;

	public PlayerAnchoredSprite(ViewGamePlay gameScreen, Player player) {
		layer = 315;
		this.gameScreen = gameScreen;
		this.player = player;
		animation = new AnimationPlayer(this);
		animation.addAnimation(Assets.anchoredFrames, 200);
		animation.setAnimation(0, false, -1);

		position = new Vector3();
		velocity = new Vector3(6, 6);
		height = 15;
		bounds = null;
	}

	/**
	 * Slope 0 replaces the current position with a wheel point taken from the player's skeleton.
	 * Slopes -30 and 30 nudge the current position sideways and up by scaled amounts. Any other
	 * angle leaves the position unchanged.
	 */
	private void setOffset(int slopeAngle) {
		switch (slopeAngle) {
		// anchor to whichever wheel bone gives the smaller y
		case 0: {
			// The wheel y is measured down from the player's top edge by a fifth of the player's
			// width, e.g. a width of 100 gives 20. The bone offset is taken relative to the
			// skeleton's origin.
			float centerOffset = player.bounds.getWidth() * 20 / 100;
			float rearWheelX = (player.rearWheelBone.getWorldX() - player.rearWheelBone.getSkeleton().getX()) + player.position.x;
			float rearWheelY = player.bounds.top - centerOffset - (player.rearWheelBone.getWorldY() - player.rearWheelBone.getSkeleton().getY());
			float frontWheelX = (player.frontWheelBone.getWorldX() - player.frontWheelBone.getSkeleton().getX()) + player.position.x;
			float frontWheelY = player.bounds.top - centerOffset - (player.frontWheelBone.getWorldY() - player.frontWheelBone.getSkeleton().getY());
			if (rearWheelY < frontWheelY) {
				position.y = rearWheelY;
				position.x = rearWheelX;
				break;
			}
			position.y = frontWheelY;
			position.x = frontWheelX;
			break;
		}
		case -30:
			position.x -= GameManager.scaleWidth(2.75f);
			position.y += GameManager.scaleHeight(2f);
			break;
		case 30:
			position.x += GameManager.scaleWidth(2.75f);
			position.y += GameManager.scaleHeight(2f);
			break;

		default:
			break;
		}
	}

	@Override
	public void update(float dt) {
		if (!isActive)
			return;
		// Clearing the flag here still lets the rest of this update run; render then skips drawing
		// from the next frame on.
		if (!player.isOnRamp() && !player.isLandingState())
			isActive = false;
		// update position
		position.x = player.position.x;
		position.y = player.bounds.top;

		setOffset(player.slopeAngle);

		// The sprite turns off once its left edge passes the right side of the screen.
		if (GameWorld.spawnRequested || position.x - animation.getWidth() / 2 > com.taltavik.gameplay.GameManager.screenWidth) {
			isActive = false;
		}
		animation.update();
	}

	@Override
	public void render(PolygonSpriteBatch g) {
		if (!isActive)
			return;
		Bitmap
				.drawTintedScaled(
						g,
						animation.frames[animation.currentAnimation][animation.currentFrame],
						(position.x - animation.getWidth() / 2) ,
						(position.y - animation.getHeight() / 2) ,
						animation.frames[animation.currentAnimation][animation.currentFrame].region.getWidth() / 2,
						animation.frames[animation.currentAnimation][animation.currentFrame].region.getHeight(),
						0, 1, 1);
	}

	@Override
	public boolean onCollision(GameObject instance) {
		return false;
	}

	/**
	 * Calls made while the sprite is already active are ignored. The next update overwrites this
	 * start point with the player's own position.
	 */
	public void activate(float dx, float dy, int slopeAngle, float angle) {
		if (!isActive) {
			isActive = true;
			position.set(dx, GameManager.scaleHeight(2.08f) + dy);
			setOffset(slopeAngle);
		}
	}

	@Override
	public void onEvent(int eventId) {

	}

	@Override
	public void onMessage(int message, float value1, String value2) {

	}
}
