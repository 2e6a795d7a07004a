/*
 * Shows a logo on a white screen while assets load and then leaves for the next view. Progress
 * lives in a static field set through setProgress, so other code can report loading without a
 * reference to the view. Each update calls GameManager.preloadAssets while progress is 0. The view
 * moves on once progress reaches 100, the displayed fill has caught up and at least 1000 ms have
 * passed since construction. The fill is advanced only in render, so the exit also depends on
 * render being called.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ads.EventTracker;
import com.taltavik.gameplay.GameState;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.Preferences;

public class SplashView extends GameState 
{
	private Bitmap logoImage;
	private Vector3 logoPosition;
	/**
	 * Static so loading code can report progress from 0 to 100 without holding this view.
	 */
	private static int loadProgress;
	/**
	 * Set just before moving to view 213 when GameManager.loadingPending is true.
	 */
	public static boolean skipToGame;
	final int splashDurationMs = 1000;
	long startTime = 0;
	private int fillWidth;
	private int displayedFill = 0;
	/**
	 * Pixels the displayed fill moves per rendered frame.
	 */
	private float interpolationSpeed = 1;
	int barLeft;
	int barTop;
	int barHeight;
	int barWidth;
	int outlineLeft;
	int outlineTop;
	int innerWidth;
	int innerHeight;
	
	/**
	 * Create a new {@link SplashView}
	 */
	public SplashView()
	{
		startTime = DialogService.getTimeMillis();
		// The progress is reset here because a new instance would otherwise inherit the static
		// value from a previous splash.
		setProgress(0);
		
		try
		{
			KeyValueMap keyval = new KeyValueMap();
			keyval.put("Launch Count ", Preferences.get("launchCount","Unable To read Launch Count"));
			EventTracker.sendEvent("ViewLoadingScreen", keyval, false);
		} catch (Exception e)
		{
			Log.logGame("Error While Creating Analytics View Loading Screen Event");
		}
		
		stateId = 202;
		// The bar spans 20% to 80% of the width, so barWidth is 60% of the screen; the inner area
		// is inset by 1% on each side, giving innerWidth = barWidth minus 2% of the width.
		barLeft = GameManager.scaleWidth(20);
		barTop = GameManager.scaleHeight(80);
		barHeight = GameManager.scaleHeight(3);
		barWidth = GameManager.scaleWidth(80) - barLeft;
		outlineLeft = barLeft + GameManager.scaleWidth(1);
		outlineTop = barTop + GameManager.scaleHeight(1);
		innerWidth = barWidth - GameManager.scaleWidth(2);
		innerHeight = barHeight - GameManager.scaleHeight(2);
		logoImage = new Bitmap("/Images/GUI/SplashView/company_logo.png");
		logoPosition = new Vector3(GameManager.scaleWidth(50) - logoImage.getWidth() / 2, GameManager.scaleHeight(50) - logoImage.getHeight() / 2);
		DialogService.hideLoading();
	}
	
	public static void resetProgress()
	{
		loadProgress = 0;
	}
	
	public void update(float dt)
	{
		if (loadProgress == 0)
		{
			// preloadAssets is called every frame until something moves the progress off 0.
			GameManager.preloadAssets();
		}
		else if (loadProgress == 100 && displayedFill == fillWidth && DialogService.getTimeMillis() - startTime > splashDurationMs)
		{
			if (GameManager.loadingPending)
			{
				skipToGame = true;
				GameManager.handleViewTransition(213);
			}
			else
			{
				GameManager.handleViewTransition(201);
				// Progress is cleared after this transition so a later splash starts from 0 again;
				// the other branch leaves it at 100.
				setProgress(0);
			}
		}
	}

	public static void setProgress(int progress)
	{
		SplashView.loadProgress = progress;
	}

	public void render(PolygonSpriteBatch g)
	{
		Bitmap.drawColored(g, 0, 0, com.taltavik.gameplay.GameManager.screenWidth, com.taltavik.gameplay.GameManager.screenHeight, 255, 255, 255);
		Bitmap.draw(g, logoImage, logoPosition.x, logoPosition.y);
		// Example: if innerWidth is 300 and progress is 50, fillWidth is 150, and with a speed of
		// 1 the displayed fill needs 150 frames to get there from 0.
		fillWidth = loadProgress * innerWidth / 100;
		
		displayedFill = (int) MathUtils.moveTowards(displayedFill, fillWidth, interpolationSpeed);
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
		logoImage = null;
		logoPosition = null;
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
}
