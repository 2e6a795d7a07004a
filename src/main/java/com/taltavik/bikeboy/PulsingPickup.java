package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Collider;
import com.taltavik.engine.FrameAnimation;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;

/**
 * Pickup whose scale swings between 0.95 and 1.05 by 0.01 per frame, about 10 frames each way.
 */
public class PulsingPickup extends GameObject{
	
	private ViewGamePlay gameWorld;
	
	public PulsingPickup(int x, int y, ViewGamePlay gameWorld){
		layer = 312;
		
		this.gameWorld = gameWorld;
		animator = new FrameAnimation(this);
		
		animator.addFrame(Assets.PULSE_FRAME_A, 450);
		animator.addFrame(Assets.PULSE_FRAME_B, 450);
		
		position = new Vector3();
		position.x = x + animator.getWidth() / 2;
		// Uses the same y + 64 anchor as ChasingEnemy, measured by the animation height.
		position.y = y + 64 - animator.getHeight() / 2;
		
		velocity = new Vector3(4, 4);
		bounds = new Collider(this, width, height);
		bounds.updateBounds(this, width, height);
	}
	
	@Override
	public void update(float dt){
		pulse();
		position.x -= Player.horizontalScroll;
		position.y -= Player.verticalScroll;
		if(GameWorld.spawnRequested || position.x + animator.getWidth() / 2 < -GameManager.scaleWidth(100.0f)){
			GameWorld.removeRequested = true;
		}
		animator.update();
		bounds.updateBounds(this, width, height);
	}
	
	@Override
	public void render(PolygonSpriteBatch g){
		Bitmap.draw(g, animator.frames[animator.currentState][animator.currentFrame], position.x - animator.getWidth() / 2, position.y - animator.getHeight() / 2);
	}
	
	@Override
	public boolean onCollision(GameObject mo){
		// Any collision plays state 1 once. onEvent ignores its event, so removal comes only from
		// the respawn or off-screen rule.
		animator.play(1, false, 1);
		return false;
	}
	
	@Override
	public void onEvent(int event){
	}
	
	private float scale = 0.95f;
	private float scaleTarget = 0.95f;
	
	private void pulse(){
		scale = MathUtils.moveTowards(scale, scaleTarget, 0.01f);
		// The target flips only if moveTowards returns the target exactly. Otherwise scale stops
		// at the first target.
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
