/*
 * A pickup that scrolls with the level while its drawn size swings between 0.95 and 1.05. update
 * advances the pulse and shifts the position by the player's scroll. It asks to be removed on a
 * spawn request or once it is 100 scaled units past the left edge, then steps the animation. A
 * collision switches to animation 1 and never stops the other object.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;

public class PulsingPickup extends GameObject{
	
	private ViewGamePlay gameWorld;
	
	public PulsingPickup(int x, int y, ViewGamePlay gameWorld){
		layer = 312;
		
		this.gameWorld = gameWorld;
		animation = new AnimationPlayer(this);
		
		animation.addAnimation(Assets.PULSE_FRAME_A, 450);
		animation.addAnimation(Assets.PULSE_FRAME_B, 450);
		
		position = new Vector3();
		// The position is the frame's centre: a 32-pixel-high frame spawned at y 100 gets y = 100
		// + 64 - 16 = 148.
		position.x = x + animation.getWidth() / 2;
		position.y = y + 64 - animation.getHeight() / 2;
		
		velocity = new Vector3(4, 4);
		bounds = new Bounds(this, width, height);
		bounds.update(this, width, height);
	}
	
	@Override
	public void update(float dt){
		pulse();
		position.x -= Player.horizontalScroll;
		position.y -= Player.verticalScroll;
		if(GameWorld.spawnRequested || position.x + animation.getWidth() / 2 < -GameManager.scaleWidth(100.0f)){
			GameWorld.removeRequested = true;
		}
		animation.update();
		bounds.update(this, width, height);
	}
	
	@Override
	public void render(PolygonSpriteBatch g){
		// Scaled about its centre by the pulse.
		Bitmap.drawTintedScaled(g, animation.frames[animation.currentAnimation][animation.currentFrame], position.x - animation.getWidth() / 2, position.y - animation.getHeight() / 2, animation.getWidth() / 2, animation.getHeight() / 2, 0, scale, scale);
	}
	
	@Override
	public boolean onCollision(GameObject mo){
		// The collision only changes the animation; returning false leaves the colliding object
		// unaffected.
		animation.setAnimation(1, false, 1);
		return false;
	}
	
	@Override
	public void onEvent(int event){
	}
	
	private float scale = 0.95f;
	private float scaleTarget = 0.95f;
	
	/**
	 * Scale moves 0.01 per update toward the target, so a swing between 0.95 and 1.05 takes about
	 * ten updates. When scale equals the target, the target flips to the other end.
	 */
	private void pulse(){
		scale = MathUtils.moveTowards(scale, scaleTarget, 0.01f);
		if(scale == scaleTarget){
			if(scaleTarget == 0.95f){
				scaleTarget = 1.05f;
			} else if(scaleTarget == 1.05f){
				scaleTarget = 0.95f;
			}
		}
	}

	@Override
	public void onMessage(int messageBundle, float messageID, String messageText) {
	}
}
