/*
 * Runs the store state. The constructor logs an analytics event, loads fonts, images and the shop
 * and palette skeletons, builds one pop-up view per product category, and places a category card
 * on each named bone of the shop skeleton. Each frame, update and renderOverlay either show the
 * shop with its cards or hand work to the open pop-up view and any overlay screen, and also drive
 * the sliding-panel animation that ends a purchase. Pointer events go to the overlay first, then
 * the open view, then the shop scroller and buttons. Much of the state is static and shared with
 * the views, and onExit nulls it so the next entry reloads.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.bikeboy.LevelSettings;
import com.taltavik.bikeboy.MainMenuView;
import com.taltavik.bikeboy.Player;
import com.taltavik.bikeboy.StarCounter;
import com.taltavik.bikeboy.ViewGamePlay;
import com.taltavik.gameplay.Button2;
import com.taltavik.gameplay.DeviceInfo;
import com.taltavik.gameplay.GameManager;
import com.taltavik.gameplay.GameState;
import com.taltavik.gameplay.MenuItem;
import com.taltavik.gameplay.SpriteFont;
import com.taltavik.ads.AdHelper;
import com.taltavik.ads.EventTracker;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.InputHandler;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SkeletonActor;
import com.taltavik.platform.SoundEffect;
import com.taltavik.store2.ItemConfirmScreen;
import com.taltavik.store2.ItemPurchaseScreen;
import com.taltavik.store2.StateScreen;

import java.io.IOException;

/**
 * The static instance field points at the most recently built screen; it is set near the end of
 * the constructor and cleared in onExit, and setOverlay and setView(null) reach the screen through
 * it.
 */
public class StoreScreen extends GameState implements InputHandler{
	
    // **************************************************************************
    // **************************************************************************
    // Constants
    // **************************************************************************
    // **************************************************************************
    public static final int comingState = DialogService.getAnimationId("coming");
    /**
     * Animation ids are resolved by name through DialogService once, when the class loads.
     */
    public static final int defaultState = DialogService.getAnimationId("default");
    public static final int defaultState2 = DialogService.getAnimationId("default2");
    public static final int goingState = DialogService.getAnimationId("going");
	public static final String[] stateNames = { "coming", "default", "going", null };

	// VIEW ELEMENTS
    public static Button2 backButton;
	public static Button2 fruitPlusButton;
	public static StoreScreen instance;
	public static SkeletonActor lifeIcon;
	public static SkeletonActor launchIcon;
	public static SkeletonActor characterIcon;
	public static SkeletonActor powerIcon;
	public static SkeletonActor hatIcon;
	public static SkeletonActor utilityIcon;
	private Bitmap backButtonImage ;
	public static SpriteFont storeFont;
	public static SoundEffect pickupSound ;
	/**
	 * For update to slide a panel, scrolling, isTransitioning and one buying flag must all be
	 * true, and the buying flag picks the panel. All of them are cleared when a panel passes its
	 * limit and again in onExit.
	 */
	public static boolean scrolling;
	public static boolean buyingCharacter, buyingPower, buyingHat, buyingUtility, buyingParachute, buyingStars, backPressed;
	public static Bitmap backgroundImage;
	MenuItem[] menuItems;
	public static Button2 leftSlideButton;
	public static Button2 rightSlideButton;
	/**
	 * These are the held states of the slide buttons on touch devices. pointerPressed sets them,
	 * pointerReleased clears them, and update reads them each frame to scroll by 10.
	 */
	public static boolean leftSlidePressed, rightSlidePressed;
	
	StateScreen overlay;

	private Bitmap charactersImage;
	private Bitmap powerUpsImage;
	private Bitmap utilitiesImage;;
	private Bitmap parachutesImage;
	private Bitmap fruitPacksImage;
	/**
	 * The slide buttons feed this running position to pointerDragged: plus 10 per frame for left
	 * and minus 10 for right. No code in this class resets it.
	 */
	public static int scrollOffset;
	
