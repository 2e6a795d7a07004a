/*
 * Shows a credits screen that scrolls upward. The constructor sends an analytics event, loads the
 * background and back-button images, creates the privacy button, and uses the stored consent
 * status to decide whether that button is shown. Each update moves scrollY up by one pixel unless
 * a drag is in progress, and wraps it back to the screen bottom once the text has passed.
 * renderOverlay draws the header and credit columns at offsets taken from scrollY. A pointer press
 * starts a drag that pointerDragged turns into scrolling, and pointerReleased resumes the
 * automatic scroll. onExit disposes the images and nulls the text arrays, so the state must get no
 * further update, render or pointer calls after it.
 */
package com.taltavik.bikeboy;

import static com.taltavik.gameplay.GameManager.screenHeight;
import static com.taltavik.gameplay.GameManager.screenWidth;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ads.EventTracker;
import com.taltavik.gameplay.Button2;
import com.taltavik.gameplay.GameState;
import com.taltavik.gameplay.SpriteFont;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.Preferences;
import com.taltavik.riextensions.SdkBridge;
import com.taltavik.riextensions.utilities.UrlOpener;

public class AboutView extends GameState {
	/**
	 * touchX and touchY hold the last pointer position so pointerDragged can scroll by the change
	 * between events; lineY is scratch for the header row being drawn.
	 */
	int touchX, touchY, lineY;
	int mode = 1;
	public static boolean privacyRequired;

	Button2 privacyButton;

	/**
	 * scrollY is the screen y of row 0 of both columns; it starts at screenHeight so the text
	 * enters from the bottom, and it falls while auto-scrolling.
	 */
	int scrollY = 0;
	int scrollSpeed = 1;
	boolean dragging = false;
	int idleFrames = 0;

