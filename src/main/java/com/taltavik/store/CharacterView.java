package com.taltavik.store;

import com.taltavik.bikeboy.GameConstants;
import com.taltavik.bikeboy.Player;
import com.taltavik.gameplay.GameState;

/**
 * The rider picker: one card for each rider, showing the rider on its bike. The panels are the
 * cards of the skins 0, 1, 2, 3, 33 and 34, which the purchase slide of view 211 moves.
 */
public class CharacterView extends CardListView {

    public static ProductCard characterPanel, powerPanel, hatPanel, utilityPanel, starPackPanel, parachutePanel;

    static final int[] skinIds = {0, 1, 2, 3, 33, 34};
    static final Player.Skin[] skins = {Player.Skin.SKIN_0, Player.Skin.SKIN_1, Player.Skin.SKIN_2, Player.Skin.SKIN_3, Player.Skin.SKIN_4, Player.Skin.SKIN_5};
    static final String[] names = {"Bike Boy", "Racer", "Punk", "Emo-Ninja", "Eddie", "Diva"};

    public CharacterView(int id, GameState manager) {
        super(id, manager);
    }

    @Override
    protected ProductCard[] createCards() {
        ProductCard[] riders = new ProductCard[skinIds.length];
        for (int i = 0; i < riders.length; i++) {
            // the riders sold for real money carry their store description
            String description = StoreManager.itemIdToProduct.containsKey(skinIds[i]) ? StoreManager.getItemDescription(skinIds[i]) : "Play as " + names[i] + ".";
            riders[i] = ProductCard.createWithSkeleton(skinIds[i], cardX(i), cardY(), this, StoreScreen.createPlayerSprite(skins[i]),
                    GameConstants.animSpawnSinging, new String[]{description}, names[i]);
        }
        characterPanel = riders[0];
        powerPanel = riders[1];
        hatPanel = riders[2];
        utilityPanel = riders[3];
        starPackPanel = riders[4];
        parachutePanel = riders[5];
        StoreScreen.characterIcon = riders[0].itemSkeleton;
        StoreScreen.powerIcon = riders[1].itemSkeleton;
        StoreScreen.hatIcon = riders[2].itemSkeleton;
        StoreScreen.utilityIcon = riders[3].itemSkeleton;
        StoreScreen.launchIcon = riders[4].itemSkeleton;
        StoreScreen.lifeIcon = riders[5].itemSkeleton;
        return riders;
    }
}
