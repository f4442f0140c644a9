/*
 * Keeps one MediaPlayer for the raw audio resource now playing. playMusic releases any earlier
 * player before creating the next one, and pause, resume, stop and isPlaying act on that current
 * player, doing nothing while there is none.
 */
package com.dratanor.animaltrivia.manager;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManager {
	//==================================================
	// deklarasi dan inisiasi variable disini
	//==================================================
	
	private MediaPlayer mediaPlayer = null;
	private final int MAX_VOLUME = 100;
	
	//==================================================

	//==================================================
	// --------------- CONSTRUCTOR -------------
	//==================================================

	public SoundManager(Context konteks) {
		super();
	}

	//==================================================

	//==================================================
	// --------------- METHOD -------------
	// 		kumpulan method disini
	//==================================================
	
	public void setMusicVolume(Context konteks, float volume) {
		if (mediaPlayer != null) {
			// Maps volume v from 0 to 99 onto gain 1 − ln(100 − v)/ln(100). For example, 0 gives
			// 0, 50 gives about 1 − 0.85 = 0.15, and 99 gives 1, so the gain climbs slowly at
			// first and steeply near the top.
			float log1=(float)(Math.log(MAX_VOLUME-volume)/Math.log(MAX_VOLUME));
			mediaPlayer.setVolume(1-log1,1-log1);
		}
	}
	
	public void playMusic(Context konteks, int loadAudioId, float volume, boolean isLooping) {
		
		if (mediaPlayer != null) {
			stopMusic();
		}
		
		mediaPlayer = MediaPlayer.create(konteks, loadAudioId);
		
		// With a volume of zero or below, setVolume is skipped and the new player keeps its
		// default full gain.
		if (volume > 0) {
			setMusicVolume(konteks, volume);
		}
		
		mediaPlayer.start();
		mediaPlayer.setLooping(isLooping);
	}
	
	public void resumeMusic() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}
	
	public void stopMusic(){
		if (mediaPlayer != null) {
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			
			mediaPlayer.release();
			// Nulling the released player turns later pause, resume and stop calls into no-ops and
			// makes isPlaying return false.
			mediaPlayer = null;
		}
	}

	
	public boolean isPlaying() {
		return (mediaPlayer != null) ? mediaPlayer.isPlaying() : false ;
	}

	public void pauseMusic() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	//==================================================

	
}