	public static TextureAtlas storeAtlas;
	public static SkeletonData shopSkeleton;
	public static TextureAtlas paletteAtlas;
	public static SkeletonData paletteSkeleton;

	/**
	 * This is the pop-up view shown instead of the shop, or null while the shop itself shows.
	 * Change it through setView so the enter and exit calls and the item reset happen.
	 */
	public static PopUpScreen currentView;
	
	public static PopUpScreen characterView;
 	public static PopUpScreen powerView;
	public static PopUpScreen spareView;
	public static PopUpScreen hatView;
	public static PopUpScreen utilityView;
	public static PopUpScreen starPackView;
	/**
	 * A CharacterView with id -1, used here only for its scroll state. selectedIndex holds the
	 * pointer id that owns the drag, or 9999 when no pointer does.
	 */
	public static PopUpScreen scroller;
	public static boolean isTransitioning;

	int slideOffset = 0;
	
	Bitmap fruitPlusBarImage;
	SkeletonActor shopSprite;
	Bitmap blockStarImage;
	
	/**
	 * Two frames for the fruit-plus button, passed to Button2.create as its image array.
	 */
	Bitmap[] fruitPlusImages;
	
	// **************************************************************************
    // **************************************************************************
    // Constructor
    // **************************************************************************
    // **************************************************************************
	public StoreScreen() 
	{
		// update leaves this state for 201 on back, and for 204 after a purchase slide in game
		// mode 601.
		stateId = 210;
		backPressed = false;
		
		// send analytics event for store view
	    try{

	   	 // Analytics errors are caught and only logged, so they never stop the store from loading.
	   	 // The launch count read is given a fallback text for when no preference is stored.
	   	 KeyValueMap kv = new KeyValueMap();
	    	 kv.put("Lives ",""+LevelSettings.lives);
	    	 kv.put("Launch Count ", Preferences.get("launchCount","Unable To read Launch Count"));
	    	 	    	 
	    	 kv.put("Current Fruits",""+ StarCounter.getStars() );
	    	 
	    	 EventTracker.sendEvent("ViewStore",kv, false);
	    	 
	    }catch(Exception x ){
	      	Log.logGame("Error While Creating Analytics store view Event");
	     }
		
		// load assets
		try {
			
			// A failure in this block is only printed and leaves these fields null. The loads that
			// follow have no such guard.
			storeFont = new SpriteFont( "Images/GUI/storeScreen/font/storeFont1" ) ;
			
			blockStarImage = new Bitmap( "Images/GUI/LevelSelectView/block_star" ) ;
			fruitPlusImages = new Bitmap[2];
			fruitPlusImages[0] = new Bitmap( "Images/GUI/products/fruitplus" ) ;
			fruitPlusImages[1] = new Bitmap( "Images/GUI/products/fruitplus_bar");
			fruitPlusBarImage = new Bitmap("Images/GUI/products/fruitplus_bar");
			} catch( Exception e ) {
			e.printStackTrace();
			
		}
	
		backgroundImage = new Bitmap("Images/GUI/storeScreen/background.png" ); 	// store menu background
		
		// The skeletons must exist before the shop sprite below is built from storeAtlas and
		// shopSkeleton.
		loadSkeletons(); // Palette skeleton and shop skeleton
		
		createViews();
		
		shopSprite = new SkeletonActor(null, storeAtlas, shopSkeleton ); // The shop screen background
		// Centres the shop skeleton on screen. The card positions computed later are relative to
		// this point.
		shopSprite.skeleton.setPosition(GameManager.screenWidth/2, GameManager.screenHeight/2 ) ; // center
		
		// This must run before the back button is created, since the button's size comes from
		// backButtonImage. It must also precede createCategoryButtons, which uses the category
		// images.
		loadButtonImages();
		
		// back button
		backButton = Button2.create( 7, backButtonImage.getWidth()/2, backButtonImage.getHeight()/2, backButtonImage, backButtonImage.getWidth() * 2.0f, backButtonImage.getHeight() * 2.0f ) ;
		
		// Fruit plus button
		fruitPlusButton = Button2.create( 8, (int)(GameManager.screenWidth * 0.80f), (int)(GameManager.screenHeight * 0.07f), fruitPlusImages);
		
		// In test mode the fruit-plus button is hidden, matching the star pack view and card that
		// are left out in that mode.
		if(com.taltavik.bikeboy.GameManager.testMode){ 
			fruitPlusButton.hide();
		}
		
		// The bones are read from shopSprite, so this follows its creation and precedes
		// createCategoryButtons, which reads their positions.
		loadBones();
		
		createCategoryButtons();

		PopUpScreen.preloadAssets();
		AdHelper.showAdWhenReady("start") ;

        /**
         * Sounds
         */

        pickupSound = new SoundEffect(100, "Audio/pickUps/stoneTaken.ogg", 1);

		// instance is set only after the views and cards exist. Until then, setView(null) and
		// setOverlay cannot reach this screen.
		instance = this;
		// The value 9999 marks the scroller as free. pointerPressed claims it with a pointer id,
		// and pointerReleased restores 9999.
		scroller.selectedIndex = 9999;
		
		// The slide buttons exist only on touch devices, and each use of them below is guarded by
		// the same hasTouch check.
		if(com.taltavik.gameplay.DeviceInfo.hasTouch) {
			leftSlideButton = Button2.create(0, (int)((GameManager.screenWidth * 0.12f) / 2.0f), (int)(GameManager.screenHeight * 0.90f),
					new Bitmap[]{new Bitmap("Images/GUI/left_slide_button.png"), new Bitmap("Images/GUI/left_slide_button.png")});
			rightSlideButton = Button2.create(0, (int)(GameManager.screenWidth * 0.93f), (int)(GameManager.screenHeight * 0.90f),
					new Bitmap[]{new Bitmap("Images/GUI/right_slide_button.png"), new Bitmap("Images/GUI/right_slide_button.png")});
		}
	}

