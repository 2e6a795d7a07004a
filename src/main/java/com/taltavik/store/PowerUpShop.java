/*
 * Shows three power-up cards placed on named bones of a power-up screen skeleton, each drawing a
 * PNG icon. The constructor loads the skeleton and icons; loadAssets, called from onExit, finds
 * the bones and creates the cards, so it must run before initScreen or renderContent. Each frame,
 * initScreen advances the skeleton and cards and clamps the scroll while no pointer is tracked
 * (selectedIndex 9999). onTouchDown tracks the first pointer, onTouchUp scrolls with it, and
 * onTouchDragged works as the release, passing a tap that has not scrolled more than 10 to the
 * back button, the star-pack button and every card. pause only drops references to the skeleton,
 * the cards and most icons.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.bikeboy.GameManager;
import com.taltavik.gameplay.Button2;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameState;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.InputHandler;
import com.taltavik.platform.SkeletonActor;

public class PowerUpShop extends PopUpScreen implements InputHandler{
    TextureAtlas powerUpAtlas;
    SkeletonData powerUpSkeletonData;
    SkeletonActor powerUpSkeleton;
    ProductCard[] powerUpItems;

    /**
     * Looked up by exact name in findBones; createItems positions its cards on the air-resistance,
     * checkpoint-stars and double-jump bones.
     */
    Bone airResistanceBone;
    Bone magnetDurationBone;
    Bone checkpointStarsBone;
    private Bone doubleJumpBone;

    Bitmap stuntIcon;
    Bitmap  spareIcon1;
    Bitmap  parachuteIcon;
    Bitmap  spareIcon2;
    Bitmap  spareIcon3;
    Bitmap  checkpointHealthIcon;
    Bitmap  spareIcon4;
    Bitmap  spareIcon5;
    Bitmap  spareIcon6;
    Bitmap  doubleJumpIcon;



    public PowerUpShop( int id , GameState controller )
    {
        super(id, controller);
        loadAtlas();
        loadIcons();
        // The icons are loaded before this so createItems can pass them to the cards; the skeleton
        // is centred on the screen.
        powerUpSkeleton = new SkeletonActor(this, powerUpAtlas, powerUpSkeletonData);

        powerUpSkeleton.skeleton.setPosition(com.taltavik.gameplay.GameManager.screenWidth / 2, com.taltavik.gameplay.GameManager.screenHeight / 2);
    }

    private void loadIcons()
    {
        parachuteIcon  = new Bitmap("Images/GUI/products/powerUp/parachute.png");
        checkpointHealthIcon = new Bitmap("Images/GUI/products/powerUp/checkpointHealth.png");
        doubleJumpIcon = new Bitmap("Images/GUI/products/powerUp/doubleJump.png");

    }

    private void loadAtlas()
    {
        if (powerUpAtlas == null)
        {
            powerUpAtlas = Bitmap.loadTextureAtlas("Images/GUI/storeScreen/powerUps/skeleton" +".atlas");
            SkeletonJson json = new SkeletonJson(powerUpAtlas);
            // Scale 1 keeps the bone offsets at their exported size, which createItems adds to the
            // skeleton position.
            json.setScale(1);

            powerUpSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/powerUps/skeleton" + ".json"));
        }
    }

    public void loadAssets()
    {
        findBones();
        createItems();
        selectedIndex = 9999;
    }

    private void createItems()
    {
        String [] products = {"coming", "default", "going", null};

        // Card position is bone X plus skeleton X, and skeleton Y minus bone Y. The cards pick
        // their text by store level plus one, clamped to the last entry; the checkpoint card at
        // store level 1 shows its third text, "Receive 50 stars...".
        ProductCard product1 = ProductCard.create(4,          airResistanceBone.getX() + powerUpSkeleton.skeleton.getX()   , -airResistanceBone.getY() + powerUpSkeleton.skeleton.getY() , this, parachuteIcon,new String[]{"time to stay in air." , "time to stay in air."} , "STUNT TIME");
        ProductCard product2 = ProductCard.create(9,             checkpointStarsBone.getX() + powerUpSkeleton.skeleton.getX() , -checkpointStarsBone.getY() + powerUpSkeleton.skeleton.getY(),this, checkpointHealthIcon ,new String[]{"Receive 10 stars everytime you reach checkpoint.", "Receive 20 stars everytime you reach checkpoint.", "Receive 50 stars everytime you reach checkpoint.", "Receive 100 stars everytime you reach checkpoint."},  "CHKPT HEALTH ");
        ProductCard product3 = ProductCard.create(16,                 doubleJumpBone.getX() + powerUpSkeleton.skeleton.getX(), -doubleJumpBone.getY() + powerUpSkeleton.skeleton.getY(), this, doubleJumpIcon, new String[]{"Allows you to jump twice."} , "Double Jump");

        // The order matters to update(), which checks only the first card's state.
        powerUpItems = new ProductCard[]{product1, product2, product3};

        product1.animationName = "inAirResistance";
        product2.animationName = "checkpointStars";
        product3.animationName = "doubleJump";

        positionItems(powerUpItems);
    }

    private void findBones()
    {
        // Spine's findBone returns null for a name not in the skeleton, and createItems
        // dereferences three of these bones.
        airResistanceBone = powerUpSkeleton.skeleton.findBone("inAirResistance");
        magnetDurationBone = powerUpSkeleton.skeleton.findBone("MagnetDuration");
        checkpointStarsBone = powerUpSkeleton.skeleton.findBone("CheckPointStars");
        doubleJumpBone = powerUpSkeleton.skeleton.findBone("doubleJump");
    }

    @Override
    protected void initScreen()
    {
        // Unlike the hat view, the background skeleton is advanced here on every frame too.
        powerUpSkeleton.update();
        for (ProductCard item : powerUpItems)
        {
            item.update();
        }

        if (selectedIndex == 9999)
        {
            clampScroll(powerUpItems, 0.1f);
        }
    }

    @Override
    protected void renderContent(PolygonSpriteBatch polyBatch)
    {
        SkeletonActor.draw(polyBatch, powerUpSkeleton.skeleton);

        for (ProductCard item : powerUpItems)
        {
            item.render(polyBatch);
        }
    }

    @Override
    public void onEnter()
    {

    }

    @Override
    public void onExit()
    {

        loadAssets();
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y)
    {
        if (selectedIndex == 9999)
        {
            selectedIndex = pointerId;
            // x is stored as the drag start on both touch and non-touch devices.
            lastDragY = x;
            totalScroll = 0;
        }
    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y)
    {
        // The release of the tracked pointer: after a scroll of more than 10 in total, it returns
        // before any button or card sees the tap.
        if (selectedIndex == pointerId)
        {
            //deselect
            selectedIndex = 9999;

            if (totalScroll > 10)
            {
                return;
            }
        }
        // Touching the back button closes every card through update().
        if(StoreScreen.backButton.contains(x,y) )
        {
            update();
        }

        // Opens the star-pack view with a click, except in test mode.
        if(StoreScreen.fruitPlusButton.contains(x, y) && !GameManager.testMode)
        {
            GameManager.playClickSound();
            StoreScreen.setView(StoreScreen.starPackView);
        }
        // Every card tests the point; this view has no slide buttons.
        for (ProductCard item : powerUpItems)
        {
            item.handleTouch(x, y);
        }
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y)
    {
        if (selectedIndex == pointerId)
        {
            // Only the tracked pointer scrolls the list.
            handleScroll(x, y, powerUpItems);
        }
    }

    @Override
    public void update()
    {
        GameManager.playClickSound();
        // If the first card is not already in state 3, every card is set to 3; the click plays
        // either way.
        if (powerUpItems[0].getState() != 3)
        {
            for (ProductCard item : powerUpItems)
            {
                item.setState(3);
            }
        }
    }

    @Override
    public void update(float deltaTime){



    }

    @Override
    public boolean onCollision(GameObject other)
    {
        return false;
    }

    @Override
    public void onEvent(int evt){

    }

    @Override
    public void onMessage(int evt, float data1, String data2) {
    }

    @Override
    public boolean onButtonPressed(Button2 backButton)
    {
        return false;
    }

    @Override
    public void pause()
    {
        // Only drops references; nothing is disposed here, and doubleJumpIcon and the bones stay
        // set.
        powerUpSkeleton = null;
        powerUpItems = null;

        stuntIcon = null;
        spareIcon1 = null;
        parachuteIcon = null;
        spareIcon2 = null;
        spareIcon3 = null;
        checkpointHealthIcon = null;
        spareIcon4 = null;
        spareIcon5 = null;
        spareIcon6 = null;
    }

    @Override
    public void dispose()
    {
        // Rebuilds each card's labels from current store data; powerUpItems has to be set.
        for (ProductCard item : powerUpItems)
        {
            item.refreshLabels();
        }
    }

    @Override
    public boolean onButtonReleased(Button2 backButton)
    {
        // Releasing back clears the store's pop-up view.
        StoreScreen.setView((PopUpScreen)null);
        return false;
    }

    @Override
    public void render(PolygonSpriteBatch polyBatch) {

    }
}
