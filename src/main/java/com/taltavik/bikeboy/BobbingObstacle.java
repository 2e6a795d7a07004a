/*
 * An animated obstacle that moves with the world. Each update it is shifted by the player's
 * horizontal and vertical scroll, then by its own velocity, and its animation and bounds are
 * advanced. It sets GameWorld's shared removal flag once its right edge is past a margin left of
 * the screen, or whenever a spawn is requested. Collisions return false, and events and messages
 * are ignored.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.SkeletonActor;

public class BobbingObstacle extends GameObject
{
	private float scale = 0.95f;
	private float targetScale = 0.95f;
	private ViewGamePlay parent;

	public BobbingObstacle(int x, int y, ViewGamePlay parent, int animId)
	{
		layer = 308;
		this.parent = parent;
		position = new Vector3();
		velocity = new Vector3(0, 0);
		animation = new AnimationPlayer(this, new SkeletonActor(0.1f, this, Assets.animationA, Assets.animationB));
		// Id 482 plays the run animation and also moves left 2 units per update; 454 plays the
		// angry animation in place; any other id keeps the skeleton's default.
		if (animId == 482)
		{
			animation.setAnimation(GameConstants.animRun, false, -1);
			velocity.x = 2;
		}
		else if (animId == 454)
			animation.setAnimation(GameConstants.animAngry, false, -1);
		width = 20;
		bounds = new Bounds(this, width, height);
		// Stepping the animation three times gives the skeleton a measurable size, so the
		// placement below works from real width and height instead of an empty frame.
		for (int i = 0; i < 3; i++)
			animation.update();
		bounds.update(this, width, height);
		// The spawn x is treated as the left edge while position is the centre: with an animation
		// 40 wide and x = 100, position.x becomes 120.
		position.x = (animation.getWidth() / 2) + x;
		position.y = y + 64 - bounds.getHeight() / 2;
		bounds.update(this, width, height);
		SoundManager.playSoundForced(GameConstants.SOUND_KID);
	}

	public void update(float dt)
	{
		applyPlayerMotion();
		position.x -= velocity.x;
		animateScale();
		// The right edge is position.x plus half the animation width, so removal waits until the
		// whole sprite is more than scaleWidth(100) past the left edge.
		if (GameWorld.spawnRequested || position.x + (animation.getWidth() / 2) < -GameManager.scaleWidth(100))
			GameWorld.removeRequested = true;
		animation.update();
		bounds.update(this, width, height);
		// These two adjustments must come after bounds.update, which would otherwise overwrite
		// them; they move the left edge and the top inward by 20% of the bounds size.
		bounds.left -= bounds.getWidth() * 20 / 100;
		bounds.top += bounds.getHeight() * 20 / 100;
	}
	private void applyPlayerMotion()
	{
		position.x -= Player.horizontalScroll;
		position.y -=  Player.verticalScroll ;
	}
	public void render(PolygonSpriteBatch g)
	{
		SkeletonActor.draw(g, animation.skeletonActor.skeleton);
	}

	public boolean onCollision(GameObject object)
	{
		return false;
	}

	public void onEvent(int eventId)
	{
	}

	public void onMessage(int messageId, float value, String stringValue)
	{
	}
	
	/**
	 * The scale walks 0.01 per update toward its target and flips between 0.95 and 1.05 each time
	 * it arrives, about ten updates each way.
	 */
	private void animateScale()
	{
		scale = MathUtils.moveTowards(scale, targetScale, 0.01f);

		if (scale == targetScale)
			if (targetScale == 0.95f)
				targetScale = 1.05f;
			else if (targetScale == 1.05f)
				targetScale = 0.95f;
	}

}
