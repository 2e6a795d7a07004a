/*
 * A view that draws nothing and, on its first update, plays the click sound, sets the game mode to
 * 602, selects level 0 and requests a transition to view 200. Every input and lifecycle callback
 * is left empty.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.GameState;

class TitleView extends GameState
{
	public TitleView()
	{
	}

	public void update(float dt)
	{
		// Runs on every update, so the transition is requested again each frame until the view is
		// replaced.
		startMainMenu();
	}

	public void render(PolygonSpriteBatch g)
	{
	}

	public void keyPressed(int keyCode)
	{
	}

	public void keyReleased(int keyCode)
	{
	}

	public void pointerPressed(int pointerId, int x, int y)
	{
	}

	public void pointerReleased(int pointerId, int x, int y)
	{
	}

	public void pointerDragged(int pointerId, int x, int y)
	{
	}

	public void onEnter()
	{
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onExit()
	{
	}

	public void renderOverlay(PolygonSpriteBatch g)
	{
	}

	public void handleSwipe(int keyCode, int frameCount)
	{
		
	}
	
	public void onStringReceived(String str)
	{
		
	}

	public void onStringSent(String str)
	{
		
	}

	private void startMainMenu()
	{
		GameManager.playClickSound();
		ViewGamePlay.gameMode = 602;
		LevelSettings.setLevel(0);
		GameManager.handleViewTransition(200);
	}
}