	/**
	 * Loads the back button image and the category card images. createCategoryButtons gives the
	 * parachutes image to the Hats card.
	 */
	private void loadButtonImages()
	{
		backButtonImage = new Bitmap("Images/GUI/back_button.png");
		charactersImage = new Bitmap("Images/GUI/products/category/Characters.png");
		powerUpsImage = new Bitmap("Images/GUI/products/category/powerUps.png");
		utilitiesImage = new Bitmap("Images/GUI/products/category/Utilities.png");
		fruitPacksImage = new Bitmap("Images/GUI/products/category/FruitsPacks.png");
		parachutesImage = new Bitmap("Images/GUI/products/category/Parachutes.png");
	}
	
	/**
	 * Builds a rider sprite from the shared CycleBoy skeleton JSON, with its atlas chosen by the
	 * given skin.
	 */
	public static SkeletonActor createPlayerSprite(final Player.Skin skin) {
		final String atlasPath = Player.getAtlasPath(skin);
		return new SkeletonActor(atlasPath, "CycleBoy/skeleton.json", 0.15f, null );
	}
	
	/**
	 * Each view gets a number and this screen as its owner. In test mode the star pack view is not
	 * built and stays null.
	 */
	private void createViews() {
		characterView = new CharacterView(1, this);
		powerView = new PowerUpShop(2, this);
		hatView = new HatShop(4, this);
		utilityView = new UtilitiesStoreScreen(5, this);
		if(!com.taltavik.bikeboy.GameManager.testMode) {
			starPackView = new StarPackView(6, this);
		}
	 
		scroller = new CharacterView(-1,this);
	}
	/**
	 * Places one card per category at its bone. x is the bone x plus the skeleton x, and y is the
	 * skeleton y minus the bone y. For a bone at (120, 40) and a skeleton centred at (400, 240),
	 * the card goes to (520, 200).
	 */
	private void createCategoryButtons(){
		// Card ids are the negatives that onButtonPressed switches on, so an id change must be
		// matched there.
		ProductCard characterCard = ProductCard.create(-1, charactersBone.getX() + shopSprite.skeleton.getX()	, -charactersBone.getY() + shopSprite.skeleton.getY() - 0.0f, null, charactersImage, null, "Characters"	);
	    ProductCard powerUpCard = ProductCard.create(-2, powerUpsBone.getX() + shopSprite.skeleton.getX(), -powerUpsBone.getY() + shopSprite.skeleton.getY() - 0.0f, null, powerUpsImage, null, "Power Ups");
		ProductCard hatCard = ProductCard.create(-4, hatsBone.getX() + shopSprite.skeleton.getX()	, -hatsBone.getY()		 + shopSprite.skeleton.getY() - 0.0f, null, parachutesImage, null, "Hats");
		ProductCard utilityCard = ProductCard.create(-5, utilitiesBone.getX() 	  + shopSprite.skeleton.getX(), -utilitiesBone.getY() 	   + shopSprite.skeleton.getY() - 0.0f, null, utilitiesImage, null, "Utilities");
		ProductCard fruitPackCard = ProductCard.create(-6, fruitPacksBone.getX() + shopSprite.skeleton.getX(), -fruitPacksBone.getY() + shopSprite.skeleton.getY() - 0.0f, null, fruitPacksImage, null, "Star Packs");
		characterCard.setOwner(this);
		powerUpCard.setOwner(this);
		hatCard.setOwner(this);
		utilityCard.setOwner(this);
		fruitPackCard.setOwner(this);
		// Icon offset, spacing and category are set on each card before the array is built and
		// passed to positionItems.
		characterCard.iconOffset.y = 50.0f;
		powerUpCard.iconOffset.y = 40.0f;
		hatCard.iconOffset.y = 30.0f;
		utilityCard.iconOffset.y = 40.0f;
		fruitPackCard.iconOffset.y = 40.0f;
		characterCard.spacing = 10.0f;
		powerUpCard.spacing = 100.0f;
		hatCard.spacing = 200.0f;
		utilityCard.spacing = 100.0f;
		fruitPackCard.spacing = 10.0f;
		characterCard.category = "character";
		powerUpCard.category = "power";
		hatCard.category = "parachutes";
		utilityCard.category = "utilities";
		fruitPackCard.category = "fruitPacks";
		// This order (characters, hats, power ups, utilities, then star packs) is the order passed
		// to positionItems and walked by the update, render and input loops. Test mode drops the
		// Star Packs card.
		if(com.taltavik.bikeboy.GameManager.testMode) {
			this.menuItems = new MenuItem[] { 
					characterCard,hatCard,powerUpCard, utilityCard,
           };
		}
		else {
			this.menuItems = new MenuItem[] { 
				characterCard,hatCard,powerUpCard, utilityCard, fruitPackCard,
	       };
		}
		PopUpScreen.positionItems(this.menuItems);
	}

