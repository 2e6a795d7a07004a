/*
 * Shows a pop-up view of the store that places product cards at the bones of a Spine skeleton and
 * lets the player scroll through and tap them. The constructor loads the atlas, the skeleton data,
 * the icons and a SkeletonActor centred on screen. loadAssets, reached through onExit, then reads
 * the bones and builds the cards. initScreen advances slide-button scrolling, updates the cards
 * and clamps the scroll when no pointer is held. The touch handlers use selectedIndex and
 * totalScroll to tell a scroll from a tap, and they share StoreScreen's static slide flags and
 * scrollOffset.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gameplay.Button2;
import com.taltavik.gameplay.DeviceInfo;
import com.taltavik.gameplay.GameManager;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.GameState;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.InputHandler;
import com.taltavik.platform.SkeletonActor;

public class UtilitiesStoreScreen extends PopUpScreen implements InputHandler {
    /**
     * One icon per product card, handed to ProductCard.create in createPowerUps; pause sets all of
     * them to null.
     */
    Bitmap fiveUpIcon,checkpt1Icon,checkpt2Icon,checkpt5Icon,doubleStarIcon,removeAdsIcon,unlimitedLivesIcon,megaSaleIcon,  starredTrophyIcon, secondChanceIcon;
    TextureAtlas utilitiesAtlas;

    /**
     * Parsed from the utilities JSON in loadSkeleton and passed to the SkeletonActor together with
     * the atlas.
     */
    SkeletonData utilitiesSkeletonData;
    /**
     * Filled by loadBones. Each bone's position fixes where a card sits, and in test mode several
     * cards use another product's bone.
     */
    Bone oneUpBone,twoUpBone,fiveUpBone, checkpt1Bone,checkpt2Bone,checkpt5Bone,doubleStarBone,removeAdsBone,unlimitedLivesBone,megaSaleBone, starredTrophyBone, secondChanceBone;
    Bitmap oneUpIcon,twoUpIcon;

    /**
     * Holds the cards in display order. It is null until loadAssets runs and again after pause,
     * and every loop over it needs it built.
     */
    ProductCard[] powerUps;


    /**
     * Holds the skeleton whose position, set in the constructor, is the origin that all card
     * positions are offset from.
     */
    SkeletonActor skeletonActor;

    public UtilitiesStoreScreen(int stateId, GameState p) {
        super(stateId, p);

        // The skeleton must load before the actor is built, because the actor reads utilitiesAtlas and
        // utilitiesSkeletonData.
        loadSkeleton();
        loadIcons();

        skeletonActor = new SkeletonActor(this, utilitiesAtlas, utilitiesSkeletonData);
        // Puts the skeleton at screen centre: on a 1280x720 screen the origin is (640, 360), and
        // card coordinates are measured from there.
        skeletonActor.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);

    }

    /**
     * Each path gives the icon of exactly one card; these load in the constructor, before any card
     * exists.
     */
    private void loadIcons() {
        oneUpIcon= new Bitmap("Images/GUI/products/Utilities/OneUp.png");
        twoUpIcon= new Bitmap("Images/GUI/products/Utilities/TwoUp.png");
        fiveUpIcon= new Bitmap("Images/GUI/products/Utilities/FiveUp.png");
        checkpt1Icon= new Bitmap("Images/GUI/products/Utilities/checkpt1.png");
        checkpt2Icon= new Bitmap("Images/GUI/products/Utilities/checkpt2.png");
        checkpt5Icon= new Bitmap("Images/GUI/products/Utilities/checkPt5.png");
        doubleStarIcon= new Bitmap("Images/GUI/products/Utilities/doubleStar.png");
        removeAdsIcon= new Bitmap("Images/GUI/products/Utilities/RemoveAds.png");
        unlimitedLivesIcon= new Bitmap("Images/GUI/products/Utilities/unlimitedLives.png");
        megaSaleIcon= new Bitmap("Images/GUI/products/Utilities/megaSale.png");
        starredTrophyIcon= new Bitmap("Images/GUI/products/Utilities/staredTrophy.png");
        secondChanceIcon= new Bitmap("Images/GUI/products/Utilities/secondChance.png");
    }

    private void loadSkeleton() {
        // Loads the atlas and skeleton data only when they are not yet loaded; pause leaves both
        // in place.
        if (utilitiesAtlas == null) {
            utilitiesAtlas = Bitmap.loadTextureAtlas("Images/GUI/storeScreen/utilities/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(utilitiesAtlas);
            // Scale 1 keeps bone coordinates in the JSON's own units, so they become card offsets
            // unchanged.
            json.setScale(1.0f);
            utilitiesSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/utilities/skeleton" + ".json"));
        }
    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {

    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void onEvent(int eventID) {

    }

    @Override
    public void onMessage(int id, float subId, String msg) {

    }

    private void loadBones() {
        // Skeleton.findBone returns null for a name the skeleton lacks, and createPowerUps
        // dereferences every bone, so each name here must match the JSON.
        oneUpBone = skeletonActor.skeleton.findBone("1Up");
        twoUpBone = skeletonActor.skeleton.findBone("2Up");
        fiveUpBone = skeletonActor.skeleton.findBone("5Up");
        checkpt1Bone = skeletonActor.skeleton.findBone("chkpt1");
        checkpt2Bone = skeletonActor.skeleton.findBone("chkpt2");
        checkpt5Bone = skeletonActor.skeleton.findBone("chkpt5");
        doubleStarBone = skeletonActor.skeleton.findBone("DoubleStars");
        removeAdsBone = skeletonActor.skeleton.findBone("removeAds");
        unlimitedLivesBone = skeletonActor.skeleton.findBone("unlimitedLives");
        megaSaleBone = skeletonActor.skeleton.findBone("MegaSale");
        starredTrophyBone= skeletonActor.skeleton.findBone("StarredTrophy");
        secondChanceBone= skeletonActor.skeleton.findBone("SecondChance");
    }

    /**
     * Each card's x is the bone x plus the skeleton x, and its y is the skeleton y minus the bone
     * y, which flips the bone's vertical axis. For example, a skeleton at (640, 360) and a bone at
     * (-200, 100) put the card at (440, 260). The first argument is the product id. Descriptions
     * come either from the arrays here or from StoreManager.getItemDescription for the same id.
     */
    private void createPowerUps() {
        String[] oneUpDescription = {"Gives you 1 additional Life, for next play."};
        String[] twoUpDescription = {"Gives you 2 additional Lives, for next play."};
        String[] fiveUpDescription = {"Gives you 5 additional Lives, for next play."};
        String[] checkpoint1Description = {"Allows you to place 1 checkpoint wherever needed."};
        String[] checkpoint2Description = {"Allows you to place 2 checkpoint wherever needed."};
        String[] checkpoint5Description = {"Allows you to place 5 checkpoint wherever needed."};
        String[] iceballDescription = {"Gives you 10 additional iceballs."};
        String[] boomerangDescription = {"Gives you 10 additional boomerangs."};
        String[] megaSaleDescription = {"Reduces cost of all store products by half."};
        String[] starredTrophyDescription = {"Gives you 50 stars for each trophy collected."};
        String[] bossRushDescription = {"Unlock Boss Rush mini game."};

        // Test mode builds the same products but puts Mega Sale, Starred Trophy, Second Chance and
        // the item-11 card on other products' bones. Its list holds ten cards and leaves out
        // DoubleStar and Remove Ad.
        if (com.taltavik.bikeboy.GameManager.testMode) {
            ProductCard oneUp = ProductCard.create(17, oneUpBone.getX() + skeletonActor.skeleton.getX(), -oneUpBone.getY() + skeletonActor.skeleton.getY(), this, oneUpIcon, oneUpDescription, "1up");
            ProductCard twoUp = ProductCard.create(18, twoUpBone.getX() + skeletonActor.skeleton.getX(), -twoUpBone.getY() + skeletonActor.skeleton.getY(), this, twoUpIcon, twoUpDescription, "2up");
            ProductCard fiveUp = ProductCard.create(19, fiveUpBone.getX() + skeletonActor.skeleton.getX(), -fiveUpBone.getY() + skeletonActor.skeleton.getY(), this, fiveUpIcon, fiveUpDescription, "5Up");
            ProductCard checkpt1 = ProductCard.create(26, checkpt1Bone.getX() + skeletonActor.skeleton.getX(), -checkpt1Bone.getY() + skeletonActor.skeleton.getY(), this, checkpt1Icon, checkpoint1Description, "Check Pt.1");
            ProductCard checkpt2 = ProductCard.create(20, checkpt2Bone.getX() + skeletonActor.skeleton.getX(), -checkpt2Bone.getY() + skeletonActor.skeleton.getY(), this, checkpt2Icon, checkpoint2Description, "Check Pt.2");
            ProductCard checkpt5 = ProductCard.create(22, checkpt5Bone.getX() + skeletonActor.skeleton.getX(), -checkpt5Bone.getY() + skeletonActor.skeleton.getY(), this, checkpt5Icon, checkpoint5Description, "Check Pt.5");
            ProductCard doubleStar = ProductCard.create(21, doubleStarBone.getX() + skeletonActor.skeleton.getX(), -doubleStarBone.getY() + skeletonActor.skeleton.getY(), this, doubleStarIcon, new String[]{StoreManager.getItemDescription(21)}, "DoubleStar");
            ProductCard removeAd = ProductCard.create(201, removeAdsBone.getX() + skeletonActor.skeleton.getX(), -removeAdsBone.getY() + skeletonActor.skeleton.getY(), this, removeAdsIcon, new String[]{StoreManager.getItemDescription(201)}, "Remove Ad");
            ProductCard megaSale = ProductCard.create(25, unlimitedLivesBone.getX() + skeletonActor.skeleton.getX(), -unlimitedLivesBone.getY() + skeletonActor.skeleton.getY(), this, megaSaleIcon, new String[]{StoreManager.getItemDescription(25)}, "Mega Sale");
            ProductCard starredTrophy = ProductCard.create(23, removeAdsBone.getX() + skeletonActor.skeleton.getX(), -removeAdsBone.getY() + skeletonActor.skeleton.getY(), this, starredTrophyIcon, starredTrophyDescription, "Stared Trophy");
            ProductCard secondChance = ProductCard.create(24, megaSaleBone.getX() + skeletonActor.skeleton.getX(), -megaSaleBone.getY() + skeletonActor.skeleton.getY(), this, secondChanceIcon, new String[]{StoreManager.getItemDescription(24)}, "Second Chance");
            // List order is the order in which cards are updated, rendered and given touches; the
            // trailing comma adds no element.
            powerUps = new ProductCard[]{oneUp, twoUp, fiveUp, checkpt1, checkpt2, checkpt5,ProductCard.create(11, doubleStarBone.getX() + skeletonActor.skeleton.getX(), -doubleStarBone.getY() + skeletonActor.skeleton.getY(), this, unlimitedLivesIcon, new String[]{StoreManager.getItemDescription(11)}, "` Lives"), megaSale, starredTrophy, secondChance,
            };
            // Keys are set after the list is built, and this still reaches the listed cards
            // because the list holds these same objects. checkpt1, secondChance and the item-11
            // card are given no key here.
            oneUp.productKey = "oneUp";
            twoUp.productKey = "twoUp";
            fiveUp.productKey = "fiveUp";
            checkpt2.productKey = "stone";
            checkpt5.productKey = "iceball";
            doubleStar.productKey = "boomrang";
            removeAd.productKey = "removeAd";
            megaSale.productKey = "halfcostStoreitem";
            starredTrophy.productKey = "tensecBonusLevel";
            positionItems(powerUps);
        } else {
            // Outside test mode, every card sits on its own product's bone.
            ProductCard oneUp = ProductCard.create(17, oneUpBone.getX() + skeletonActor.skeleton.getX(), -oneUpBone.getY() + skeletonActor.skeleton.getY(), this, oneUpIcon, oneUpDescription, "1up");
            ProductCard twoUp = ProductCard.create(18, twoUpBone.getX() + skeletonActor.skeleton.getX(), -twoUpBone.getY() + skeletonActor.skeleton.getY(), this, twoUpIcon, twoUpDescription, "2up");
            ProductCard fiveUp = ProductCard.create(19, fiveUpBone.getX() + skeletonActor.skeleton.getX(), -fiveUpBone.getY() + skeletonActor.skeleton.getY(), this, fiveUpIcon, fiveUpDescription, "5Up");
            ProductCard checkpt1 = ProductCard.create(26, checkpt1Bone.getX() + skeletonActor.skeleton.getX(), -checkpt1Bone.getY() + skeletonActor.skeleton.getY(), this, checkpt1Icon, checkpoint1Description, "Check Pt.1");
            ProductCard checkpt2 = ProductCard.create(20, checkpt2Bone.getX() + skeletonActor.skeleton.getX(), -checkpt2Bone.getY() + skeletonActor.skeleton.getY(), this, checkpt2Icon, checkpoint2Description, "Check Pt.2");
            ProductCard checkpt5 = ProductCard.create(22, checkpt5Bone.getX() + skeletonActor.skeleton.getX(), -checkpt5Bone.getY() + skeletonActor.skeleton.getY(), this, checkpt5Icon, checkpoint5Description, "Check Pt.5");
            ProductCard doubleStar = ProductCard.create(21, doubleStarBone.getX() + skeletonActor.skeleton.getX(), -doubleStarBone.getY() + skeletonActor.skeleton.getY(), this, doubleStarIcon, new String[]{StoreManager.getItemDescription(21)}, "DoubleStar");
            ProductCard removeAd = ProductCard.create(201, removeAdsBone.getX() + skeletonActor.skeleton.getX(), -removeAdsBone.getY() + skeletonActor.skeleton.getY(), this, removeAdsIcon, new String[]{StoreManager.getItemDescription(201)}, "Remove Ad");
            ProductCard megaSale = ProductCard.create(25, megaSaleBone.getX() + skeletonActor.skeleton.getX(), -megaSaleBone.getY() + skeletonActor.skeleton.getY(), this, megaSaleIcon, new String[]{StoreManager.getItemDescription(25)}, "Mega Sale");
            ProductCard starredTrophy = ProductCard.create(23, starredTrophyBone.getX() + skeletonActor.skeleton.getX(), -starredTrophyBone.getY() + skeletonActor.skeleton.getY(), this, starredTrophyIcon, starredTrophyDescription, "Stared Trophy");
            ProductCard secondChance = ProductCard.create(24, secondChanceBone.getX() + skeletonActor.skeleton.getX(), -secondChanceBone.getY() + skeletonActor.skeleton.getY(), this, secondChanceIcon, new String[]{StoreManager.getItemDescription(24)}, "Second Chance");

            // Twelve cards: the three lives and three checkpoint cards, then DoubleStar, the
            // item-11 card, Remove Ad, Mega Sale, Starred Trophy and Second Chance.
            powerUps = new ProductCard[]{oneUp, twoUp, fiveUp, checkpt1, checkpt2, checkpt5,doubleStar,ProductCard.create(11, unlimitedLivesBone.getX() + skeletonActor.skeleton.getX(), -unlimitedLivesBone.getY() + skeletonActor.skeleton.getY(), this, unlimitedLivesIcon, new String[]{StoreManager.getItemDescription(11)}, "` Lives"), removeAd, megaSale, starredTrophy, secondChance,

            };

            oneUp.productKey = "oneUp";
            twoUp.productKey = "twoUp";
            fiveUp.productKey = "fiveUp";
            checkpt2.productKey = "stone";
            checkpt5.productKey = "iceball";
            doubleStar.productKey = "boomrang";
            removeAd.productKey = "removeAd";
            megaSale.productKey = "halfcostStoreitem";
            starredTrophy.productKey = "tensecBonusLevel";
            positionItems(powerUps);
        }
    }

    /**
     * Needs the skeletonActor built by the constructor. Bones are read first because the card
     * positions come from them, and selectedIndex is reset once the new cards exist.
     */
    public void loadAssets() {
        loadBones();
        createPowerUps();
        // 9999 marks that no pointer is currently held
        selectedIndex = 9999;
    }

    /**
     * Each call first moves the list while a slide button is held on touch devices, then updates
     * every card.
     */
    @Override
    protected void initScreen() {
        if(DeviceInfo.hasTouch) {
            scrollCounter();
        }
        for (ProductCard product : powerUps) {
            product.update();
        }
        // Clamping waits until no pointer is held, so the list is only pulled back into range
        // after a release, not during a drag.
        if (selectedIndex == 9999) {
            clampScroll(powerUps, .1f);
        }
    }

    /**
     * Draws the cards in list order, so a later card draws over an earlier one where they overlap.
     */
    @Override
    protected void renderContent(PolygonSpriteBatch spriteBatch) {
        for (ProductCard iProduct : powerUps) {
            iProduct.render(spriteBatch);
        }
    }

    /**
     * Builds the cards: StoreScreen.setView calls this on the view it opens, as for the other
     * tabs.
     */
    @Override
    public void onExit() {
        loadAssets();
    }

    @Override
    public void onEnter() {
    }

    /**
     * On touch devices, a press on a slide button marks it held for scrollCounter. After that, the
     * first pointer to go down while none is held becomes selectedIndex and starts a fresh
     * totalScroll.
     */
    @Override
    public void onTouchDown(int id, int cX, int cY) {
        if(DeviceInfo.hasTouch) {
            if (StoreScreen.leftSlideButton.contains(cX, cY)) {
                StoreScreen.leftSlidePressed=true;
                StoreScreen.leftSlideButton.pressed = 1;
            } else {
                if (StoreScreen.rightSlideButton.contains(cX, cY)) {
                    StoreScreen.rightSlidePressed=true;
                    StoreScreen.rightSlideButton.pressed = 1;
                }
            }
        }

            if (selectedIndex == 9999) {
            selectedIndex = id;
            if(!DeviceInfo.hasTouch){
                lastDragY = cX;
            }
            totalScroll = 0;
        }
    }

    /**
     * If this event comes from the held pointer, it clears the hold and returns early once
     * totalScroll exceeds 10, so a scroll is not also taken as a tap. For example, 25 stops here,
     * while 4 falls through to the buttons and cards.
     */
    @Override
    public void onTouchDragged(int id, int cX, int cY) {
        if (selectedIndex == id) {
            selectedIndex = 9999;
            if (totalScroll > 10) {
                return;
            }
        }
        // The back and star-pack checks do not stop the handling below, so a point over both a
        // button and a card reaches both.
        if (StoreScreen.backButton.contains(cX, cY)) {
            // Plays the click sound and moves the cards to state 3 (see update).
            update();
        }
        if (StoreScreen.fruitPlusButton.contains(cX, cY)) {
            // In test mode, the star-pack button does nothing.
            if(!com.taltavik.bikeboy.GameManager.testMode) {
                com.taltavik.bikeboy.GameManager.playClickSound();
                StoreScreen.setView(StoreScreen.starPackView);
            }
        }

        // On touch devices, a point over a slide button ends that button's hold, and only a point
        // over neither slide button goes to the cards. Without touch, every card gets the point.
        if (DeviceInfo.hasTouch){
            if (StoreScreen.leftSlideButton.contains(cX, cY)) {
                StoreScreen.leftSlidePressed=false;
                StoreScreen.leftSlideButton.pressed = 0;
            } else {
                if (StoreScreen.rightSlideButton.contains(cX, cY)) {
                    StoreScreen.rightSlidePressed = false;
                    StoreScreen.rightSlideButton.pressed = 0;
                } else {

                    for (ProductCard p : powerUps) {
                        p.handleTouch(cX, cY);
                    }

                    }
                }

            } else {
            for (ProductCard p : powerUps) {
                p.handleTouch(cX, cY);
            }
        }
    }

    /**
     * On touch devices, the held pointer scrolls the list only while a slide button is held.
     * Without touch, the held pointer's release point drives handleScroll.
     */
    @Override
    public void onTouchUp(int id, int cX, int cY) {
        if(DeviceInfo.hasTouch) {
            if (selectedIndex == id) {
                if (StoreScreen.leftSlidePressed || StoreScreen.rightSlidePressed) {
                    handleScroll(cX, cY, powerUps);
                }
            }
        }
        else if(selectedIndex == id) {
            handleScroll(cX, cY, powerUps);
        }
    }

    @Override
    public boolean onButtonPressed(Button2 btn) {
        return false;
    }

    /**
     * Any button release closes this pop-up; the cast gives the null argument a static type for
     * setView.
     */
    @Override
    public boolean onButtonReleased(Button2 btn) {
        StoreScreen.setView((PopUpScreen) null);
        return false;
    }

    /**
     * Plays the click sound, then moves every card to state 3 unless the first card is already in
     * it; the check reads only powerUps[0].
     */
    @Override
    public void update() {
        com.taltavik.bikeboy.GameManager.playClickSound();
        if (powerUps[0].getState() != 3) {
            for (ProductCard p : powerUps) {
                p.setState(3);
            }
        }
    }

    /**
     * Drops the actor, the cards and the icons, but keeps utilitiesAtlas and
     * utilitiesSkeletonData.
     */
    @Override
    public void pause() {
        skeletonActor = null;
        powerUps = null;
        oneUpIcon=null;
        twoUpIcon=null;
        fiveUpIcon=null;
        checkpt1Icon=null;
        checkpt2Icon=null;
        checkpt5Icon=null;
        doubleStarIcon=null;
        removeAdsIcon=null;
        unlimitedLivesIcon=null;
        megaSaleIcon=null;
        starredTrophyIcon=null;
        secondChanceIcon=null;
    }

    /**
     * Refreshes every card's labels; powerUps must already be built.
     */
    @Override
    public void dispose() {
        for (ProductCard product : powerUps) {
            product.refreshLabels();
        }
    }
    /**
     * While a slide button is held, each call shifts StoreScreen.scrollOffset by 10 and replays a
     * release of the held pointer at that x, which onTouchUp turns into handleScroll. For example,
     * with the left slide held, 30 becomes 40 and handleScroll gets (40, 0). Left adds and right
     * subtracts, and left wins if both are held.
     */
    public void scrollCounter(){
        if(StoreScreen.leftSlidePressed){
            StoreScreen.scrollOffset +=10;
            onTouchUp(selectedIndex,StoreScreen.scrollOffset,0);
        }else if(StoreScreen.rightSlidePressed){
            StoreScreen.scrollOffset -=10;
            onTouchUp(selectedIndex,StoreScreen.scrollOffset,0);
        }
    }
}
