package com.melsaro.framework.recorder;

/**
 * Events of one recording, called on the UI thread.
 */
public interface RecorderListener {
	/** Whole seconds recorded so far. */
	void onTimePassed(int time);

	/** Loudest amplitude (0..32767) since the last report. */
	void onVolumeChanged(int newAmplitude);

	/** One of RecorderManager's ERROR_* codes. */
	void onError(int err);

	/** The finished recording's bytes as Base64 text. */
	void onEncodedAudio(String msg);
}