	/**
	 * These shop skeleton bones anchor the category cards and are looked up by name in loadBones.
	 * Spine's findBone gives null for an unknown name, which would make createCategoryButtons
	 * throw.
	 */
	Bone charactersBone;
	Bone powerUpsBone;
	Bone hatsBone;
	Bone utilitiesBone;
	Bone fruitPacksBone;

	private void loadBones() {
		charactersBone = shopSprite.skeleton.findBone("characters");
		powerUpsBone = shopSprite.skeleton.findBone("PowerUps");
		hatsBone = shopSprite.skeleton.findBone("hats");
		utilitiesBone = shopSprite.skeleton.findBone("utilities");
		fruitPacksBone = shopSprite.skeleton.findBone("FruitsPacks");
	}
	
	/**
	 * Loads the palette skeleton, then the shop skeleton. Each loads only if it is not already in
	 * memory.
	 */
	private static void loadSkeletons() {
		loadPaletteSkeleton();
		loadShopSkeleton();
	}

	/**
	 * Loads the palette atlas and skeleton data only while paletteAtlas is null, at scale 1.
	 * Repeat entries reuse them until onExit clears both.
	 */
	public static void loadPaletteSkeleton(){
		if(paletteAtlas == null) {
			paletteAtlas = Bitmap.loadTextureAtlas("Images/GUI/storeScreen/palette/skeleton" + ".atlas" ) ;// palette skeleton atlas
			final SkeletonJson json = new SkeletonJson(paletteAtlas);
			json.setScale(1.0f);
			paletteSkeleton = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/palette/skeleton" + ".json" ) ); // palette skeleton data
		}
	}

