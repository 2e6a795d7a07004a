package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationPlayer;
import com.taltavik.engine.Collider;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.SkeletonActor;

/**
 * Enemy that sits until the player is close, then plays a wing animation and launches when that
 * animation reports its event.
 */
public class ChasingEnemy extends GameObject{

	/**
	 * Each instance picks one of the two skeleton and atlas pairs with equal chance.
	 */
	private SkeletonActor createSprite() {
		SkeletonActor chaser;
		
		if (DialogService.randomBelow(2) == 0){
			chaser = new SkeletonActor(0.1f, this, Assets.CHASER_SKELETON_A, Assets.CHASER_ATLAS_A);
		} else {
			chaser = new SkeletonActor(0.1f, this, Assets.CHASER_SKELETON_B, Assets.CHASER_ATLAS_B);
		}
		return chaser;
	}
	
	private Player player;
	
	public ChasingEnemy(int x, int y, ViewGamePlay viewGamePlay){
		layer = 313;
		player = ViewGamePlay.player;
		
		position = new Vector3();
		velocity = new Vector3();
		
		
		animator = new AnimationPlayer(this, createSprite());
		animator.play(GameConstants.animSit, false, -1);
		
		width = 20;
		height = 20;
		
		bounds = new Collider(this, width, height);
		// The animation is stepped three times before the position is derived from
		// animator.getWidth() and the bounds height, so placement uses the stepped pose.
		for (int i = 0; i < 3; i++)
		{
			animator.update();
		}
		bounds.updateBounds(this, width, height);
		position.x = x + animator.getWidth() / 2;
		// Centres the bounds half their height above y + 64. For example, y = 100 with a bound
		// height of 20 gives position.y = 154.
		position.y = y + 64 - bounds.getHeight() / 2;
		bounds.updateBounds(this, width, height);
		
	}
	
	@Override
	public void update(float dt){
		scrollWithPlayer();
		chaseIfClose();
		position.x += velocity.x;
		position.y += velocity.y;
		
		// Removal is requested on any respawn, or once the right edge is more than 100 scaled
		// units past the left screen edge.
		if (GameWorld.spawnRequested || position.x + animator.getWidth() / 2 < -GameManager.scaleWidth(100.0f)) {
			GameWorld.removeRequested = true;
		}
		
		animator.update();
		
		bounds.updateBounds(this, width, height);
	}
	
	private void chaseIfClose(){
		if (animator.currentState == GameConstants.animSit){
			// Only a sitting enemy can trigger, so the wing animation starts once. An enemy
			// already behind the player also triggers, because the difference is then negative.
			if (position.x - player.position.x <= 400){
				animator.play(GameConstants.animExpandingWings, false, 1);
			}
		}

	}
	
	private void scrollWithPlayer() {
		position.x -= Player.horizontalScroll;
		position.y -= Player.verticalScroll;
	}
	
	@Override
	public void render(PolygonSpriteBatch g){
		SkeletonActor.draw(g, animator.actor.drawable);
	}
	
	@Override
	public boolean onCollision(GameObject mo){
		return false;
	}
	
	@Override
	public void onEvent(int event){
		if (event == GameConstants.animExpandingWings) {
			animator.play(GameConstants.animFlying, false, -1);
			launch();
		}
	}
	
	private void launch(){
		velocity.x = DialogService.randomBetween(-2, 3);
		// Drag is -10 times the horizontal speed, so velocity.x = 2 gives drag = -20.
		drag = velocity.x * -10;
		velocity.y = -6;
		SoundManager.playSoundForced(GameConstants.soundChaserLaunch);
	}

	@Override
	public void onMessage(int messageBundle, float messageID, String messageText) {
	}
}
