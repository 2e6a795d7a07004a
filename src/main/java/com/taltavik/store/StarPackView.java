package com.taltavik.store;

import com.taltavik.gameplay.GameState;

/**
 * Star packs, combo packs and the free stars for watching an ad. Every pack but the ad is bought
 * with real money.
 */
public class StarPackView extends CardListView {

    static final int[] packIds = {206, 202, 203, 204, 205, 210, 211, 212, 215, 207, 208, 209};

    public StarPackView(int id, GameState manager) {
        super(id, manager);
    }

    @Override
    protected ProductCard[] createCards() {
        ProductCard[] packs = new ProductCard[packIds.length];
        for (int i = 0; i < packs.length; i++) {
            String description = packIds[i] == 206 ? "Watch a video for 20 stars." : StoreManager.getItemDescription(packIds[i]);
            packs[i] = ProductCard.create(packIds[i], cardX(i), cardY(), this, null, new String[]{description}, packIds[i] == 206 ? "Free Stars" : packIds[i] >= 207 && packIds[i] <= 209 ? "Combo Pack" : "Star Pack");
        }
        return packs;
    }
}