	/**
	 * Works the same way as loadPaletteSkeleton, keyed on storeAtlas being null.
	 */
	public static void loadShopSkeleton() {
		if(storeAtlas == null) {
			storeAtlas = Bitmap.loadTextureAtlas("Images/GUI/storeScreen/shop/skeleton" + ".atlas" ) ;// shop skeleton atlas
			final SkeletonJson json = new SkeletonJson(storeAtlas);
			json.setScale(1.0f);
			shopSkeleton = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/shop/skeleton" + ".json" ) ); // shop skeleton data
		}

	}

    // **************************************************************************
    // **************************************************************************
    // MAIN LOOPS
    // **************************************************************************
    // **************************************************************************
	@Override
	public void update(float dt) {
		// A back press is acted on here, a frame after pointerReleased sets the flag. The open
		// view is closed and the cards reset before the move to state 201.
		if(this.backPressed) {
			this.backPressed = false;
			setView(null);
     		com.taltavik.bikeboy.GameManager.handleViewTransition(201);	
		}
		else{
			// The overlay is updated every frame, whether or not a view is open.
			if(overlay!=null){
				overlay.updateScreen();	
			}
			if(currentView!=null){
				// initScreen is called on the open view every frame, not only when it opens.
				currentView.initScreen();
				
				// This runs only while a purchase slide is in progress inside characterView. The
				// value passed to moveBy grows every frame: 0, 8, 16, ... for most panels and 0,
				// 7, 14, ... for the last two.
				if(scrolling && isTransitioning && currentView == characterView ){
					// Only the first flag set in this chain moves a panel. buyingParachute moves
					// starPackPanel, and buyingStars moves parachutePanel.
					if(this.buyingCharacter){
						CharacterView.characterPanel.moveBy(slideOffset, 0);
						this.slideOffset += 8;
					}
					else if(this.buyingPower){
						CharacterView.powerPanel.moveBy(slideOffset, 0);
						this.slideOffset += 8;	
					}
					else if(this.buyingHat){
						CharacterView.hatPanel.moveBy(slideOffset, 0);
						this.slideOffset += 8;
						
					}
					else if(this.buyingUtility){
						CharacterView.utilityPanel.moveBy(slideOffset, 0);
						this.slideOffset += 8;
					}
					else if(this.buyingParachute){
						CharacterView.starPackPanel.moveBy(slideOffset, 0);
						this.slideOffset += 7;
					}else if (this.buyingStars){
						CharacterView.parachutePanel.moveBy(slideOffset, 0);
						this.slideOffset += 7;
					}

					// The slide ends when any panel, not only the moving one, reaches its limit.
					// The limit is the full screen width for the character and power panels. It is
					// the width less 100, 150, 250 or 205 for the hat, utility, star pack and
					// parachute panels. On a 1280-wide screen, for example, the star pack panel
					// stops at 1030.
					if(CharacterView.characterPanel.getLeft() >= GameManager.screenWidth ||
							CharacterView.powerPanel.getLeft() >= GameManager.screenWidth ||
							CharacterView.hatPanel.getLeft() >= GameManager.screenWidth - 100 ||
							CharacterView.utilityPanel.getLeft() >= GameManager.screenWidth - 150 ||
							CharacterView.starPackPanel.getLeft() >= GameManager.screenWidth - 250 ||
							CharacterView.parachutePanel.getLeft() >= GameManager.screenWidth - 205	) {
						isTransitioning = false;
						scrolling = false;
						buyingCharacter = false;
						buyingPower = false;
						buyingHat = false;
						buyingUtility = false;
						buyingParachute = false;
						buyingStars = false;
						// Game mode 601 leaves for state 204 at once. Mode 602 marks preloading
						// done and restarts the game. In every mode the frame ends after this
						// block.
						if(ViewGamePlay.gameMode == 601) {
							com.taltavik.bikeboy.GameManager.handleViewTransition(204);
							return;
						}
						if(ViewGamePlay.gameMode == 602){
							com.taltavik.bikeboy.GameManager.preloadDone = true ; 
							MainMenuView.restartGame();
						}
						return;
					}
				}
			}else{
				// The shop skeleton animates only while no view is open.
				shopSprite.update();
				
				// scroll the shop while a slide button is held
				if(DeviceInfo.hasTouch) {
					// Holding a slide button scrolls 10 per frame through pointerDragged. The
					// scroller's own selectedIndex is passed as the id, so the ownership check
					// there always passes, even with the value 9999.
					if(leftSlidePressed) {
						scrollOffset += 10;
						pointerDragged(scroller.selectedIndex, scrollOffset, 0);
					} else if(rightSlidePressed) {
						scrollOffset -= 10;
						pointerDragged(scroller.selectedIndex, scrollOffset, 0);
					}
				}
				
				// The cards update only while the shop itself is shown.
				for(MenuItem item : menuItems) {
					item.update();
				}
			}
			// While no pointer owns the scroller, clampScroll runs every frame with a factor of
			// 0.1, even when a view is open.
			if(scroller.selectedIndex == 9999 && menuItems!=null){
				scroller.clampScroll(menuItems, 0.1f);
			}
		}
	}

