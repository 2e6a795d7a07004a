/*
 * Manages floating text messages. enqueue adds a Message, update moves each message and removes it
 * when its duration ends, and render draws each one with a scale that grows over the first half of
 * its life and shrinks over the second. Positions are stored multiplied by 1000 and divided back
 * when drawn. The font and fontScale fields are shared between messages and rewritten during
 * rendering, so one message's type can change the scale of the next.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bikeboy.LevelSettings;
import com.taltavik.bikeboy.TreasureChestReward;
import com.taltavik.bikeboy.ViewGamePlay;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.Log;
import com.taltavik.platform.ObjectList;

public class MessageQueue {

	public ObjectList messages = new ObjectList();
	public SpriteFont font;

	private float fontScale;

	Vector3 basePosition;

	public MessageQueue() {

		try {
			font = new SpriteFont(
					"/Images/GUI/treasureFont/fonts");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Target for messages pulled in during the second half of their life, in the same ×1000
		// units as Message positions.
		basePosition = new Vector3(com.taltavik.bikeboy.GameManager.scaleWidth(8.0f) * 1000,
				com.taltavik.bikeboy.GameManager.scaleHeight(5.0f) * 1000);

		updateFontScale();

	}

	/**
	 * Mode 601 makes messages grow faster, because a larger fontScale shrinks the divisor in
	 * render's scale formula.
	 */
	private void updateFontScale() {
		if (ViewGamePlay.gameMode == 601)

			fontScale = 1.5f;
		
		else
			fontScale = 1.0f;
	}

	public void enqueue(String text, int duration, Vector3 pos, Vector3 velocity, boolean urgent,
			int type) {
		Message message = new Message(text, duration, pos, velocity, urgent,
				type);
		messages.add(message);
		// Type 500 switches to the treasure font, although render replaces the font again for each
		// message.
		if (type == 500) {
			font = TreasureChestReward.font;
		}

		// When no font is set, the font is set on GameWorld.messageQueue rather than directly on
		// this object.
		if (font == null) {
			GameWorld.messageQueue.font = com.taltavik.bikeboy.GameManager.gameplayFont;
		}
	}

	public void update() {
		for (int i = 0; i < messages.size(); i++) {
			Message message = (Message) messages.get(i);
			long now = DialogService.getTimeMillis();
			long elapsed = now - message.startTime;

			// In mode 602, once past half its duration, a message other than "GO!!" or type 200
			// moves toward basePosition by 10000 units (10 pixels) per axis per update; all other
			// messages keep drifting by their velocity.
			if (elapsed > message.duration / 2) {
				if (ViewGamePlay.gameMode == 602
						&& !message.text.equals("GO!!")
						&& message.type != 200) {
					message.startPos = Vector3.moveTowards(message.startPos,
							basePosition, 10000);
				} else {
					message.startPos.x += message.velocity.x;
					message.startPos.y += message.velocity.y;
				}
			} else {
				message.startPos.x += message.velocity.x;
				message.startPos.y += message.velocity.y;
			}

			// When a message expires, type 300 adds 10 to LevelSettings.bonusTimer and type 400
			// adds 100; stepping i back keeps the following message from being skipped.
			if (elapsed >= message.duration) {
				
				if (message.type == 300) {
					LevelSettings.bonusTimer += 10;
				} else if (message.type == 400) {
					LevelSettings.bonusTimer += 100;
				}
				messages.removeAt(i);
				i--;
			}
		}
	}

	public void render(PolygonSpriteBatch g) {

		for (int i = 0; i < messages.size(); i++) {
			Message message = (Message) messages.get(i);

			if (font == null) {
				Log.logGame("Warning!!! MessageFont is not set in MessageQueue.cs");
				break;
			}

			long now = DialogService.getTimeMillis();
			long elapsed = now - message.startTime;

			// With duration 1000 and fontScale 1, elapsed 250 gives 250 / 1000 * 2 = 0.5, elapsed
			// 500 gives 1.0, and elapsed 750 gives 0.5 again. fontScale 10 makes these values ten
			// times larger before the per-type caps apply.
			float scale;
			if (elapsed > message.duration / 2) {
				scale = ((message.duration - elapsed) / (message.duration / fontScale)) * 2;
			} else {
				scale = (elapsed / (message.duration / fontScale)) * 2;
			}
			// fontScale is changed here after this message's scale was computed, so the value
			// chosen for this type affects the next message drawn.
			if (message.type == 100) {
				fontScale = 10;
				if (scale > 1.8f) {
					scale = 2;
				}
			} else if (message.type == 200) {
				fontScale = 10;
				if (scale > 1.4f) {
					scale = 1.4f;
				}
			} else if (message.type == 500) {
				scale = 1;
			} else {
				updateFontScale();
				if (scale > 0.9f) {
					scale = 1;
				}
			}
			// Each message is drawn with the gameplay font unless the type-500 branch below
			// replaces it.
			setDefaultFont(message);

			// Types 300, 400 and 12 start white and all other types use (167, 255, 100); type 12
			// is then switched to (255, 0, 0).
			int r = 255, gr = 255, b = 255;
			if (message.type == 300
					|| message.type == 400
					|| message.type == 12) {

			} else {
				r = 167;
				b = 100;
			}

			if (message.type == 12) {
				r = 255;
				gr = 0;
				b = 0;
			}

			// In mode 601, messages with a scale of 0.4 or less are not drawn. In other modes they
			// are held at 0.4, except type 500, which is drawn at 1. Each text is centred on its
			// position using its scaled width.
			if (ViewGamePlay.gameMode == 601) {
				if (scale > 0.4f) {
					font.drawScaled(message.text,
							g,
							(message.startPos.x / 1000)
									- font.measureWidth(message.text) * scale
									/ 2, message.startPos.y / 1000, scale, r,
							gr, b, 255);
				}
			} else {
				if (message.type == 500) {
					font = TreasureChestReward.font;
					font.drawScaled(message.text,
							g,
							(message.startPos.x / 1000)
									- font.measureWidth(message.text) * scale
									/ 2, message.startPos.y / 1000, scale, r,
							gr, b, 255);
				} else {
					if (scale < 0.4f) {
						scale = 0.4f;
					}

					font.drawScaled(message.text,
							g,
							(message.startPos.x / 1000)
									- font.measureWidth(message.text) * scale
									/ 2, message.startPos.y / 1000, scale, r,
							gr, b, 255);
				}
			}
		}
	}

	private void setDefaultFont(Message message) {
		font = com.taltavik.bikeboy.GameManager.gameplayFont;
	}

	public void dispose() {
		messages = null;
		font = null;

	}
}
