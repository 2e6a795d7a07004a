/*
 * Shows a paged grid of level icons (2 rows of 4, 40 levels, so 5 pages) laid side by side one
 * screen width apart. Back and next taps slide every block a full screen width over several
 * frames, and update tracks the slide against the positions saved when it began. Tapping an
 * unlocked block opens that level. Tapping the locked block just after the last unlocked one opens
 * a confirm dialog, and a "Yes" there spends stars, marks the level in LevelSettings.textBuffer
 * and saves a ten-character chunk of that buffer to Preferences. Dialog answers come back through
 * onUserSelection, and page or menu changes are applied in update through flags.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ads.EventTracker;
import com.taltavik.gameplay.GameState;
import com.taltavik.gameplay.SpriteFont;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.Preferences;
import com.taltavik.store.StoreManager;
import com.taltavik.store2.ItemPurchaseScreen;

public class LevelSelectView extends GameState
{
	private SpriteFont font;
	private final int levelCount;
	private int pageCount;
	private int currentPage = 1;
	private int rowCount;
	private int columnCount;
	/**
	 * Level number that may be bought next, recomputed on every pointer release as the last
	 * unlocked level plus one, capped at 40.
	 */
	private int selectedLevel;
	LevelBlock[] levels;
	
	public boolean backPressed;
	/**
	 * Per-block x recorded when a slide starts, so update can stop the slide after exactly one
	 * screen width.
	 */
	private float[] scrollStartX;
	private boolean scrollingLeft;
	private boolean scrollingRight;
	private boolean pointerDown;
	/**
	 * Set by soft keys and swipes so the pointer release that follows them is ignored instead of
	 * also being treated as a tap.
	 */
	private boolean keyHeld;
	private float scrollSpeed = GameManager.scaleWidth(4);
	private float scrollStep;
	
	private Vector3 backButtonPos;
	private Vector3 nextButtonPos;
	private Vector3 titlePos;
	private Bitmap backButtonImage;
	private Bitmap nextButtonImage;
	private Bitmap selectLevelImage;
	private Bitmap backgroundImage;
	
	private final int[] levelStarCosts;
	private int starCost;
	/**
	 * Dialog id of the unlock confirmation, matched again in onUserSelection.
	 */
	private int confirmKey = 10;
	/**
	 * Set when back is pressed on page 1 and consumed in the next update.
	 */
	boolean backToMenu = false;

	public LevelSelectView()
	{
		DialogService.dismissDialog();
		stateId = 204;
		
		try
		{
			KeyValueMap keyval = new KeyValueMap();
			keyval.put("Launch Count ", Preferences.get("launchCount","Unable To read Launch Count"));
			EventTracker.sendEvent("ViewLevelSelect", keyval, false);	
		} catch (Exception e)
		{Log.logGame("Error While Creating Analytics View Level Select Event");}
		
		rowCount = 2;
		columnCount = 4;
		levelCount = 40;
		loadImages();
		font = GameManager.scoreAboutFont;
		layoutButtons();
		
		//Cost to unlock levels     //Level number
		levelStarCosts = new int[]{0,  //1
				    				  0,  //2    
	 		  				          100, //3
							          100, //4
							          150, //5
							          150, //6
							          150, //7
							          200, //8
							          200, //9
							          200, //10
							          250, //11
							          250, //12
							          250, //13
							          300, //14
							          300, //15
							          300, //16
							          350, //17
							          350, //18
							          350, //19
							          400, //20
							          400, //21
							          400, //22
							          450, //23
							          450, //24
							          450, //25
							          500, //26
							          500, //27
							          500, //28
							          550, //29
							          550, //30
							          550, //31
							          600, //32
							          600, //33
							          600, //34
							          650, //35
							          650, //36
							          650, //37
							          700, //38
							          700, //39
							          700};//40
	}

	public void update(float delta)
	{
		// Distance each block travels this frame; a larger delta gives a larger step, so the slide
		// takes the same time at any frame rate.
		scrollStep = scrollSpeed * delta;
		if (backPressed)
		{
			backPressed = false;
			GameManager.handleViewTransition(210);
		}
		else if (backToMenu)
		{
			backToMenu = false;
			GameManager.handleViewTransition(201);
		}
		else
		{
			if (scrollingLeft)
			{
				// Blocks keep moving until one has travelled a full screen width, then it is
				// snapped to exactly that offset so rounding does not accumulate over several page
				// turns. The flag is cleared but the loop still finishes this frame's pass over
				// the remaining blocks.
				for (int i = 0; i < levelCount; i++)
				{
					levels[i].moveBy(-scrollStep);
					if (scrollStartX[i] - levels[i].position.x >= com.taltavik.gameplay.GameManager.screenWidth)
					{
						levels[i].position.x = scrollStartX[i] - com.taltavik.gameplay.GameManager.screenWidth;
						levels[i].updatePositions();
						scrollingLeft = false;
					}
				}
			}
			if (scrollingRight)
			{
				for (int i = 0; i < levelCount; i++)
				{
					levels[i].moveBy(scrollStep);
					
					if (levels[i].position.x - scrollStartX[i] >= com.taltavik.gameplay.GameManager.screenWidth)
					{
						levels[i].position.x = com.taltavik.gameplay.GameManager.screenWidth + scrollStartX[i];
						levels[i].updatePositions();
						scrollingRight = false;
					}
				}
			}
		}
	}

	public void render(PolygonSpriteBatch g)
	{
		Bitmap.draw(g, backgroundImage, 0, 0);
		Bitmap.draw(g, selectLevelImage, (int) titlePos.x, (int) titlePos.y);
		for (int i = 0; i < levelCount; i++)
		{
			if(GameManager.testMode)
			{
				// In test mode the displayed costs are divided by StoreManager.priceMultiplier,
				// matching the cost charged in pointerReleased.
				levels[i].draw(g,levelStarCosts[i]/StoreManager.priceMultiplier);
			}
			else
			{
				levels[i].draw(g,levelStarCosts[i]);	
			}
		}
		Bitmap.draw(g, backButtonImage, (int) backButtonPos.x, (int) backButtonPos.y);
		// The next button is hidden on the last page; the page label such as "3 / 5" is centred by
		// subtracting half its measured width.
		if (currentPage < pageCount)
			Bitmap.draw(g, nextButtonImage, (int) nextButtonPos.x, (int) nextButtonPos.y);
		font.draw(currentPage + " / " + pageCount, g, (com.taltavik.gameplay.GameManager.screenWidth / 2) - (font.measureWidth((currentPage + " / " + pageCount)) / 2), GameManager.scaleHeight(95) - font.getHeight());
		
	}
	
	
	

	public void keyPressed(int keyCode)
	{

	}

	public void keyReleased(int keyCode)
	{

	}

	public void pointerPressed(int pointerId, int x, int y)
	{
		// pointerReleased acts only once this has been set by a press.
		pointerDown = true;
	}
	
	private void openLevel(int level)
	{
		GameManager.playClickSound();
		LevelSettings.setLevel(level);
		GameManager.preloadDone = true;
		// Stopping any slide first keeps update from moving blocks while the view transition is
		// pending.
		scrollingLeft = scrollingRight = false;
		GameManager.handleViewTransition(200);
	}
	
	private void scrollToNext()
	{
		// A second tap while a slide is running is ignored, so currentPage always matches the page
		// the blocks are sliding to.
		if (scrollingLeft||scrollingRight)
			return;
		if (currentPage < pageCount)
		{
			GameManager.playClickSound();
			saveScrollStartPositions();
			scrollingLeft = true;
			currentPage++;
		}
	}
	
	private void scrollToPrevious()
	{
		GameManager.playClickSound();
		if(scrollingRight||scrollingLeft)
		{
			return;
		}
		// On the first page back leaves the screen, with the transition done in update; otherwise
		// the blocks slide right one page.
		if (currentPage == 1)
			backToMenu = true;
		else
		{
			saveScrollStartPositions();
			scrollingRight = true;
			currentPage--;
		}
	}
	private void saveScrollStartPositions()
	{
		for (int i = 0; i < levels.length; i++)
			scrollStartX[i] = levels[i].position.x;
	}

	public void pointerReleased(int pointerId, int x, int y)
	{
		// Example: with lastUnlockLevel 7, selectedLevel is 8, so only level 8 can be bought, for
		// levelStarCosts[7] = 200 stars.
		selectedLevel = GameManager.lastUnlockLevel+ 1;
		if(selectedLevel>=40)
		{
			selectedLevel = 40; 
		}
		if (pointerDown)
		{
			if (keyHeld)
			{
				keyHeld = false;
				return;
			}
			else if (x > backButtonPos.x && y > backButtonPos.y && x < backButtonPos.x + backButtonImage.getWidth() && y < backButtonPos.y + backButtonImage.getHeight())
			{
				scrollToPrevious();
			}
			else if (x > nextButtonPos.x && y > nextButtonPos.y && x < nextButtonPos.x + nextButtonImage.getWidth() && y < nextButtonPos.y + nextButtonImage.getHeight())
			{
				scrollToNext();
			}
			else
			{
				// Icons are hit-tested with LevelBlock.levelIcon's size at each block's current
				// position, so blocks slid off-screen cannot be hit by on-screen taps.
				for (int i = 0; i < levels.length; i++)
					if (x > levels[i].position.x && y > levels[i].position.y && x < levels[i].position.x + LevelBlock.levelIcon.getWidth() && y < levels[i].position.y + LevelBlock.levelIcon.getHeight())
					{
						//Open Level Here
						if(!levels[i].locked)
						{
							openLevel(levels[i].levelId);
							return;
						}
						else
							if(selectedLevel == levels[i].levelId)
							{		
								if(!GameManager.testMode)
									starCost = levelStarCosts[selectedLevel-1];
								else
									starCost = levelStarCosts[selectedLevel-1]/StoreManager.priceMultiplier;
								
									// The answer arrives in onUserSelection under confirmKey,
									// which then calls purchaseLevel.
									DialogService.showDialog(confirmKey, "Are you sure?", "Do you want to unlock level for " + starCost +" stars?", new String[]
									{ "Yes", "No" });
								
							}
				}
			}
		}
	}
	private void purchaseLevel()
	{
		// The level is recorded before the stars are spent; the block index is the level number
		// minus one because blocks start at level 1.
		if(StarCounter.canAfford((starCost)))
		{
			unlockLevel(selectedLevel);
			levels[selectedLevel-1].applyStatus((byte) 4);
			StarCounter.spendStars(starCost);
		}
		else
		{
			if(!GameManager.testMode)
			{
				// A "Yes" to this dialog (id 2) sets backPressed, which update turns into a
				// transition to view 210.
				DialogService.showDialog(2, "Sorry","You don't have enough Stars to buy this item. Would you like to buy Stars?", new String[]
				{ "Yes", "No" });
			}
			else
			{
				DialogService.showMessage("Sorry","You don't have enough stars to buy this item");
			}
		}
	}
	/**
	 * Marks the level as status '4' only if it is still '0', then saves the ten-character chunk
	 * that contains it. For level 23 the key is "s2" and the value is buffer characters 20 to 29.
	 * The buffer is indexed by level number, matching createLevelGrid.
	 */
	private void unlockLevel(int levelId)
	{
		Log.logGame("making Changes In Persistant Data");
		if(LevelSettings.textBuffer.charAt(levelId)=='0')
			LevelSettings.textBuffer.setCharAt(levelId, '4');
		String savePath = "s" +((levelId )/10);
		Preferences.put(savePath , getSaveChunk(levelId));
		GameManager.setLastUnlockLevel(levelId);
		return;
	}
	// Level states are saved in chunks of ten characters per slot.
	private String getSaveChunk(int level)
	{
		// The ranges match the key index levelId / 10; level 40 forms a chunk of one character
		// under "s4".
		if(level>=0&&level<=9)
			return LevelSettings.textBuffer.toString().substring(0, 10);
		else 
			if(level >= 10 && level <= 19)
				return LevelSettings.textBuffer.toString().substring(10, 20);
			else 
				if(level >= 20 && level <= 29)
					return LevelSettings.textBuffer.toString().substring(20, 30);
				else 
					if(level >= 30 && level <= 39)
						return LevelSettings.textBuffer.toString().substring(30, 40);
				else 
					if(level >=40)
						return LevelSettings.textBuffer.toString().substring(40, 41);
		return "";
	}

	public void pointerDragged(int pointerId, int x, int y)
	{
		
	}

	public void onEnter()
	{
		// Reuses the back behaviour: leaves for the menu on page 1, or slides back one page.
		scrollToPrevious();
	}

	public void onSoftKey(int direction)
	{
		keyHeld = true;
		// 118 pages forward and 119 pages back; other codes only set keyHeld.
		if (direction == 118)
			scrollToNext();
		else if (direction == 119)
			scrollToPrevious();
	}

	public void onPause()
	{
		GameManager.stopMenuMusic();
	}

	public void onResume()
	{
		GameManager.resumeMenuMusic();
	}

	public void onExit()
	{
		scrollingLeft = scrollingRight = false;
		for (int i = 0; i < levels.length; i++)
			levels[i].release();
		LevelBlock.unloadTextures();
		DialogService.dismissDialog();
		levels = null;
		nextButtonImage = null;
		backButtonImage = null;
		selectLevelImage = null;
		font = null;
		titlePos = null;
		backButtonPos = null;
		nextButtonPos = null;
		// preloadDone is set by openLevel, so the menu music is disposed only when leaving to play
		// a level.
		if (GameManager.preloadDone)
			GameManager.disposeMenuMusic();
	}
	
	private void loadImages()
	{
		nextButtonImage = new Bitmap("/Images/GUI/next_button.png");
		backButtonImage = new Bitmap("/Images/GUI/back_button.png");
		selectLevelImage = new Bitmap("/Images/GUI/LevelSelectView/select_level.png");
		backgroundImage = new Bitmap("/Images/GUI/bg.png");
		// The LevelBlock textures must be loaded before layoutButtons, because createLevelGrid
		// sizes the grid from LevelBlock.lockedIcon.
		LevelBlock.loadTextures();
	}

	private void layoutButtons()
	{
		// The title is centred near the top, back sits bottom-left and next bottom-right, each
		// inset by its own image size.
		titlePos = new Vector3(com.taltavik.gameplay.GameManager.screenWidth / 2 - selectLevelImage.getWidth() / 2, GameManager.scaleHeight(7));
		backButtonPos = new Vector3(0, com.taltavik.gameplay.GameManager.screenHeight - backButtonImage.getHeight());
		nextButtonPos = new Vector3(com.taltavik.gameplay.GameManager.screenWidth - nextButtonImage.getWidth(), com.taltavik.gameplay.GameManager.screenHeight - nextButtonImage.getHeight());
		createLevelGrid();
	}
	
	public void onUserSelection(int id, int selectedIndex)
	{
		if(id==2)
		{
			if(selectedIndex==0)
			backPressed = true;
		}
		if(id==confirmKey)
		{
			if (selectedIndex == 0)
				purchaseLevel();
		}
		if(id==13)
		{
			if(selectedIndex == 0)
			{
				// Dialog id 13 with the first option selected delivers store item 40.
				StoreManager.deliverPurchase(40, ItemPurchaseScreen.create(40, null));
			}
		}
	}
	
	private void createLevelGrid()
	{
		int levelsPerPage = rowCount * columnCount;
		// 40 levels at 8 per page gives 5 pages; page i starts i screen widths to the right, so
		// only page 1 is on screen at first.
		pageCount = divideRoundUp(levelCount, levelsPerPage);

		levels = new LevelBlock[levelCount];
		scrollStartX = new float[levels.length];
		Vector3 startPos = new Vector3(GameManager.scaleWidth(10.5f), GameManager.scaleHeight(24.2f));
		Vector3 pageStartPos = new Vector3(startPos);
		Vector3 gapBetweenIcons = new Vector3(GameManager.scaleWidth(8), GameManager.scaleWidth(4));
		Vector3 iconPosition = new Vector3();
		byte levelId = 1;
		byte arrayIndex = 0;
		for (int i = 0; i < pageCount; i++)
		{
			pageStartPos.x = startPos.x + (com.taltavik.gameplay.GameManager.screenWidth * i);
			for (int r = 0; r < rowCount; r++)
				for (int c = 0; c < columnCount; c++)
				{
					Log.logGame("levelID: "+levelId);
					// Each level's status is the single digit stored at its level number in
					// textBuffer; a non-digit character makes Byte.parseByte throw
					// NumberFormatException. Levels are scanned in ascending order, so the last
					// nonzero status leaves lastUnlockLevel at the highest unlocked level.
					byte statusX =  Byte.parseByte(""+LevelSettings.textBuffer.charAt(levelId));
					if(!(statusX==0))
					{
						GameManager.setLastUnlockLevel(levelId);
					}
					// Cell (r, c) is offset by whole icon sizes plus the gap, using lockedIcon's
					// dimensions for every block.
					iconPosition = new Vector3(pageStartPos.x + c * (LevelBlock.lockedIcon.getWidth() + gapBetweenIcons.x),
							pageStartPos.y + r * (LevelBlock.lockedIcon.getHeight() + gapBetweenIcons.y));
					levels[arrayIndex] = new LevelBlock(iconPosition, levelId,statusX);
					arrayIndex++;
					levelId++;
					// Stops after level 40 even if the last page still has free cells.
					if (levelId > levelCount)
						return;
				}
		}
	}
	
	/**
	 * Integer ceiling division: 40 and 8 give 5, 41 and 8 give 6; b must be nonzero.
	 */
	private int divideRoundUp(int a, int b)
	{
		if (a % b == 0)
			return a / b;
		return (a / b) + 1;
	}
	
	public void onStringReceived(String str)
	{
		
	}
	public void onStringSent(String str)
	{
		
	}
	public void handleSwipe(int keyCode, int frameCount)
	{
		// Swipes reuse the soft-key paging, including setting keyHeld.
		onSoftKey(keyCode);
	}
	@Override
	public void renderOverlay(PolygonSpriteBatch g) {
		
	}
}
