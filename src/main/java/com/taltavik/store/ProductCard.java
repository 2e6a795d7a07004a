/*
 * Builds one store card: a shared "palette" Spine skeleton with name and description labels, an
 * optional icon or nested item skeleton riding on its products bone, and a looping stars skeleton
 * below it. Cards are built through create or createWithSkeleton, which load the static assets
 * once, wire the hit boxes and owner, and call refreshLabels; that method reads price, level and
 * slot states from StoreManager to choose the text and slot attachments. update makes every
 * attached piece follow the card's bones each frame and applies pending scale, rotation and
 * colour. render draws everything in a fixed order. handleTouch sets state 2 on a hit, and
 * onItemSelected opens a purchase overlay, or, for item 206, calls StoreManager.buyItem.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.bikeboy.Assets;
import com.taltavik.bikeboy.GameManager;
import com.taltavik.gameplay.HitBoxMap;
import com.taltavik.gameplay.MenuItem;
import com.taltavik.gameplay.TextLabel;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.InputHandler;
import com.taltavik.platform.SkeletonActor;
import com.taltavik.store2.ItemPurchaseScreen;

public class ProductCard extends MenuItem
{
    protected Vector3 iconBase = new Vector3();
    protected Vector3 iconPos = new Vector3();
    public Vector3 iconOffset = new Vector3();
    protected Vector3 iconTransform = new Vector3();
    protected Vector3 titleBase = new Vector3();
    protected Vector3 subtitleBase = new Vector3();
    public Vector3 descriptionPos = new Vector3();
    public Vector3 descriptionOffset = new Vector3();
    protected Vector3 subtitlePos = new Vector3();
    /**
     * Holds item status, purchase result code and upgrade state, in the order getSlotStates fills
     * them and applySlotAnimations reads them.
     */
    protected int[] slotState;

    /**
     * Shared by every card and loaded once by loadAssets.
     */
    public static TextureAtlas atlas;
    public static SkeletonData skeletonData;

    String label;

    /**
     * Because the field is static, one value serves every card; each constructor writes 100 into
     * it again.
     */
    private static float verticalOffset; // vertical offset of the item skeleton above the products bone

    PopUpScreen owner;
    private Bitmap icon;  //icon for this product item
    /**
     * The animation index played in a loop on the item skeleton.
     */
    private int slotIndex;
    protected SkeletonActor starsSkeleton;
    protected Bone headerBone, productsBone, descriptionBone;
    SkeletonActor itemSkeleton;
    protected boolean equipped;
    String [] descriptions;

    //text labels
    TextLabel descriptionText, nameText;

    public static final String animationNames []= {"entry", "idle", "clicked", "exit"};
    /**
     * Indexed by upgrade state: 0 clears the equip slot with null, 1 shows green and 2 shows
     * yellow.
     */
    public static final String equipSlotNames []= {null, "equippedGreen", "availableYellow"};
    /**
     * Status 0 or 1 picks from the buy entries 0, 2 and 4, and status 2 picks from the upgrade
     * entries 1, 3 and 5; the purchase result code 0, 1 or 2 then chooses within those.
     */
    public static final String purchaseSlotNames []= {"buyGreen", "upgradeGreen", "buyGray", "upgradeGray", "purchasedYellow", "upgradedYellow"};
    /** Written by the views that build the card; nothing reads them. */
    public String category, productKey, animationName;
    public float spacing;
    private float labelScale = 0.6f;
    /**
     * Also used to centre the name label on the header bone, with half of 130 taken off x.
     */
    private int subtitleWidth = 130;

    private ProductCard(int itemId)
    {
        super(itemId);
        verticalOffset = 100;
        // Static and guarded, so only the first card loads the atlas.
        loadAssets();
    }

    /** The store that opens a category when this card is chosen. */
    public void setOwner(InputHandler handler)
    {
        inputHandler = handler;
    }

    // picks the purchase and equip slot attachments from the status, purchase and upgrade states
    private void applySlotAnimations()
    {
        // For example, status 2 with purchase code 1 attaches "upgradeGray", and status 0 with
        // code 2 attaches "purchasedYellow"; values outside these cases leave the attachment as it
        // was.
        switch(slotState[0])
        {
            case 0:
            case 1:
                switch(slotState[1])
                {
                    case 0:
                        actor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[0]);
                        break;

                    case 1:
                        actor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[2]);
                        break;

                    case 2:
                        actor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[4]);
                        break;

                    default:
                        break;
                }
                break;


            case 2:
                switch(slotState[1])
                {
                    case 0:
                        actor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[1]);
                        break;

                    case 1:
                        actor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[3]);
                        break;

                    case 2:
                        actor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[5]);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

        switch(slotState[2])
        {
            case 0:
                actor.skeleton.setAttachment("equipSlot", equipSlotNames[0]);
                break;

            case 1:
                actor.skeleton.setAttachment("equipSlot", equipSlotNames[1]);
                break;

            case 2:
                actor.skeleton.setAttachment("equipSlot", equipSlotNames[2]);
                break;

            default:
                break;
        }

        // Runs after the purchase switch, so item 206 always shows "watch" whatever its states
        // are.
        switch (this.itemId)
        {
            case 206:
                actor.skeleton.setAttachment("purchaseSlot", "watch");
                break;
        }
    }

    public static void loadAssets()
    {
        if (atlas == null)
        {
            atlas = Bitmap.loadTextureAtlas("Images/GUI/storeScreen/palette/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1);

            skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/palette/skeleton" + ".json"));
        }
    }

    public static ProductCard create(int itemId, float x, float y, PopUpScreen owner, Bitmap icon, String description[], String label)
    {

        ProductCard ProductCard = new ProductCard(itemId);
        ProductCard.setAnimationNames(animationNames);
        // The actor must exist before the hit box map and the bone lookups below, which read its
        // skeleton.
        ProductCard.actor = new SkeletonActor(ProductCard, atlas, skeletonData);
        ProductCard.actor.update();

        ProductCard.hitBoxMap = new HitBoxMap(ProductCard.actor.skeleton);

        // Coordinates are truncated to int.
        ProductCard.setPosition((int)x, (int)y);


        if (owner != null)
        {
            // The cast requires the owner to implement InputHandler, which both shop views do.
            ProductCard.inputHandler = (InputHandler) owner;
            ProductCard.owner = owner;
        }

        ProductCard.icon = icon;

        ProductCard.headerBone = ProductCard.actor.skeleton.findBone("header");
        ProductCard.productsBone = ProductCard.actor.skeleton.findBone("products");
        ProductCard.setState(0);

        //add star stats skeleton

        Assets.loadLevelStars();
        // loadLevelStars is called on every card creation; all stars skeletons play "stars" in a
        // loop.
        ProductCard.starsSkeleton = new SkeletonActor(ProductCard, Assets. levelStarsAtlas, Assets.levelStarsSkeletonData);
        ProductCard.starsSkeleton.setAnimation("stars", true);

        ProductCard.equipped = StoreManager.isLocked(itemId);
        ProductCard.descriptionBone = ProductCard.actor.skeleton.findBone("description");

        ProductCard.label = label;

        ProductCard.descriptions = description;

        //load labels
        ProductCard.nameText = new TextLabel(StoreScreen.storeFont, ProductCard.subtitleWidth, 100, label, ProductCard.labelScale);
        ProductCard.nameText.setHorizontalAlignment(1);

        // Needs the actor, itemId and descriptions set above, and builds descriptionText, which
        // update reads.
        ProductCard.refreshLabels();

        //run a few updates to setup skeleton
        ProductCard.update();
        ProductCard.update();
        ProductCard.update();

        return ProductCard;
    }

    public static ProductCard createWithSkeleton(int itemId, float x, float y, PopUpScreen owner, SkeletonActor skeleton, int slotIndex, String description[], String label)
    {
        // The icon is null, so the item skeleton is drawn in its place.
        ProductCard card = ProductCard.create(itemId, x, y, owner, null, description, label);
        card.itemSkeleton = skeleton;

        //switch the slot and place it
        card.itemSkeleton.skeleton.setPosition(card.productsBone.getX() + card.actor.skeleton.getX(), -card.productsBone.getY() + card.actor.skeleton.getY() + verticalOffset);

        card.slotIndex = slotIndex;

        card.itemSkeleton.setAnimation(slotIndex, true);
        return card;
    }

    @Override
    public void update()
    {
        // Each call takes one 60 fps frame (16.6666 ms) off the delay; a delay of 50 stays
        // positive for four calls, and the fifth runs the work below.
        if (delay > 0)
        {
            delay -= 16.6666f;
        }
        else
        {
            //check for pending actions
            if (flags != 0  && pendingAction != null)
            {
                if ((flags & 4) != 0)
                {
                    actor.skeleton.getRootBone().setScale(pendingAction.getScaleX(), pendingAction.getScaleY());
                }

                if ((flags & 8) != 0)
                {
                    actor.skeleton.getRootBone().setRotation(pendingAction.getRotation());
                }

                if ((flags & 16) != 0)
                {
                    actor.skeleton.setColor(pendingAction.getSkeleton().getColor());
                }
            }

            if (icon != null)
            {

                // Centres the icon on the products bone horizontally and lifts it by a quarter of
                // its height; with the bone at 0, the skeleton at 300 and an 80-wide icon, x is
                // 260 plus the offset.
                iconPos.x = productsBone.getX() + actor.skeleton.getX() - icon.getWidth() / 2 + iconOffset.x;
                iconPos.y = -productsBone.getY() + actor.skeleton.getY() - icon.getHeight() / 4 + iconOffset.y;

                iconTransform.x = productsBone.getScaleX();
                iconTransform.y = productsBone.getScaleY();
            }

            //keep the item skeleton on the products bone
            if (itemSkeleton != null)
            {
                itemSkeleton.update();
                // verticalOffset keeps the item 100 above the bone, and the root scale follows the
                // bone so the item grows and shrinks with the card.
                itemSkeleton.skeleton.setPosition(productsBone.getX() + actor.skeleton.getX(), -productsBone.getY() + actor.skeleton.getY() + verticalOffset);
                itemSkeleton.skeleton.getRootBone().setScale(productsBone.getScaleX(), productsBone.getScaleY());

            }

            //update position and update skeleton
            if (starsSkeleton != null)
            {
                // Keeps the stars 30 below the card's origin.
                starsSkeleton.skeleton.setPosition(actor.skeleton.getX(), actor.skeleton.getY() - 30);
                starsSkeleton.update();
            }


            // When activeId equals 9999, the card's own animation, hit boxes and name position are
            // not advanced.
            if (activeId != 9999)
            {
                // A true result from the actor is passed to onAnimationComplete along with the
                // current animation.
                if (actor.update())
                {
                    onAnimationComplete(actor.currentAnimation);
                }

                hitBoxMap.update();

                subtitlePos.x = headerBone.getX() + actor.skeleton.getX() - subtitleWidth / 2;
                subtitlePos.y = -headerBone.getY() + actor.skeleton.getY() + 25;

            }

            if (descriptionBone != null)
            {
                // Centres the description on its bone, 20 above it, and scales it with the bone's
                // x scale.
                descriptionPos.x = descriptionBone.getX() + actor.skeleton.getX() - descriptionText.width / 2 + descriptionOffset.x;
                descriptionPos.y = -descriptionBone.getY() + actor.skeleton.getY() + descriptionOffset.y + 20;
                descriptionText.scale = descriptionBone.getScaleX();
            }
        }
    }

    @Override
    public void render(PolygonSpriteBatch batch)
    {
        {
            // Nothing is drawn while a delay is counting down.
            if (delay > 0)
            {
                return;
            }

            // Later draws sit on top: card, stars, icon, hit boxes, item skeleton, description,
            // name.
            SkeletonActor.draw(batch, actor.skeleton);

            if (starsSkeleton != null)
            {
                SkeletonActor.draw(batch, starsSkeleton.skeleton);
            }


            //draw icon

            if (icon != null)
            {
                Bitmap.drawTintedScaled(batch, icon, iconPos.x, iconPos.y, icon.getWidth()/2, icon.getHeight()/2, 0, iconTransform.x, iconTransform.y);
            }

            hitBoxMap.render(batch, Vector3.ZERO);

            if (itemSkeleton != null)
            {
                SkeletonActor.draw(batch, itemSkeleton.skeleton);
            }

            // subtitleText is created only for ids of 0 or more, so cards with negative ids show
            // no description.
            if (subtitleText != null)
            {
                descriptionText.draw(batch, descriptionPos.x, descriptionPos.y);
            }

            if (nameText != null)
            {
                nameText.draw(batch, subtitlePos.x, subtitlePos.y);
            }
        }
    }

    @Override
    public boolean handleTouch(int x, int y)
    {
        // A hit needs the hit box named "boundingbox" at the point; calling equals on the literal
        // also covers a null result.
        boolean selected = "boundingbox".equals(hitBoxMap.getHitBox(x, y));
        if (selected)
        {
            setState(2);
            GameManager.playClickSound();
        }
        return selected;
    }

    TextLabel subtitleText;

    public void refreshLabels()
    {
        if(itemId< 0)
        {
            // Cards with negative ids show no slots and an empty description.
            actor.skeleton.setAttachment("equipSlot", null);
            actor.skeleton.setAttachment("purchaseSlot", null);
            descriptionText = new TextLabel(StoreScreen.storeFont, 150, 150, "", 1.0f);
        }
        else
        {
            slotState = getSlotStates(itemId);

            String finalDescription = "" ;
            String price = ""+StoreManager.getPriceLabel(itemId);
            // The store level plus one is both the text index and the level shown; a store level
            // of -1 gives the first text.
            int level = StoreManager.getItemLevel(itemId) + 1;
            String desc;

            if(descriptions!=null && descriptions.length > 0)
            {
                // Clamped to the last text; with four texts, level 5 shows the fourth.
                if (level>= descriptions.length)
                {desc = ""+ descriptions[descriptions.length-1];}
                else
                {desc = ""+ descriptions[level];}
            }
            else
            {desc = "";}

            subtitleText = new TextLabel(StoreScreen.storeFont, 300, 140, desc, 0.7f);
            subtitleText.setHorizontalAlignment(1);
            // For upgrade status, a price containing "-1" shows the current level, and any other
            // price shows the next one; level 3 with price "100" shows "Level:4".
            if(slotState[0]==2)
            {
                if(price.contains("-1"))
                {
                    finalDescription += "Level:" + (level) + "\n";
                }
                else
                {
                    finalDescription += "Level:" + (level+1) + "\n";
                }
            }
            else
            {
                finalDescription += "" + " \n" ;
            }
            // A price containing "-1" adds no cost; " " blanks the whole text, and "Free" replaces
            // the level line with a newline and "Free".
            if(!price.contains("-1"))
            {
                if (price.equalsIgnoreCase(" "))
                {
                    finalDescription = " ";
                }
                else
                {
                    if (price.equalsIgnoreCase("Free"))
                    {
                        finalDescription = "\n" + price;
                    }
                    else
                    {

                        finalDescription += "Cost:" + price;
                    }
                }
            }

            descriptionText = new TextLabel(StoreScreen.storeFont, 150, 150, finalDescription, 0.9f);
            // Shrinks the text to 0.8 when it wraps to more than two lines at 0.9.
            if (descriptionText.lines.size() > 2)
            {
                descriptionText = new TextLabel(StoreScreen.storeFont, 150, 150, finalDescription, 0.8f);
            }

            descriptionText.setHorizontalAlignment(1);

            // Runs after slotState has been refreshed, so the attachments match the new store
            // state.
            applySlotAnimations();

        }
    }

    public int[] getSlotStates(int id)
    {
        int slotStates[] =
        {
            StoreManager.getItemStatus(id),
            StoreManager.getPurchaseResultCode(id),
            StoreManager.getUpgradeState(id)
        };

        return slotStates;
    }

    @Override
    public void onItemSelected()
    {
        super.onItemSelected();
        switch(itemId)
        {
            case 206:
                // Item 206 goes straight to buyItem with a dialog screen, even when owner is null.
                StoreManager.buyItem(itemId, ItemPurchaseScreen.createWithDialog(itemId, owner, subtitleText, descriptionText)  );
                break;
            default:
                if (owner != null)
                {
	                // Cards with texts open the dialog version, which shows their labels, and
	                // cards without texts open the plain one; with no owner, nothing opens.
	                if (descriptions != null && descriptions.length > 0)
	                {
                        ItemPurchaseScreen p = ItemPurchaseScreen.createWithDialog(itemId, owner, subtitleText, descriptionText);
                        StoreScreen.setOverlay(p);
	                }
	                else
	                {
                        StoreScreen.setOverlay(ItemPurchaseScreen.create(itemId, owner));
	                }
                }
                break;
        }
    }
}