	/**
	 * headerLines and creditLines are parallel columns: row i of each is drawn at the same y,
	 * headings in the header font and the matching text in the body font, so a row added to one
	 * column without a partner in the other shifts every later pairing. Each row is a one-element
	 * array and only element 0 is drawn.
	 */
	String[][] headerLines = { { "BMX KID" }, { "" }, { "" }, { "" },
			{ "Copyright 2015" }, { "Sample Studio" }, { "" }, { "" },
			{ "Info and Support" }, { "" }, { "" }, { "" }, { "Privacy Policy" }, { "" }, { "" },
			{ "Disclaimer" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
			{ "" }, { "Credits" }, { "" }, { "Project Lead" }, { "" }, { "" }, { "" },
			{ "Programmer" }, { "" }, { "" }, { "Artist" }, { "" }, { "" }, { "" },
			{ "" }, { "" }, { "Level Design" }, { "" }, { "" }, { "" }, { "Animation" },
			{ "" }, { "" }, { "Quality Assurance" }, { "" }, { "" }, { "" }, { "" },
			{ "Like us on Facebook" }, { "facebook.com/SampleStudio" }, { "" }, { "" },
			{ "Thanks for playing!" } };

	String[][] creditLines = { { "" }, { "" }, { "Version 3.4" }, { "" }, { "" }, { "" },
			{ "" }, { "" }, { "" }, { "www.studio.example" },
			{ "support@studio.example" }, { "" },
			{ "" }, { "www.studio.example/privacy" },
			{ "" }, { "" }, { "This software is provided without" },
			{ "warranty of any kind. Developer" },
			{ "will not be liable to any damages or" },
			{ "loss relating to your use of this" },
			{ "software. Visit www.studio.example" },
			{ "for more details." }, { "" }, { "" }, { "" }, { "" }, { "" },
			{ "" }, { "Alex Carter" }, { "Jamie Morgan" }, { "" }, { "" },
			{ "Chris Taylor" }, { "" }, { "" }, { "Sam Rivera" },
			{ "Jamie Morgan" }, { "Robin Lee" }, { "Dana Brooks" },
			{ "" }, { "" }, { "Robin Lee" }, { "Dana Brooks" }, { "" }, { "" },
			{ "Jamie Morgan" }, { "" }, { "" }, { "Alex Carter" },
			{ "Jamie Morgan" }, { "" }, { "" }, { "" }, { "" } };

	Bitmap backButton, background;
	Vector3 backButtonPos;
	SpriteFont headerFont, bodyFont;

	public AboutView() {
		mode = 2;
		// Any exception from reading the launch count or sending the event is only logged, so the
		// screen still opens.
		try {
			KeyValueMap parameter = new KeyValueMap();
			parameter.put("Launch Count ",
					Preferences.get("launchCount", "Unable To read Launch Count"));
			EventTracker.sendEvent("ViewAbout", parameter, false);
		} catch (Exception ex) {
			Log.logGame("Error While Creating Analytics View About Event");
		}
		scrollY = screenHeight;
		stateId = 206;

		backButton = new Bitmap("/Images/GUI/back_button.png");
		background = new Bitmap("/Images/GUI/bg.png");
		// backButtonPos is the bottom-left corner; renderOverlay and pointerPressed compute that
		// same spot directly.
		backButtonPos = new Vector3(0, screenHeight - backButton.getHeight());
		// The privacy button is placed at 90% of the width and 10% of the height; on an 800x480
		// screen it is created at (720, 48).
		privacyButton = Button2.create(1, (int) (screenWidth * 0.9f),
				(int) (screenHeight * 0.1f), new Bitmap("/Images/privacy.png"));

		// privacyRequired ends up true when no consent status could be loaded or when the loaded
		// status is reported valid. It is false only for a non-null status that is not valid. It
		// is static, so the value outlives this screen.
		SdkBridge.consentStatus = SdkBridge.loadConsentStatus();

		if (SdkBridge.consentStatus != null) {
			if (SdkBridge.isConsentValid(SdkBridge.consentStatus)) {
				privacyRequired = true;
			} else {
				privacyRequired = false;
			}
		} else {
			privacyRequired = true;
		}

		// Both fonts are shared GameManager fonts, so onExit only drops the references instead of
		// disposing them.
		headerFont = GameManager.headingFont;
		bodyFont = GameManager.scoreAboutFont;
	}

	@Override
	public void update(float dt) {
		// The automatic scroll moves one pixel per update whatever dt is, so its speed follows the
		// frame rate.
		if (!dragging) {
			scrollY -= scrollSpeed;
		}

		// The wrap limit is the total row count times the header font height, since "* 2 / 2"
		// leaves the count unchanged. With 60 rows and a 20-pixel font, the text restarts from the
		// bottom once scrollY reaches -1200.
		if (scrollY <= -(((headerLines.length + creditLines.length) * 2 / 2) * headerFont.getHeight())) {
			scrollY = screenHeight;
		}
	}

	@Override
	public void render(PolygonSpriteBatch g) {

	}

	@Override
	public void renderOverlay(PolygonSpriteBatch g) {
		// The background is centred on the screen.
		Bitmap.draw(g, background, screenWidth / 2 - background.getWidth() / 2, screenHeight / 2
				- background.getHeight() / 2);
		for (int i = 0; i < headerLines.length; i++) {
			if (headerLines != null) {
				// Rows are 1.5 header-font heights apart in integer pixels; with a 20-pixel font
				// the step is 30, so row 4 sits 120 pixels below scrollY.
				lineY = headerFont.getHeight() * 3 / 2 * i + scrollY;
				// Each heading is upper-cased and centred by measuring the upper-cased text. Below
				// 200 pixels of width it uses the font's default colour; otherwise it is tinted
				// with RGBA 174, 49, 38, 255.
				if (screenWidth < 200) {
					headerFont.draw(headerLines[i][0].toUpperCase(), g, screenWidth / 2
							- headerFont.measureWidth(headerLines[i][0].toUpperCase()) / 2, lineY);
				} else {
					headerFont.draw(headerLines[i][0].toUpperCase(), g, screenWidth / 2
							- headerFont.measureWidth(headerLines[i][0].toUpperCase()) / 2, lineY,
							174, 49, 38, 255);
				}
			} else {
				return;
			}
		}

		for (int i = 0; i < creditLines.length; i++) {
			if (creditLines != null) {
				// Credit rows are spaced by the header font height, not the body font's, so each
				// one lines up with the header row of the same index.
				int creditY = headerFont.getHeight() * 3 / 2 * i + scrollY;
				// Both width branches draw the credit text the same way, untinted and centred.
				if (screenWidth < 200) {
					bodyFont.draw(creditLines[i][0].toUpperCase(), g, screenWidth / 2
							- bodyFont.measureWidth(creditLines[i][0].toUpperCase()) / 2, creditY);
				} else {
					bodyFont.draw(creditLines[i][0].toUpperCase(), g, screenWidth / 2
							- bodyFont.measureWidth(creditLines[i][0].toUpperCase()) / 2, creditY);
				}
			} else {
				return;
			}
		}
		// The privacy button is drawn only when privacyRequired is set; the back button is always
		// drawn in the bottom-left corner.
		if (privacyRequired) {
			privacyButton.draw(g);
		}
		Bitmap.draw(g, backButton, 0, screenHeight - backButton.getHeight());
	}

	@Override
	public void keyPressed(int keyCode) {
		// Key code 101 leaves the screen the same way the back button does.
		if (keyCode == 101) {
			goBack();
		}
	}

	@Override
	public void keyReleased(int keyCode) {

	}

	@Override
	public void pointerPressed(int pId, int x, int y) {
		// The back button's hit area is 1.5 times its drawn size and grows up and to the right
		// from the bottom-left corner. A 64x64 button accepts x from 1 to 95 and y greater than
		// screenHeight minus 96.
		if (x > 0
				&& x < backButton.getWidth() + backButton.getWidth() * 50 / 100
				&& y > screenHeight
						- (backButton.getHeight() + backButton.getHeight() * 50 / 100)
				&& y < screenHeight) {
			goBack();
		}

		// Presses on the privacy button count only while it is shown; they play the click and open
		// the external permission page.
		if (privacyRequired) {
			if (privacyButton.contains(x, y)) {
				GameManager.playClickSound();
				// open the URL
				UrlOpener.open("https://studio.example/PrivacyPolicyGDPR/permission.php");
			}
		}

		// Every press, including one on a button, starts a drag, which stops the automatic scroll
		// until release.
		touchX = x;
		touchY = y;
		dragging = true;
		idleFrames = 0;
	}

	@Override
	public void pointerReleased(int pId, int x, int y) {
		dragging = false;
	}

	@Override
	public void pointerDragged(int pId, int x, int y) {

		// Dragging scrolls at half the finger's movement: 40 pixels down moves the text 20.
		// Integer division makes a one-pixel move per event scroll nothing.
		scrollY += (y - touchY) / 2;
		touchX = x;
		touchY = y;
	}

	/**
	 * Requests the transition to state 201 and plays the click sound.
	 */
	public void goBack() {
		GameManager.handleViewTransition(201);
		GameManager.playClickSound();
	}

	@Override
	public void onEnter() {
		// Entering this state leaves it through the same path as the back button.
		goBack();

	}

	@Override
	public void onStringReceived(String value) {

	}

	@Override
	public void onStringSent(String str) {

	}

	@Override
	public void handleSwipe(int direction, int velocity) {

	}

	@Override
	public void onPause() {
		// Pausing pauses the menu music and onResume restarts it, which keeps the music in step
		// with the app's lifecycle.
		exitToMenu();
	}

	private void exitToMenu() {
		GameManager.pauseMenuMusic();
	}

	@Override
	public void onResume() {
		reloadView();
	}

	private void reloadView() {
		GameManager.resumeMenuMusic();
	}

	private void clearExtra() {

	}

	@Override
	public void onExit() {
		// After these nulls, update would fail on headerLines and renderOverlay on background,
		// which is why no callbacks may follow onExit.
		ResourceDisposer.dispose(backButton);
		ResourceDisposer.dispose(background);
		backButton = null;
		background = null;
		clearExtra();
		headerLines = null;
		creditLines = null;
		backButtonPos = null;
		bodyFont = null;
		headerFont = null;
	}
}
