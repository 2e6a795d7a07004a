/*
 * A trophy that settles on the ground tile beneath it and counts once when touched. The
 * constructor centres the position, then snapToGround asks the tile map for the tile under the
 * frame's bottom edge and rests the bounds on it. When an object on layer 300 touches it while the
 * player is alive, it plays a sound and raises the distance, the global trophy count and the
 * bonus. It also shows floating text and switches to animation 1; onEvent(1) then requests its
 * removal.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameWorld;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Preferences;

public class TrophyPickup extends GameObject{
	
	private boolean collected;
	/**
	 * The count is read from preferences when the class loads and re-read by loadTrophyCount; a
	 * stored value that is not an integer makes parseInt throw.
	 */
	public static int trophyCount = Integer.parseInt(Preferences.get("global trophy counter", "0"));
	
	public static void loadTrophyCount(){
		trophyCount = Integer.parseInt(Preferences.get("global trophy counter", "0"));
	}
	
	ViewGamePlay gameWorld;
	
	public TrophyPickup(int x, int y, ViewGamePlay gameWorld){
		layer = 306;

		animation = new AnimationPlayer(this);
		this.gameWorld = gameWorld;
		
		animation.addAnimation(Assets.TROPHY_FRAME_A, 450);
		animation.addAnimation(Assets.TROPHY_FRAME_B, 500);
		
		
		// Only height is fixed, at 20; width keeps whatever value GameObject gives it.
		position = new Vector3(animation.getWidth() / 2 + x, animation.getHeight() / 2 + y);
		height = 20;

		bounds = new Bounds(this, width, height);
		bounds.update(this, width, height);
		snapToGround(x, y);
	}
	
	private void snapToGround(int x, int y){
		// The probe is at the frame's bottom edge; if no tile is found there, the position stays
		// as built.
		GroundTile ground = gameWorld.tileMap.getTileAtPoint(position.x, position.y + animation.getHeight() / 2);
		if(ground != null){
			// The bounds rest on the tile's top: a tile at y 300 with bounds height 20 gives a
			// centre at 290.
			position.y = ground.position.y - bounds.getHeight() / 2;
			bounds.update(this, width, height);
		}
	}
	
	@Override
	public void update(float dt){
		position.x -= Player.horizontalScroll;
		position.y -= Player.verticalScroll;
		if(GameWorld.spawnRequested){
			GameWorld.removeRequested = true;
		}
		
		bounds.update(this, width, height);
		animation.update();
	}
	
	
	@Override
	public void render(PolygonSpriteBatch g){
		Bitmap.draw(g, animation.frames[animation.currentAnimation][animation.currentFrame], position.x - animation.getWidth() / 2, position.y - animation.getHeight() / 2);
	}
	
	@Override
	public boolean onCollision(GameObject mo){
		if (mo.layer == 300){
			// collected stops contacts in later frames from counting the trophy again.
			if (!gameWorld.player.dead && !collected){
				SoundManager.playSoundForced(GameConstants.SOUND_TROPHY);
				LevelSettings.lastDistance++;
				trophyCount++;
				// The bonus grows by starsCollected, and the text appears only when that value is
				// non-zero. In game mode 602 a second "+100" text is shown using the gameplay
				// font.
				LevelSettings.lastBonus += GameConstants.starsCollected;
				
				if(GameConstants.starsCollected != 0){
					gameWorld.showFloatingText(400, "+" + GameConstants.starsCollected, position.x, gameWorld.player.bounds.top, true);
				}
				
				if(ViewGamePlay.gameMode  == 602 ){
					if(GameWorld.messageQueue.font != GameManager.gameplayFont) GameWorld.messageQueue.font = GameManager.gameplayFont;
					gameWorld.showFloatingText(400, "+" + 100, position.x, gameWorld.player.bounds.top, true);
				}

				animation.setAnimation(1, false, 1);
				collected = true;
			}
		}
		return false;
	}

	@Override
	public void onEvent(int event){
		if (event == 1){
			GameWorld.removeRequested = true;
		}
	}

	@Override
	public void onMessage(int messageBundle, float messageID, String messageText) {

	}
	

}
