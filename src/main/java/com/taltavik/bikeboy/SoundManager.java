/*
 * Holds one static map from sound constants to loaded SoundEffects. The load methods fill it
 * without replacing keys that are already present. The play, stop and query methods look sounds up
 * by key and skip missing entries. disposeSounds stops and releases every sound and drops the map,
 * after which loadSound does nothing until createSoundMap or initGameplaySounds builds a new map.
 */
package com.taltavik.bikeboy;

import com.taltavik.platform.DialogService;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.SoundEffect;

public class SoundManager {
	/**
	 * Keyed by sound constant; null before creation and after disposeSounds.
	 */
	public static KeyValueMap sounds;
	
	/**
	 * Needed after disposeSounds, since loadSound returns at once while the map is null.
	 */
	public static void createSoundMap() {
		sounds = new KeyValueMap<>();
	}
	
	/**
	 * Replaces any earlier map, so every gameplay sound is loaded again.
	 */
	public static void initGameplaySounds() {
		sounds = new KeyValueMap<>();
		Log.logGame("Loading gameplay sounds");
		loadGameplaySounds();
	}

	public static void loadFailSound() {
		try {
			loadSound(GameConstants.SOUND_FAIL_SCREEN, 100, "/Audio/Gameplay/failscreen.wav",1);
			Log.logGame("Sounds DictionaryKey.length: " + sounds.keys().length);
		} catch (Exception e) {
			Log.logGame("Out Of Memory Exception caught");
			e.printStackTrace();
		}
	}

	/**
	 * Railing, boulder and whistle use loopType -1, and the others use 1. Mode 601 adds the
	 * checkpoint and fail sounds, while any other mode adds the highscore sound.
	 */
	private static void loadGameplaySounds() {
		try {
			if (sounds == null)
				sounds = new KeyValueMap<>();
			loadSound(GameConstants.SOUND_JUMP, 100, "/Audio/Gameplay/jump.wav",1);
			loadSound(GameConstants.SOUND_DIE, 100, "/Audio/Gameplay/die.wav",1);
			loadSound(GameConstants.SOUND_STAR, 100, "/Audio/Gameplay/star.wav",1);
			loadSound(GameConstants.SOUND_SPRING, 100, "/Audio/Gameplay/spring.wav",1);
			loadSound(GameConstants.SOUND_BIRD_FLYING, 100, "/Audio/Gameplay/birdFlying.wav",1);
			loadSound(GameConstants.SOUND_TROPHY, 100, "/Audio/Gameplay/trophy.wav",1);
			loadSound(GameConstants.SOUND_JUMP_STUNT, 100, "/Audio/Gameplay/jumpstunt.wav",1);
			// railing
			loadSound(GameConstants.SOUND_RAILING, 30,
					"/Audio/Gameplay/railing.wav",-1);
			loadSound(GameConstants.SOUND_BOULDER, 100,
					"/Audio/Gameplay/HurdleSounds/boulder.wav",-1);
			loadSound(GameConstants.SOUND_CAR_HORN, 100,
					"/Audio/Gameplay/HurdleSounds/car_horn03.wav",1);
			loadSound(GameConstants.SOUND_COW, 100,
					"/Audio/Gameplay/HurdleSounds/cow_moo_10.wav",1);
			loadSound(GameConstants.SOUND_CROW, 100,
					"/Audio/Gameplay/HurdleSounds/crow01.wav",1);
			loadSound(GameConstants.SOUND_KID, 100,
					"/Audio/Gameplay/HurdleSounds/kid.wav",1);
			loadSound(GameConstants.SOUND_WHISTLE, 100,
					"/Audio/Gameplay/whistle.wav",-1);
			if(ViewGamePlay.gameMode == 601){
				loadSound(GameConstants.SOUND_CHECKPOINT, 100, "/Audio/Gameplay/checkpoint.wav",1);

				loadSound(GameConstants.SOUND_FAIL_SCREEN, 100, "/Audio/Gameplay/failscreen.wav",1);
			} else{
				loadSound(GameConstants.SOUND_HIGHSCORE, 100, "/Audio/Gameplay/highscore.wav",1);
			}
			Log.logGame("Sounds DictionaryKey.length: " + sounds.keys().length);
		} catch (Exception e) {
			Log.logGame("Out Of Memory Exception caught");
			e.printStackTrace();
		}
	}

	/**
	 * The star sound is skipped here if gameplay loading already added it.
	 */
	public static void loadStarSounds() {
		try { 
			loadSound(GameConstants.SOUND_STAR, 100, "/Audio/Gameplay/star.wav",1);
			loadSound(GameConstants.SOUND_THREE_STARS, 100, "/Audio/Gameplay/3stars.wav",1);
			Log.logGame("Sounds DictionaryKey.length: " + sounds.keys().length);
		} catch (Exception e) {
			Log.logGame("Out Of Memory Exception caught");
			e.printStackTrace();
		}
	}

	/**
	 * Duplicate keys are ignored. Nothing is loaded unless audio is ready and clickSoundLength is
	 * at least 1, so a key can stay absent and later lookups return nothing.
	 */
	public static void loadSound(Object type, int length, String filename,int loopType) {
		if (sounds == null || sounds.containsKey(type))
			return;
		if (DialogService.isAudioReady() && GameManager.clickSoundLength >= 1) {
			sounds.put(type, new SoundEffect(length, filename,loopType));
		}
	}

	/**
	 * A sound that is already playing is not restarted; playSoundForced plays regardless.
	 */
	public static void playSound(Object type) {
		if (GameManager.clickSoundAllowed && sounds != null) {
			SoundEffect sound = (SoundEffect) sounds.get(type);
			if (sound != null)
				if (!sound.isPlaying()) {
				Log.logGame("PLAY: " + sound.name);
					sound.play();
				}
		}
	}
	
	public static void playSoundForced(Object type) {
		if (GameManager.clickSoundAllowed && sounds != null) {
		SoundEffect sound = (SoundEffect) sounds.get(type);
		if (sound != null) {
			Log.logGame("PLAY_FORCE: " + sound.name);
			sound.play();
		}
	}
	}

	/**
	 * Unlike playing, stopping ignores clickSoundAllowed, so sounds can still be silenced after
	 * sound is turned off.
	 */
	public static void stopSound(Object type) {
		if (sounds != null) {
			SoundEffect sound = (SoundEffect) sounds.get(type);
			if (sound != null)
				sound.stop();
		}
	}

	public static void stopAllSounds() {
		if (sounds != null) {
			Object[] events = sounds.values();
			SoundEffect se;
			for (int i = 0; i < events.length; i++) {
				se = (SoundEffect) events[i];
				if (se != null)
					se.stop();
			}
		}
	}

	/**
	 * Each sound is stopped before it is released, then the map is cleared and set to null.
	 */
	public static void disposeSounds() {
		if (sounds != null) {
			Object[] events = sounds.values();
			SoundEffect se;
			for (int i = 0; i < events.length; i++) {
				se = (SoundEffect) events[i];
				if (se != null) {
					se.stop();
					se.release();
				}
			}
			sounds.clear();
			sounds = null;
		}
	}
	/**
	 * Reports false whenever sound is disabled, the map is missing or the key has no sound.
	 */
	public static boolean isSoundPlaying(Object type) {
		boolean result = false;
		if (GameManager.clickSoundAllowed && sounds != null) {
			SoundEffect sound = (SoundEffect) sounds.get(type);
			if (sound != null) {
				result = sound.isPlaying();
			}
		}
		return result;
	}
}
