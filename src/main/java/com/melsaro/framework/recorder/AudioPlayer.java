/*
 * Plays the file set by setFileName with a new MediaPlayer for each Play call, releasing the
 * previous player first.
 */
package com.melsaro.framework.recorder;

import android.content.Context;
import android.media.MediaPlayer;

import com.melsaro.framework.util.Log;

/**
 * Plays a recorded voice file; a new Play stops the one before.
 */
public class AudioPlayer {
	static final String TAG = AudioPlayer.class.getSimpleName();
	private String fileName_ = null;
	private MediaPlayer player_ = null;

	public AudioPlayer(Context context) {
	}

	public void setFileName(String fileName) {
		fileName_ = fileName;
	}

	public void Play() {
		if (player_ != null) {
			player_.release();
		}
		player_ = new MediaPlayer();
		try {
			player_.setDataSource(fileName_);
			player_.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					// Clears the field only if this player is still current, since a later Play
					// may already have replaced it.
					if (player_ == mp) {
						player_ = null;
					}
				}
			});
			// prepare is synchronous, so Play blocks until the file is ready; any failure releases
			// the player and leaves the field null.
			player_.prepare();
			player_.start();
		} catch (Exception e) {
			Log.e(TAG, "cannot play " + fileName_ + ": " + e);
			player_.release();
			player_ = null;
		}
	}
}
