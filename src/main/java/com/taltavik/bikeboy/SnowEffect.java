/*
 * Animates 50 snowflakes that drift left, fall at random speeds and follow the player's scroll.
 * Flakes that fall below the screen respawn above it with a new x and speed, and flakes that leave
 * one side wrap to the other. The speed of each flake also serves as its drawing scale. After
 * dispose the effect can no longer be updated or drawn.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;

public class SnowEffect {
	/**
	 * flakes and flakeSpeeds are parallel arrays sharing one index per flake.
	 */
	private Vector3[]	flakes;
	private float[] 	flakeSpeeds;
	private Bitmap 		flakeTexture;

	public SnowEffect() {
		initFlakes();
		flakeTexture = new Bitmap("/Images/GUI/GamePlayView/snowflake.png");
	}
	
	public void updateFlakes() {
		for (int i = 0; i < flakes.length; i ++) {
			flakes[i].x -= Player.horizontalScroll;
			flakes[i].y -= Player.verticalScroll;
			flakes[i].x += -1;
			// With a speed between 0.1 and 1.0, a flake falls 0.3 to 3 per update on top of the
			// scroll, e.g. speed 0.5 falls 1.5.
			flakes[i].y += 3 * flakeSpeeds[i];
			// A flake that drops below the bottom restarts just above the top, with a new x and a
			// new speed.
			if (flakes[i].y > com.taltavik.gameplay.GameManager.screenHeight) {
				flakes[i].x = randomStartX();
				flakes[i].y = -flakeTexture.getHeight();
				flakeSpeeds[i] = randomSpeed();
			}
			// The horizontal wrap keeps flakes on screen however far the scroll carries them.
			if (flakes[i].x + flakeTexture.getWidth() < 0) {
				flakes[i].x = com.taltavik.gameplay.GameManager.screenWidth;
			} else if (flakes[i].x > com.taltavik.gameplay.GameManager.screenWidth) {
				flakes[i].x = -flakeTexture.getWidth();
			}
		}
	}
	
	public void drawFlakes(PolygonSpriteBatch g) {
		for (int i = 0; i < flakes.length; i ++) {
			if (!isOffScreen(i)) {
				// The speed is passed as the scale, so slower flakes are drawn smaller.
				Bitmap.drawScaled(g, flakeTexture, (int) flakes[i].x, (int) flakes[i].y, 0, 0, 0, flakeSpeeds[i], flakeSpeeds[i]);
			}
		}
	}
	
	public void dispose() {
		if (flakes != null) {
			flakes = null;
		}
		if (flakeSpeeds != null) {
			flakeSpeeds = null;
		}
		if (flakeTexture != null) {
			ResourceDisposer.dispose(flakeTexture);
			flakeTexture = null;
		}
	}
	
	/**
	 * A flake counts as off screen while it is still wholly above the top, so newly spawned flakes
	 * stay hidden until they fall into view.
	 */
	private boolean isOffScreen(int i) {
		return (flakes[i].y + flakeTexture.getHeight() < 0) || (flakes[i].x + flakeTexture.getWidth() < 0) || flakes[i].x > com.taltavik.gameplay.GameManager.screenWidth;
	}
	
	private void initFlakes() {
		flakes 		= new Vector3[50];
		flakeSpeeds = new float[50];
		for (int i = 0; i < flakes.length; i ++) {
			flakes[i] = new Vector3();
			flakes[i].x = randomStartX();
			flakes[i].y = randomStartY();
			flakeSpeeds[i] = randomSpeed();
		}
	}
	
	private float randomSpeed() {
		// A random 5 gives a speed of 0.5.
		return DialogService.randomInt(1, 10) / 10.0f;
	}
	
	private float randomStartY() {
		// Start heights are negative, up to one screen height above the top, so flakes enter
		// gradually.
		return -DialogService.randomInt(0, com.taltavik.gameplay.GameManager.screenHeight);
	}
	
	private float randomStartX() {
		return DialogService.randomInt(0, com.taltavik.gameplay.GameManager.screenWidth);
	}

}