	/**
	 * This method is empty; all drawing happens in renderOverlay.
	 */
	@Override
	public void render(PolygonSpriteBatch gl) {

	}
	@Override
	public void renderOverlay(PolygonSpriteBatch gl) {		
		// The draw order sets the layering: background and back button first, then the open view
		// or the shop, then any overlay, then the star count and slide buttons on top.
		Bitmap.draw( gl, backgroundImage, 0, 0 );
		backButton.draw(gl);
		if(currentView!=null){
			currentView.render3(gl);
			// During a purchase slide the six icons are drawn over the view, so all six static
			// icons must be set before isTransitioning becomes true.
			if(isTransitioning){
				SkeletonActor.draw(gl, utilityIcon.skeleton);
				SkeletonActor.draw(gl, hatIcon.skeleton);
				SkeletonActor.draw(gl, powerIcon.skeleton);
				SkeletonActor.draw(gl, characterIcon.skeleton);
				SkeletonActor.draw(gl, launchIcon.skeleton);
				SkeletonActor.draw(gl, lifeIcon.skeleton);
			}
		}else{
			SkeletonActor.draw(gl,shopSprite.skeleton);
			for(MenuItem item : menuItems) {
				item.render(gl);
			}
		}
		if(overlay!=null){
			overlay.draw(gl);
		}
		
		// Fruit Plus button
		if(!isTransitioning){
			fruitPlusButton.draw(gl);
			
		   StarCounter.drawCount(gl, storeFont, null, 0.80f, 1.3f); 
		}
		
		if(DeviceInfo.hasTouch) {
			leftSlideButton.draw(gl);
			rightSlideButton.draw(gl);
		}
		
	}

	    
    // **************************************************************************
    // **************************************************************************
    // INPUT LOOP
    // **************************************************************************
    // **************************************************************************
	@Override
	public void keyPressed(int i) { }
	@Override
	public void keyReleased(int i) { }
	@Override
	public void pointerPressed(int id, int x, int y) {
		// A press on a slide button sets its held flag and pressed frame, then still falls through
		// to the routing below.
		if(DeviceInfo.hasTouch) {
			if(leftSlideButton.contains(x, y)) {
				leftSlidePressed = true;
				leftSlideButton.pressed = 1;
			} else if(rightSlideButton.contains(x, y)) {
				rightSlidePressed = true;
				rightSlideButton.pressed = 1;
			}
		}
		// A press goes to the overlay first, else to the open view. With neither, it starts a shop
		// scroll, but only if no other pointer owns the scroller.
		if(overlay!=null){
			overlay.touchDown(id, x, y);
		}
		else if(currentView!=null){
			currentView.onTouchDown(id, x, y);
		}
		else if (scroller.selectedIndex == 9999)
		{
			scroller.selectedIndex = id;
			// On devices without touch, the press x is stored in scroller.lastDragY.
			if(!DeviceInfo.hasTouch) scroller.lastDragY = x;
			// totalScroll is zeroed so the tap test in pointerReleased measures only this drag.
			scroller.totalScroll = 0;
		}
	}
	@Override
	public void pointerReleased(int id, int x, int y) {
		// A release that ends a scroll of more than 10 is no tap on the items.
		boolean scrolled = scroller.selectedIndex == id && scroller.totalScroll > 10;
		// On touch devices, a release while a slide button is held only clears both slide flags
		// and frames; no card gets a tap.
		if(DeviceInfo.hasTouch) {
			if(!leftSlidePressed && !rightSlidePressed) {
				for(MenuItem item : menuItems) {
					if(!scrolled) item.handleTouch(x, y);
				}
			} else {
				leftSlidePressed = false;
				leftSlideButton.pressed = 0;
				rightSlidePressed = false;
				rightSlideButton.pressed = 0;
			}
		} else {
			for(MenuItem item : menuItems) {
				if(!scrolled) item.handleTouch(x, y);
			}
		}
		// Freeing the scroller restores the 9999 sentinel. If it moved more than 10 before
		// release, the release is treated as a scroll, and the back and fruit-plus handling below
		// is skipped, as the item taps above were.
		if(scroller.selectedIndex == id){
			scroller.selectedIndex = 9999;
			if(scroller.totalScroll>10) return;		// we do not want to process item actions if scroller scrolled item.
		}
		// The overlay gets touchUp and the open view gets onTouchDragged. Only when neither exists
		// do the back and fruit-plus buttons react.
		if(overlay!=null){
			overlay.touchUp(id, x, y);
		}
		else if(currentView!=null){
			currentView.onTouchDragged(id, x, y);
		}
		else 
		{
			if ( backButton.contains( x, y ) ) 
			{
				// The stars are saved before backPressed is raised, and update performs the exit
				// on the next frame.
				StarCounter.saveStars();
				com.taltavik.bikeboy.GameManager.playClickSound();
	     		backPressed = true;
	        }
			else if( fruitPlusButton.contains(x, y)){
				com.taltavik.bikeboy.GameManager.playClickSound();
				// Opens the star pack view. That view is null in test mode, where this button is
				// hidden.
				setView(starPackView);
				
			}
			
		}
	}
	@Override
	public void pointerDragged(int id, int x, int y) {
		// On touch devices a drag is acted on only while a slide button is held, so shop scrolling
		// there comes from the slide buttons. Elsewhere every drag is routed. Both branches route
		// the same way: the overlay's touchDragged, else the open view's onTouchUp, else
		// handleScroll for the owning pointer.
		if(DeviceInfo.hasTouch) {
			if(leftSlidePressed || rightSlidePressed) {
				if(overlay!=null){
					overlay.touchDragged(id, x, y);
				}
				else if(currentView!=null){
					currentView.onTouchUp(id, x, y);
				}
				else {
					if(scroller.selectedIndex == id)scroller.handleScroll(x, y, menuItems);
				}
			}
		} else {
			if(overlay!=null){
				overlay.touchDragged(id, x, y);
			}
			else if(currentView!=null){
				currentView.onTouchUp(id, x, y);
			}
			else {
				if(scroller.selectedIndex == id)scroller.handleScroll(x, y, menuItems);
			}
		}
	}

	 
    // **************************************************************************
    // **************************************************************************
    // STATE
    // **************************************************************************
    // **************************************************************************
	@Override
	public void onEnter() {
		// On entry with no overlay, the open view is refreshed through its update.
		if(overlay==null){
			if(currentView!=null) {
				currentView.update();
			}
		}
		
	}
	@Override
	public void handleSwipe(int state, int choice) {
		
	}
	@Override
	public void onPause() {
		
	}
	@Override
	public void onResume() {
		
	}
	@Override
	public void onExit() {
		// Clearing these statics releases the shared atlases and skeleton data.
		// loadPaletteSkeleton and loadShopSkeleton reload on the next construction because they
		// test for null.
		PopUpScreen.atlas = null;
		PopUpScreen.skeletonData = null;
		ProductCard.atlas = null;
		ProductCard.skeletonData = null;
		com.taltavik.bikeboy.Assets.levelStarsAtlas = null;
		com.taltavik.bikeboy.Assets.levelStarsSkeletonData = null;
		backgroundImage = null;
		storeAtlas = null;
		shopSkeleton = null;
		paletteAtlas = null;
		paletteSkeleton = null;
		// Each view is paused before its reference is dropped. currentView can be paused twice,
		// since it is also one of the named views.
		if(currentView!=null) currentView.pause();
		if(characterView!=null) characterView.pause();
		if(powerView!=null) powerView.pause();
		if(spareView!=null) spareView.pause();
		if(hatView!=null) hatView.pause();
		if(utilityView!=null) utilityView.pause();
		if(starPackView!=null) starPackView.pause();
		starPackView = null;
		utilityView = null;
		hatView = null;
		spareView = null;
		powerView = null;
		characterView = null;
		currentView = null;
		backButton = null;
		blockStarImage = null;
		// With instance null, setOverlay does nothing until a new screen is built.
		StoreScreen.instance = null;
		lifeIcon = null;
		launchIcon = null;
		characterIcon = null;
		powerIcon = null;
		hatIcon = null;
		utilityIcon = null;
		ItemPurchaseScreen.atlas = null;
		ItemPurchaseScreen.skeletonData = null;
		ItemConfirmScreen.atlas = null;
		ItemConfirmScreen.skeletonData = null;
		// The purchase flags are cleared so that no slide resumes on the next entry, nor the
		// rider picker's transition in a plain store visit.
		isTransitioning = false;
		scrolling = false;
		buyingStars = false;
		buyingParachute = false;
		buyingUtility = false;
		buyingHat = false;
		buyingPower = false;
		buyingCharacter = false;
	}
	@Override
	public void onStringReceived(String s) {}
	@Override
	public void onStringSent(String s) {}
	@Override
	public boolean onButtonPressed(Button2 button) {
		Log.logGame("Clicked " + button.toString());
		switch(button.getId()) {
			case -6:
				setView(starPackView);
				break;
			case -5:
				setView(utilityView);
				break;
			case -4:
				setView(hatView);
				break;
			case -3:
				setView(spareView);
				break;
			case -2:
				setView(powerView);
				break;
			case -1:
				setView(characterView);
				break;
			default:
				break;
		}
		return true;
	}
	@Override
	public boolean onButtonReleased(Button2 button) { return false; }
	@Override
	public void onUserSelection(int state, int choice) {
		// Selection state 2 with choice 0 opens the star pack view, but only when no overlay is
		// showing.
		if(overlay==null && state == 2 && choice==0) {
			setView(starPackView);
		}
	 }
	
	
    /**
     * Installs an overlay, or removes it when given null; the overlay gets input first. It does
     * nothing when no screen instance exists.
     */
    public static void setOverlay(StateScreen screen) {
		if(instance!=null){
			instance.overlay = screen;
		}
	}

	/**
	 * The view being left gets onEnter, and the view being shown gets onExit. With null the shop
	 * returns and resetItems runs through instance, so instance must be set. Passing the already
	 * open view gives it both calls.
	 */
	public static void setView(PopUpScreen src) {
		if(currentView!=null) {
			currentView.onEnter();
		}

		if(src!=null) {
			src.onExit();
		}else {
			instance.resetItems();
		}
		currentView = src;
    }

	/**
	 * Sets every category card back to state 0 and updates each one immediately.
	 */
	public void resetItems() {
		for(MenuItem item:menuItems){
			item.setState(0);
			item.update();
		}
	}

	
	
}
