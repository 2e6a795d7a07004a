/*
 * Shows help pages one at a time with back and next buttons. A button release or a swipe calls
 * goNext or goPrevious, which load the page bitmap, copy the current offsets as the slide's start
 * and set a sliding flag. update then calls slide each frame until the last page reaches its
 * target, and the other pages are released. Moving before the first page or past the last sets
 * finished, and the next update requests the transition to state 201. With arrays sized to one,
 * next on page 1 finishes the screen and back from page 1 does too.
 */
package com.taltavik.bikeboy;

import static com.taltavik.gameplay.GameManager.screenHeight;
import static com.taltavik.gameplay.GameManager.screenWidth;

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

public class HelpView extends GameState {
	private Bitmap[] pageImages;
	private Vector3[] pageOffsets;
	private Vector3[] pageStartOffsets;

	private Bitmap backButton;
	private Vector3 backButtonPos;
	private Bitmap yesButton;
	private Bitmap nextButton;

	private Vector3 nextButtonPos;

	/**
	 * While either sliding flag is set, goNext and goPrevious ignore input, so one slide cannot
	 * start inside another.
	 */
	private boolean slidingLeft;
	private boolean slidingRight;
	
	/**
	 * currentPage is 1-based: page n is stored at index n-1 and loaded from
	 * Images/GUI/HelpView/n.png.
	 */
	int currentPage = 1;

	private boolean finished = false;

	public HelpView() {
		stateId = 203;
		try {
			KeyValueMap parameter = new KeyValueMap();
			parameter.put("Launch Count ",
					Preferences.get("launchCount", "Unable To read Launch Count"));
			EventTracker.sendEvent("ViewHelp", parameter, false);
		} catch (Exception ex) {
			Log.logGame("Error While Creating Analytics View Help Event");
		}
		loadImages();
		initPositions();
		// This begin call is paired with the DialogService.end call in onExit.
		DialogService.begin();

	}

	@Override
	public void update(float dt) {
		// finished is checked first, so the transition request repeats on every update until the
		// state changes.
		if (finished) {
			GameManager.handleViewTransition(201);
		} else if (slidingRight) {
			// slidingRight moves the pages left (dir -1) to bring the next page in; slidingLeft
			// moves them right.
			slide(-1);
		} else if (slidingLeft) {
			slide(1);
		}
	}

	@Override
	public void render(PolygonSpriteBatch g) {
		
	}

	@Override
	public void renderOverlay(PolygonSpriteBatch g) {
		for (int i = 0; i < pageImages.length; i++) {
			if (pageImages[i] != null) {
				Bitmap.draw(g, pageImages[i], pageOffsets[i].x, pageOffsets[i].y);
			}
		}

		Bitmap.draw(g, backButton, backButtonPos.x, backButtonPos.y);
		// On the last page the yes image takes the next button's place; pointerReleased still
		// tests the press against nextButton's size.
		if (currentPage < pageImages.length) {
			Bitmap.draw(g, nextButton, nextButtonPos.x, nextButtonPos.y);
		} else {
			Bitmap.draw(g, yesButton, nextButtonPos.x, nextButtonPos.y);
		}

	}

	@Override
	public void keyPressed(int keyCode) {

	}

	@Override
	public void keyReleased(int keyCode) {

	}

	@Override
	public void pointerPressed(int pId, int x, int y) {
		
	}

	@Override
	public void pointerReleased(int pId, int x, int y) {
		// Buttons act on release. Back is tested first, so it wins wherever the two areas overlap.
		if (Bitmap.isPointInside(x, y, backButton, backButtonPos.x, backButtonPos.y)) {
			goPrevious();
		} else if (Bitmap.isPointInside(x, y, nextButton, nextButtonPos.x, nextButtonPos.y)) {
			goNext();
		}
	}

	@Override
	public void pointerDragged(int pId, int x, int y) {

	}

	@Override
	public void onEnter() {
		goPrevious();
	}

	@Override
	public void onStringReceived(String value) {

	}

	@Override
	public void onStringSent(String str) {

	}

	@Override
	public void onPause() {
		GameManager.pauseMenuMusic();
	}

