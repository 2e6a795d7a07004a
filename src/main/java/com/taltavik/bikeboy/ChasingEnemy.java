/*
 * A creature placed in the level that moves with the player's scroll. It spreads its wings once
 * its x is at most 400 beyond the player's, then flies off. update applies the scroll, checks that
 * distance, adds velocity and steps the animation. An animExpandingWings event arriving at onEvent
 * switches it to flying and gives it a random launch velocity. It ignores collisions and asks to
 * be removed when a spawn is requested or once it is 100 scaled units past the left edge.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.SkeletonActor;

public class ChasingEnemy extends GameObject{

	private SkeletonActor createSprite() {
		SkeletonActor chaser;
		
		// Each enemy picks one of two skeleton and atlas pairs at random.
		if (DialogService.randomInt(2) == 0){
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
		
		
		animation = new AnimationPlayer(this, createSprite());
		animation.setAnimation(GameConstants.animSit, false, -1);
		
		width = 20;
		height = 20;
		
		bounds = new Bounds(this, width, height);
		// The animation is stepped three times before the position is derived from
		// animation.getWidth() and the bounds height, so placement uses the stepped pose.
		for (int i = 0; i < 3; i++)
		{
			animation.update();
		}
		bounds.update(this, width, height);
		position.x = x + animation.getWidth() / 2;
		position.y = y + 64 - bounds.getHeight() / 2;
		bounds.update(this, width, height);
		
	}
	
	@Override
	public void update(float dt){
		scrollWithPlayer();
		chaseIfClose();
		position.x += velocity.x;
		position.y += velocity.y;
		
		// Removal is only requested through the shared GameWorld flag; the object does not remove
		// itself.
		if (GameWorld.spawnRequested || position.x + animation.getWidth() / 2 < -GameManager.scaleWidth(100.0f)) {
			GameWorld.removeRequested = true;
		}
		
		animation.update();
		
		bounds.update(this, width, height);
	}
	
	private void chaseIfClose(){
		if (animation.currentAnimation == GameConstants.animSit){
			// The check runs only while the sit animation is current, so the wing animation is
			// started once; onEvent then waits for its animExpandingWings event.
			if (position.x - player.position.x <= 400){
				animation.setAnimation(GameConstants.animExpandingWings, false, 1);
			}
		}

	}
	
	private void scrollWithPlayer() {
		position.x -= Player.horizontalScroll;
		position.y -= Player.verticalScroll;
	}
	
	@Override
	public void render(PolygonSpriteBatch g){
		SkeletonActor.draw(g, animation.skeletonActor.skeleton);
	}
	
	@Override
	public boolean onCollision(GameObject mo){
		return false;
	}
	
	@Override
	public void onEvent(int event){
		if (event == GameConstants.animExpandingWings) {
			animation.setAnimation(GameConstants.animFlying, false, -1);
			launch();
		}
	}
	
	private void launch(){
		// The horizontal speed is a random integer from randomInt(-2, 3), and drag is ten times
		// its negation, so vx 2 gives drag -20. A fixed y velocity of -6 makes it rise.
		velocity.x = DialogService.randomInt(-2, 3);
		drag = velocity.x * -10;
		velocity.y = -6;
		SoundManager.playSoundForced(GameConstants.SOUND_BIRD_FLYING);
	}

	@Override
	public void onMessage(int messageBundle, float messageID, String messageText) {
	}
}
