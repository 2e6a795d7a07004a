/*
 * Shows a global high-score table fetched over HTTP. The constructor loads images, blocks until a
 * UUID is available, then starts a background thread that sends the saved UUID, user name and top
 * score as query parameters and parses the reply. The volatile flags loading, showConnectionError
 * and showScores are written by the HTTP callback and read by render on the game thread, which
 * picks exactly one of the loading, error or score screens. Taps lead back to the menu, or retry
 * the download after an error.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ads.EventTracker;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.taltavik.gameplay.GameState;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.HttpCallback;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.Preferences;

public class ScoresView extends GameState implements Runnable{

	private Bitmap backButtonImage;	
	private Bitmap backgroundImage;
	private Bitmap yesImage;
	private Bitmap noImage;
	/**
	 * The three flags are volatile because the HTTP callback sets them off the render thread.
	 */
	private volatile boolean showConnectionError; //display retry?
	private volatile boolean loading; 			//display loading while fetching scores
	private volatile boolean showScores;			//display scores after successfully loaded
	private String[] names;				
	private String[] scores;
	private String userRank;
	private Vector3 rankPosition;
	
	public ScoresView()
	{
		stateId = 207;
		
		try
		{
			KeyValueMap keyval = new KeyValueMap();
			keyval.put("Launch Count ", Preferences.get("launchCount","Unable To read Launch Count"));
			EventTracker.sendEvent("ViewScores", keyval, false);	
		} catch (Exception e)
		{Log.logGame("Error While Creating Analytics View Scores Event");}
		
		// Layout must follow loadImages because the positions are derived from image sizes.
		initState();
		loadImages();
		layoutPositions();
		waitForUuid();
		downloadScores();
	}
	private void layoutPositions() {
		Vector3 backbuttonPos = new Vector3(0, com.taltavik.gameplay.GameManager.screenHeight - backButtonImage.getHeight());
		// Bottom-right corner sized to yesImage, where the retry button is drawn.
		rankPosition = new Vector3(com.taltavik.gameplay.GameManager.screenWidth - yesImage.getWidth(), com.taltavik.gameplay.GameManager.screenHeight - yesImage.getHeight());
		Vector3 refreshPos = new Vector3(com.taltavik.gameplay.GameManager.screenWidth / 2 - com.taltavik.gameplay.GameManager.screenWidth/2, com.taltavik.gameplay.GameManager.screenHeight / 2 - com.taltavik.gameplay.GameManager.screenHeight/2 );
	}
	private void loadImages() {
		backButtonImage = new Bitmap("/Images/GUI/back_button.png");
		yesImage = new Bitmap("yes.png");
		noImage = new Bitmap("no.png");
		backgroundImage =  new Bitmap("/Images/GUI/bg.png");
	}
	
	private void releaseImages() {
		ResourceDisposer.dispose(backButtonImage);
		ResourceDisposer.dispose(noImage);
		ResourceDisposer.dispose(yesImage);
		ResourceDisposer.dispose(backgroundImage);
		backButtonImage = null;
		yesImage = null;
		noImage = null;
		backgroundImage = null;
		
	}
	private void initState() 
	{
		showConnectionError = false;
		loading = true;
		showScores = false;
		// 50 slots of capacity; parseScores fills 30 and render shows 15.
		names = new String[50];
		scores = new String[50];
		// Shown as the rank until a reply has been parsed.
		userRank = "NA";
		
	}
	
	private void waitForUuid() {
		// Runs on the calling thread, so the constructor does not return until GameManager reports
		// uuidReady; each pass feeds collectUuid a random on-screen point.
		while(!com.taltavik.gameplay.GameManager.uuidReady)
		{
			com.taltavik.gameplay.GameManager.instance.collectUuid(DialogService.randomInt(com.taltavik.gameplay.GameManager.screenWidth), DialogService.randomInt(com.taltavik.gameplay.GameManager.screenHeight));
		}
			Log.logGame("done checking UUID: "+com.taltavik.gameplay.GameManager.uuid);
	}

	public void downloadScores() {
		Log.logGame("downloadingSCores");
		showConnectionError = false;
		showScores = false;
		loading = true;	
		// Each call starts a fresh thread whose run posts the request; the flags are reset first
		// so render shows the loading screen at once.
		new Thread(this).start();
		
	}

	public void run() {
		
		postScoreRequest();
	}
	private void postScoreRequest() {
		// Each value passes through encodeParam, so spaces and '&' in a user name cannot break the
		// query string.
		String url = "?UUID=" + encodeParam(Preferences.get("UUID")) + "&fname="+encodeParam(GameManager.userName)+"&score=" + encodeParam(Preferences.get("topScore"));
		Log.logGame("postData: " + url);
		// The system property bikeboy.scores.url, when set, replaces the default endpoint; the
		// query string is appended to it.
		DialogService.request(System.getProperty("bikeboy.scores.url", "http://scores.example/scores/BmxKid.php") +url , null , new HttpCallback() {
			
				public void onResponse(String response)
				{
					Log.logGame("response:"+response);
					try
					{
						// A null reply and any exception during parsing both lead to the retry
						// screen; a reply with fewer fields than expected makes indexOf return -1
						// and substring throw, which is caught here.
						if(response!=null)
						{
							parseScores(response);
							showConnectionError = false;
							showScores = true;
							loading = false;
						}
						else
						{
							showConnectionError = true;
							loading = false;
							showScores = false;
						}
					}
					catch (Exception e) {
						showConnectionError = true;
						loading = false;
						showScores = false;
					}
						
					
				}
			});
		
	}

	private static String encodeParam(Object value)
	{
		// String.valueOf turns a null preference into the text "null" before encoding; if UTF-8
		// were unsupported the raw text is sent.
		String text = String.valueOf(value);
		try
		{
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return text;
		}
	}

	// The response lists name|score pairs followed by the player's rank, all separated by '|'.
	private void parseScores(String response)
	{
			// Example: "Ann|500|Bob|400|" sets names[0] = "Ann", then previndx = 4, scores[0] =
			// "500", previndx = 8, and the next pair starts at "Bob". Exactly 30 pairs are read
			// before the rank.
			int previndx = 0;
			for(int i =0; i<30; i++)
			{
				names[i] = response.substring(previndx, response.indexOf("|", previndx));
				previndx= response.indexOf("|", previndx)+1;
				scores[i] = response.substring(previndx, response.indexOf("|", previndx));
				previndx= response.indexOf("|", previndx)+1;
			}
			userRank= response.substring(previndx,response.indexOf("|", previndx));
	}

	public void update(float dt) {
		
	}

	public void renderOverlay(PolygonSpriteBatch g) {
		
	}

	public void render(PolygonSpriteBatch g) {
		Bitmap.draw(g, backgroundImage, 0, 0);
		GameManager.scoreAboutFont.draw("Global Hi-scores", g, (com.taltavik.gameplay.GameManager.screenWidth /2) - GameManager.scoreAboutFont.measureWidth("Global Hi-scores")/2 , com.taltavik.gameplay.GameManager.screenHeight/30);
		// The checks are ordered, so loading hides both the error and the scores even if another
		// flag is set.
		if(loading)
		{
			GameManager.scoreAboutFont.draw("Loading", g, (com.taltavik.gameplay.GameManager.screenWidth /2) - GameManager.scoreAboutFont.measureWidth("Loading")/2 , com.taltavik.gameplay.GameManager.screenHeight/2 - (GameManager.scoreAboutFont.getHeight()/2));
			Bitmap.draw(g, backButtonImage, 0, com.taltavik.gameplay.GameManager.screenHeight - backButtonImage.getHeight());
		}
		else if (showConnectionError)
		{
				GameManager.scoreAboutFont.draw("Connection to server failed. Retry?", g, (com.taltavik.gameplay.GameManager.screenWidth /2) - GameManager.scoreAboutFont.measureWidth("Connection to server failed. Retry?")/2 , com.taltavik.gameplay.GameManager.screenHeight/2);
				Bitmap.draw(g, noImage, 0, com.taltavik.gameplay.GameManager.screenHeight - noImage.getHeight());
				Bitmap.draw(g, yesImage, rankPosition.x, rankPosition.y);
		}
		else if (showScores)
		{
				Bitmap.draw(g, backButtonImage, 0, com.taltavik.gameplay.GameManager.screenHeight - backButtonImage.getHeight());
			// Fifteen rows at fixed pixel spacing of 25 starting at y = 45, with the rank number,
			// name and score in columns at 1/8, 1/6 and 2/3 of the screen width.
			for(int i = 0; i<15; i++)
			{
				GameManager.scoreAboutFont.draw((i+1)+".", g, com.taltavik.gameplay.GameManager.screenWidth /8 , 45+(i*25));
				GameManager.scoreAboutFont.draw(names[i], g, com.taltavik.gameplay.GameManager.screenWidth /6 , 45+(i*25));
				GameManager.scoreAboutFont.draw(scores[i], g, (com.taltavik.gameplay.GameManager.screenWidth*2) /3 , 45+(i*25));
			}
			GameManager.scoreAboutFont.draw("Your rank: "+userRank, g, (com.taltavik.gameplay.GameManager.screenWidth /2 ) - (GameManager.scoreAboutFont.measureWidth("Your rank: "+userRank)/2), com.taltavik.gameplay.GameManager.screenHeight-(GameManager.scoreAboutFont.getHeight()*2));
		}
		
		
		
	}

	public void keyPressed(int keyCode) {
		
	}

	public void keyReleased(int keyCode) {
		
	}

	public void pointerPressed(int pointerId, int x, int y) 
	{
		// The back-button area at the bottom-left returns to the menu in every state, including
		// while loading.
		if (x > 0 && x < backButtonImage.getWidth() && y > com.taltavik.gameplay.GameManager.screenHeight - backButtonImage.getHeight() && y < com.taltavik.gameplay.GameManager.screenHeight)
			backToMenu();
		else if(showConnectionError)
			{
				// The retry area is the bottom-right corner sized to the back button image, and it
				// only responds while the error screen is shown.
				if(x > com.taltavik.gameplay.GameManager.screenWidth - backButtonImage.getWidth() && x < com.taltavik.gameplay.GameManager.screenWidth && y > com.taltavik.gameplay.GameManager.screenHeight - backButtonImage.getHeight() && y < com.taltavik.gameplay.GameManager.screenHeight)
				{
					retryDownload();
				}
			}
	}
	private void retryDownload()
	{
		GameManager.playClickSound();
		downloadScores();
		loading= true;
		showConnectionError = false;
	
	}
	private void backToMenu()
	{
		GameManager.playClickSound();
		GameManager.handleViewTransition(201);
	}

	public void pointerReleased(int pointerId, int x, int y) {
		
			
	}

	public void pointerDragged(int pointerId, int x, int y) {
		
		
	}
	public void onEnter() {
		
	
	}

	public void onPause() {
		GameManager.stopMenuMusic();
	}

	public void onResume() {
		GameManager.resumeMenuMusic();
	
	}

	public void onExit() {
		// Images are disposed before the references are cleared; a request still in flight can
		// still set the flags afterwards.
		releaseImages();
		names = null;
		scores = null;
		userRank = null;
		rankPosition = null;
	}
	
	public void onStringReceived(String str)
	{
		
	}

	public void onStringSent(String str)
	{
		
	}

	public void handleSwipe(int keyCode, int frameCount)
	{
		
	}
		
		
	
}