	@Override
	public void onResume() {
		GameManager.resumeMenuMusic();
	}

	@Override
	public void onExit() {
		DialogService.end();
		ResourceDisposer.disposeAll(pageImages);
		ResourceDisposer.dispose(backButton);
		ResourceDisposer.dispose(nextButton);
		ResourceDisposer.dispose(yesButton);
		pageImages = null;
		pageOffsets = null;
		pageStartOffsets = null;
		backButton = null;
		backButtonPos = null;

		nextButton = null;
		yesButton = null;
		nextButtonPos = null;
	}

	@Override
	public void handleSwipe(int direction, int velocity) {
		// Swipe direction 118 goes forward and 119 goes back.
		if (direction == 118) {
			goNext();
		} else if (direction == 119) {
			goPrevious();
		}
	}

	private void loadImages() {
		// The arrays have one slot each, and loadPage writes only index page-1, so any page above
		// 1 has no slot.
		pageImages = new Bitmap[1];
		loadPage(currentPage);
		backButton = new Bitmap("Images/GUI/back_button.png");
		nextButton = new Bitmap("Images/GUI/next_button.png");
		yesButton = new Bitmap("yes.png");

	}

	private void initPositions() {
		pageOffsets = new Vector3[1];
		pageStartOffsets = new Vector3[1];
		for (int i = 0; i < pageOffsets.length; i++) {
			// Page i starts i screen widths to the right; a second slot would start at x =
			// screenWidth.
			pageOffsets[i] = new Vector3(screenWidth * i, 0);
			pageStartOffsets[i] = new Vector3(screenWidth * i, 0);
		}
		backButtonPos = new Vector3(0, screenHeight - backButton.getHeight());
		nextButtonPos = new Vector3(screenWidth - nextButton.getWidth(), screenHeight
				- nextButton.getHeight());
	}

	private void syncStartOffsets() {
		for (int i = 0; i < pageStartOffsets.length; i++) {
			pageStartOffsets[i].x = pageOffsets[i].x;
		}
	}

	private void goPrevious() {
		if (!slidingRight && !slidingLeft) {
			GameManager.playClickSound();
			// The page number drops and is loaded before the range check. From page 1 it becomes
			// 0, loadPage skips it, and finished is set instead of sliding.
			currentPage--;
			loadPage(currentPage);
			if (currentPage < 1) {
				finished = true;
			} else {
				syncStartOffsets();
				slidingLeft = true;
			}
		}
	}

	private void goNext() {
		if (!slidingRight && !slidingLeft) {
			// Past the last page, next ends the screen instead of sliding.
			if (currentPage < pageImages.length) {
				currentPage++;
				loadPage(currentPage);
				GameManager.playClickSound();
				syncStartOffsets();
				slidingRight = true;
			} else {
				finished = true;
			}
		}
		
	}

	private void loadPage(int page) {
		int index = page - 1;
		if (index >= 0) {
			pageImages[index] = new Bitmap("Images/GUI/HelpView/" + page + ".png");
		}
	}

	private void slide(int dir) {
		for (int i = 0; i < pageOffsets.length; i++) {
			// Each page moves up to 32 pixels per update toward its start plus one screen width in
			// dir; on an 800-wide screen a page at 0 reaches -800 after 25 updates.
			pageOffsets[i].x = MathUtils.moveTowards(pageOffsets[i].x,
					pageStartOffsets[i].x + screenWidth * dir, 32.0f);
			// Only the last page is tested, and with ==, so the slide ends on the update where
			// moveTowards returns exactly the target. Then both flags clear, the other pages are
			// dropped and the reached positions become the new start offsets.
			if (pageOffsets[pageOffsets.length - 1].x == pageStartOffsets[pageOffsets.length - 1].x
					+ screenWidth * dir) {
				slidingRight = false;
				slidingLeft = false;
				hideOtherPages();
				syncStartOffsets();
			}
		}
	}

	private void hideOtherPages() {
		// Every slot except the current page is nulled, and renderOverlay skips null slots.
		int index = currentPage - 1;
		for (int i = 0; i < pageImages.length; i++) {
			if (i != index) {
				pageImages[i] = null;
			}
		}
	}
}
