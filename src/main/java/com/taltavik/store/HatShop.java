/*
 * Shows six hat product cards placed on the bones of a hat-screen Spine skeleton, each card
 * carrying its own copy of the player skeleton wearing a different hat attachment. The constructor
 * loads only the background skeleton; loadAssets, which onExit calls, finds the bones, builds the
 * cap skeletons from the current skin and then creates and lays out the cards. Each frame,
 * initScreen moves the list while a slide button is held, updates the cards and clamps the scroll
 * while no pointer is tracked. The touch handlers share selectedIndex (9999 means no pointer),
 * lastDragY and totalScroll with the PopUpScreen base, and share the slide flags with
 * StoreScreen's static fields. After pause clears the cards and bones, loadAssets has to run again
 * before the screen is updated or drawn.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.bikeboy.GameConstants;
import com.taltavik.bikeboy.GameManager;
import com.taltavik.bikeboy.Player;
import com.taltavik.gameplay.Button2;
import com.taltavik.gameplay.DeviceInfo;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameState;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.InputHandler;
import com.taltavik.platform.SkeletonActor;

public class HatShop extends PopUpScreen implements InputHandler
{
    /**
     * Loaded once by loadAtlas, whose null check makes repeat calls do nothing; hatSkeleton is
     * built from both.
     */
    TextureAtlas hatAtlas;
    SkeletonData hatSkeletonData;
    ProductCard[] hatItems;

    /**
     * Filled by findBones and read in createItems, where each bone gives one card's position.
     */
    Bone hat1Bone, hat2Bone, hat3Bone, hat4Bone, hat5Bone, hat6Bone;
    Bone hat7Bone, hat8Bone, hat9Bone, hat10Bone;
    /**
     * Each actor is built from the same skin atlas and data and differs only in the hat attachment
     * set in createCapSkeletons; createItems hands one to each card.
     */
    private SkeletonActor yellowCapSkeleton, blackCapSkeleton, noCapSkeleton, violetCapSkeleton, redCapSkeleton, greenCapSkeleton;
    private TextureAtlas playerSkinAtlas;
    private SkeletonData playerSkinData;

    /**
     * Rate passed to clampScroll on every frame in which no pointer is tracked.
     */
    private final float animationSpeed = 0.1f;
    SkeletonActor hatSkeleton;


    public HatShop(int id, GameState controller)
    {
        super(id, controller);
        loadAtlas();
        // The skeleton is centred on the screen, so createItems adds its position to each bone's
        // local offset.
        hatSkeleton = new SkeletonActor(this, hatAtlas, hatSkeletonData);

        hatSkeleton.skeleton.setPosition(com.taltavik.gameplay.GameManager.screenWidth / 2, com.taltavik.gameplay.GameManager.screenHeight / 2);
    }

    private void loadAtlas()
    {
        if (hatAtlas == null)
        {
            hatAtlas = Bitmap.loadTextureAtlas("Images/GUI/storeScreen/hats/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(hatAtlas);
            // Scale 1 reads the skeleton at its exported size, so bone offsets are used as they
            // are.
            json.setScale(1);

            hatSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/hats/skeleton" + ".json"));
        }
    }

    private void findBones()
    {
        // Spine's findBone returns null for an unknown name, and createItems dereferences each of
        // these, so the skeleton needs bones hat1 to hat6.
        hat1Bone = hatSkeleton.skeleton.findBone("hat1");
        hat2Bone = hatSkeleton.skeleton.findBone("hat2");
        hat3Bone = hatSkeleton.skeleton.findBone("hat3");
        hat4Bone = hatSkeleton.skeleton.findBone("hat4");
        hat5Bone = hatSkeleton.skeleton.findBone("hat5");
        hat6Bone = hatSkeleton.skeleton.findBone("hat6");
    }

    private void createItems()
    {
        String [] products = {"coming", "default", "going", null};

        // Card position is bone X plus skeleton X, and skeleton Y minus bone Y; with the skeleton
        // at (400, 240) and a bone at (-150, 60), the card lands at (250, 180). animSpawnSinging
        // becomes the looping animation of the cap skeleton.
        ProductCard product1 = ProductCard.createWithSkeleton(10, hat1Bone.getX() + hatSkeleton.skeleton.getX(), -hat1Bone.getY() + hatSkeleton.skeleton.getY(), this, noCapSkeleton, GameConstants. animSpawnSinging, new String[]{"B-cap"}, "B-cap");
        ProductCard product2 = ProductCard.createWithSkeleton(27, hat2Bone.getX() + hatSkeleton.skeleton.getX(), -hat2Bone.getY() + hatSkeleton.skeleton.getY(), this, violetCapSkeleton, GameConstants.animSpawnSinging, new String[]{"Buy Pink-Mass Cap."}, "Pink-Mass");
        ProductCard product3 = ProductCard.createWithSkeleton(29, hat3Bone.getX() + hatSkeleton.skeleton.getX(), -hat3Bone.getY() + hatSkeleton.skeleton.getY(), this, redCapSkeleton , GameConstants. animSpawnSinging, new String[]{StoreManager.getItemDescription(29)} , "Helmet");
        ProductCard product4 = ProductCard.createWithSkeleton(30, hat4Bone.getX() + hatSkeleton.skeleton.getX(), -hat4Bone.getY() + hatSkeleton.skeleton.getY(), this, greenCapSkeleton, GameConstants. animSpawnSinging, new String[]{StoreManager.getItemDescription(30)} , "Wind-Sheild");
        ProductCard product5 = ProductCard.createWithSkeleton(31, hat5Bone.getX() + hatSkeleton.skeleton.getX(), -hat5Bone.getY() + hatSkeleton.skeleton.getY(), this, yellowCapSkeleton, GameConstants. animSpawnSinging, new String[]{"Buy Beanie Cap."}, "Beanie");
        ProductCard product6 = ProductCard.createWithSkeleton(32, hat6Bone.getX() + hatSkeleton.skeleton.getX(), -hat6Bone.getY() + hatSkeleton.skeleton.getY(), this, blackCapSkeleton, GameConstants. animSpawnSinging, new String[]{"Buy Spiky Cap."}, "Spiky");

        // The order matters to update(), which checks only the first card's state.
        hatItems = new ProductCard[]{product1, product2, product3, product4, product5, product6};

        product1.animationName = "glide1";
        product2.animationName = "glide2";
        product3.animationName = "glide3";
        product4.animationName = "glide4";
        product5.animationName = "glide5";

        positionItems(hatItems);
    }

    public void loadAssets()
    {
        // createItems reads the bones and the cap skeletons, so findBones and createCapSkeletons
        // must run before it.
        findBones();
        createCapSkeletons();
        createItems();
        // 9999 marks that no pointer is tracked, which lets initScreen clamp and onTouchDown claim
        // the next pointer.
        selectedIndex = 9999;
    }

    /**
     * Loads a fresh atlas for the skin on every call and releases the one loaded before, which
     * only the cards of the previous opening drew. The skeleton JSON is the same for all skins
     * and is scaled to 0.15.
     */
    public void loadSkin(Player.Skin skin)
    {
        if (playerSkinAtlas != null)
            playerSkinAtlas.dispose();
        playerSkinAtlas = Bitmap.loadTextureAtlas(Player.getAtlasPath(skin));
        SkeletonJson json = new SkeletonJson(playerSkinAtlas);
        json.setScale(0.15f);
        playerSkinData = json.readSkeletonData(Gdx.files.internal("CycleBoy/skeleton.json"));
    }

    private void createCapSkeletons()
    {
        // The skin is loaded before the six actors because each one is built from playerSkinAtlas
        // and playerSkinData as they stand after this call.
        loadSkin(GameManager.getCurrentSkin());

        noCapSkeleton = new SkeletonActor(null, playerSkinAtlas, playerSkinData);
        // The hat is set on each actor's own skeleton, so the six cards can show six different
        // caps.
        Player.setHatAttachment(noCapSkeleton.skeleton,Player.HatSkin.NO_CAP);

        violetCapSkeleton = new SkeletonActor(null, playerSkinAtlas, playerSkinData);
        Player.setHatAttachment(violetCapSkeleton.skeleton,Player.HatSkin.VOILET);

        redCapSkeleton = new SkeletonActor(null, playerSkinAtlas, playerSkinData);
        Player.setHatAttachment(redCapSkeleton.skeleton, Player.HatSkin.RED);

        greenCapSkeleton = new SkeletonActor(null, playerSkinAtlas, playerSkinData);
        Player.setHatAttachment(greenCapSkeleton.skeleton, Player.HatSkin.GREEN);

        yellowCapSkeleton = new SkeletonActor(null, playerSkinAtlas, playerSkinData);
        Player.setHatAttachment(yellowCapSkeleton.skeleton, Player.HatSkin.YELLOW);

        blackCapSkeleton = new SkeletonActor(null, playerSkinAtlas, playerSkinData);
        Player.setHatAttachment(blackCapSkeleton.skeleton, Player.HatSkin.BLACK);

    }

    @Override
    protected void initScreen()
    {
        // On touch devices, held slide buttons move the list on every frame through scrollItems.
        if (DeviceInfo.hasTouch)
        {
            scrollItems();
        }

        for (ProductCard item : hatItems)
        {
            item.update();
        }

        // The clamp runs only while no pointer is tracked.
        if (selectedIndex == 9999)
        {
            clampScroll(hatItems, animationSpeed);
        }
    }

    @Override
    protected void renderContent(PolygonSpriteBatch polyBatch)
    {
        // The background skeleton is drawn first so the cards appear on top of it.
        SkeletonActor.draw(polyBatch, hatSkeleton.skeleton);

        for (ProductCard item : hatItems)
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
        // Rebuilds the bones, cap skeletons and cards, so the cards pick up the current skin and
        // fresh store data each time the view is left.
        loadAssets();
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y)
    {
        if (DeviceInfo.hasTouch)
        {
            // Pressing a slide button sets StoreScreen's shared flag and the button's pressed
            // value; scrollItems reads the flag on every frame, and onTouchDragged clears it.
            if (StoreScreen.leftSlideButton.contains(x, y))
            {
                StoreScreen.leftSlidePressed = true;
                StoreScreen.leftSlideButton.pressed = 1;
            }
            else if (StoreScreen.rightSlideButton.contains(x, y))
            {
                StoreScreen.rightSlidePressed = true;
                StoreScreen.rightSlideButton.pressed = 1;
            }
        }

        // Only the first pointer is tracked; totalScroll starts again at 0 so the release can tell
        // a tap from a scroll.
        if (selectedIndex == 9999)
        {
            selectedIndex = pointerId;
            if (!DeviceInfo.hasTouch)
            {
                // Without touch, the x coordinate, not y, is stored as the drag start.
                lastDragY = x;
            }
            totalScroll = 0;
        }
    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y)
    {
        //selected item no longer being dragged
        if (selectedIndex == pointerId)
        {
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

        // The plus button opens the star-pack view and plays a click, except in test mode.
        if(StoreScreen.fruitPlusButton.contains(x, y) && !GameManager.testMode)
        {
            GameManager.playClickSound();
            StoreScreen.setView(StoreScreen.starPackView);
        }

        // On touch devices, a release over a slide button only clears that button's flag; only a
        // release elsewhere reaches the cards.
        if (DeviceInfo.hasTouch)
        {
            if (StoreScreen.leftSlideButton.contains(x, y))
            {
                StoreScreen.leftSlidePressed = false;
                StoreScreen.leftSlideButton.pressed = 0;
            }
            else
            {
                if (StoreScreen.rightSlideButton.contains(x, y))
                {
                    StoreScreen.rightSlidePressed = false;
                    StoreScreen.rightSlideButton.pressed = 0;
                }
                else
                {
                    for (ProductCard item : hatItems)
                    {
                        // handleTouch puts a card into state 2 when the point lies in that card's
                        // bounding box.
                        item.handleTouch(x, y);
                    }
                }
            }
        }
        else
        {
            for (ProductCard item : hatItems)
            {
                item.handleTouch(x, y);
            }
        }
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y)
    {
        // On touch devices, scrolling happens only while a slide button is held; scrollItems comes
        // through here on every frame with scrollOffset as x. Without touch, any move of the
        // tracked pointer scrolls.
        if (DeviceInfo.hasTouch)
        {
            if (selectedIndex == pointerId)
            {
                if (StoreScreen.leftSlidePressed || StoreScreen.rightSlidePressed)
                {
                    handleScroll(x, y, hatItems);
                }
            }
        }
        else
        {
            if (selectedIndex == pointerId)
            {
                handleScroll(x, y, hatItems);
            }
        }
    }

    @Override
    public void update()
    {
        GameManager.playClickSound();
        // The first card's state stands for all of them; if it is not already 3, every card is set
        // to 3. The click sound plays either way.
        if (hatItems[0].getState() != 3)
        {
            for (ProductCard item : hatItems)
            {
                item.setState(3);
            }
        }
    }

    @Override
    public void update(float deltaTime)
    {

    }

    @Override
    public boolean onCollision(GameObject other)
    {
        return false;
    }

    @Override
    public void onEvent(int evt)
    {

    }

    @Override
    public void onMessage(int evt, float data1, String data2) {

    }

    @Override
    public boolean onButtonPressed(Button2 backButton)
    {
        return true;
    }

    @Override
    public void pause()
    {
        // The null check lets pause run twice; afterwards initScreen, renderContent and dispose
        // need loadAssets to run again.
        if (hatItems != null)
        {
            for (ProductCard item : hatItems)
            {
                item.deallocate();
            }
        }
        hatItems = null;
        hat1Bone=hat2Bone=hat3Bone=hat4Bone=hat5Bone=hat6Bone=hat7Bone=hat8Bone=hat9Bone=hat10Bone=null;
    }

    @Override
    public void dispose()
    {
        // Rebuilds each card's labels from current store data rather than freeing anything;
        // hatItems has to be set.
        for (ProductCard item : hatItems)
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

    // moves the items while a slide button is held
    public void scrollItems()
    {
        if (StoreScreen.leftSlidePressed)
        {
            // Left adds 10 per frame and right subtracts 10; the new offset goes to onTouchUp as
            // x, like a drag to that point. For example, after three frames with left held, an
            // offset of 0 has become 30. Left wins when both are held.
            StoreScreen.scrollOffset += 10;
            onTouchUp(selectedIndex, StoreScreen.scrollOffset, 0);
        }
        else
        {
            if (StoreScreen.rightSlidePressed)
            {
                StoreScreen.scrollOffset -= 10;
                onTouchUp(selectedIndex, StoreScreen.scrollOffset, 0);
            }
        }
    }

}
