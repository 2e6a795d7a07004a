/*
 * Runs the skeleton-animated "save me" popup shown after a death. handleTouch maps the touched
 * attachment to an animation. When that animation fires an event, onEvent acts on it: it shows an
 * intro, plays a reward video or tries to buy a continue with stars. A continue adds a life, saves
 * it and respawns at the checkpoint, while the back button ends the run. The price shown and
 * charged is starCost divided by GameConstants.startingLevel.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gameplay.Bounds;
import com.taltavik.gameplay.GameObject;
import com.taltavik.gameplay.MathUtils;
import com.taltavik.gameplay.AnimationPlayer;
import com.taltavik.gameplay.SpriteFont;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.Preferences;
import com.taltavik.platform.SkeletonActor;

import java.io.IOException;

public class SaveMePopup extends GameObject {
	/**
	 * Shared by every instance and used by the static continueGame, so a popup must be constructed
	 * before continueGame is called.
	 */
	static ViewGamePlay game;

	public static boolean saveMeShown = false;

	/**
	 * While this is below 1 and ads are enabled, the free-offer idle animation is used; otherwise
	 * the paid one is.
	 */
	public static int continueCount;

	public static void resetContinueCount() {
		continueCount = 0;
	}

	public SkeletonActor skeleton;

	public Bounds collider;

	Bone textBone;
	private SpriteFont font;

	public SaveMePopup(float x, float y, ViewGamePlay viewGamePlay) {

		skeleton = new SkeletonActor("Images/GUI/saveme/skeleton.atlas", "Images/GUI/saveme/skeleton.json", 0.5f,
				this);
		animation = new AnimationPlayer(this, skeleton);
		skeleton.skeleton.setPosition(x, y);

		position = new Vector3(x, y);

		setIdleAnimation();

		collider = new Bounds(this, width, height);

		// Render uses this bone's offset from the skeleton origin to place the cost text inside
		// the idle animation.
		textBone = skeleton.skeleton.findBone("bone3");
		game = viewGamePlay;
		// A font load failure is only printed, and construction carries on.
		try {
			font = new SpriteFont("/Images/GUI/treasureFont/fonts");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * update(dt) is empty, so this is the call that advances the skeleton and refits the collider
	 * each frame.
	 */
	public void updateAnimation() {
		animation.update();
		collider.update(this, width, height);
	}

	/**
	 * Price example: 250 with startingLevel 1, 125 with 2. If the player can't pay, a message is
	 * shown, then either the buy dialog or a plain notice in test mode, and notEnoughStars is set.
	 * Either way the popup returns to its idle animation.
	 */
	private void tryContinue() {

		if (StarCounter.canAfford(starCost / GameConstants.startingLevel)) {
			StarCounter.spendStars(starCost / GameConstants.startingLevel);
			continueGame();
		} else {

			ViewGamePlay.showMessage(12, "Not Enough Stars " + starCost / GameConstants.startingLevel,
					com.taltavik.gameplay.GameManager.screenWidth / 2, com.taltavik.gameplay.GameManager.screenHeight / 2, true);
			if (!GameManager.testMode)
				game.showBuyStarsDialog();
			else
				DialogService.showMessage("Sorry", "You don't have enough Stars");
			notEnoughStars = true;
		}

		setIdleAnimation();

	}

	/**
	 * Resolved once, when the class loads. animation.currentAnimation is compared against these ids.
	 */
	public static final int saveMeIdleId = DialogService.getAnimationId("saveMeIdle");
	public static final int saveMeIdleCostId = DialogService.getAnimationId("saveMeIdleCost");
	public static final int idle01Id = DialogService.getAnimationId("idle01");
	public static final int idleId = DialogService.getAnimationId("idle");
	public static final int videoId = DialogService.getAnimationId("video");
	public static final int fruitsId = DialogService.getAnimationId("fruits");
	public static final int backPressId = DialogService.getAnimationId("backPress");

	/**
	 * The new life count is stored as a string under the life key before the respawn.
	 */
	public static void continueGame() {
		LevelSettings.lives++;
		Preferences.put(GameConstants.lifeOfPlayerKey, "" + LevelSettings.lives);
		game.screenState = 400;
		game.respawnAtCheckpoint();
	}

	private void setIdleAnimation() {
		if (continueCount < 1 && !GameManager.noAdsMode) {
			animation.setAnimation(saveMeIdleId, true, -1);
			animation.update();
		} else {
			animation.setAnimation(saveMeIdleCostId, true, -1);
			animation.update();
		}
	}

	@Override
	public void update(float dt) {
	}

	@Override
	public void render(PolygonSpriteBatch g) {
		SkeletonActor.draw(g, animation.skeletonActor.skeleton);
		// The idle animation places the cost at the text bone, while the paid idle places it
		// beside the popup's position, using the width of "250" as the offset.
		if (animation.currentAnimation == idleId) {
			font.draw("" + starCost / GameConstants.startingLevel, g, position.x + (textBone.getWorldX() - textBone.getSkeleton().getX()),
					position.y + (textBone.getWorldY() - textBone.getSkeleton().getY()) - font.getHeight() / 2);
		} else if (animation.currentAnimation == saveMeIdleCostId) {
			font.draw("" + starCost / GameConstants.startingLevel, g,
					position.x + font.measureWidth("250") / 2,
					position.y - font.getHeight() / 2 + 2.0f);
		}
	}

	public boolean notEnoughStars;
	final int layer2 = 1;
	final int starCost = 250;

	@Override
	public boolean onCollision(GameObject instance) {
		return false;
	}

	/**
	 * Fired by the one-shot animations started in handleTouch. The idle01 intro hands over to the
	 * looping idle. The video animation requests reward type 2 and restores the idle animation.
	 * The fruits animation attempts the paid continue.
	 */
	@Override
	public void onEvent(int eventId) {
		if (animation.currentAnimation == idle01Id) {
			animation.setAnimation(idleId, true, -1);
		} else if (animation.currentAnimation == videoId) {
			GameManager.pendingRewardType = 2;
			GameManager.showRewardVideo();
			setIdleAnimation();
		} else if (animation.currentAnimation == fruitsId) {

			tryContinue();
		}
	}

	@Override
	public void onMessage(int message, float value1, String value2) {

	}

	/**
	 * Returns false only when the touch hits no attachment; a hit on an unmatched attachment still
	 * counts as handled. The effect of saveMeBox depends on the current animation: the free idle
	 * plays the intro, while the paid idle charges stars at once.
	 */
	public boolean handleTouch(int x, int y) {
		boolean handled = true;
		String attachmentName = MathUtils.getAttachmentName(x, y, animation.skeletonActor);
		if (attachmentName != null) {
			if (attachmentName.equalsIgnoreCase("saveMeBox") && animation.currentAnimation == saveMeIdleId) {
				animation.setAnimation(idle01Id, false, 1);
			} else if (attachmentName.equalsIgnoreCase("freeAd")) {

				animation.setAnimation(videoId, false, 1);

			} else if (attachmentName.equalsIgnoreCase("cost")) {
				animation.setAnimation(fruitsId, false, 1);
			} else if (attachmentName.equalsIgnoreCase("saveMeBox") && animation.currentAnimation == saveMeIdleCostId) {
				tryContinue();
			} else if (attachmentName.equalsIgnoreCase("back")) {
				game.screenState = 400;
				game.onArcadeDeath();
			}
		} else {
			handled = false;
		}

		return handled;
	}
}
