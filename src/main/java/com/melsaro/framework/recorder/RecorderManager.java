package com.melsaro.framework.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.melsaro.framework.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Records voice messages from the microphone into AMR files under files/voice. A finished recording
 * is handed over as Base64 text; saveRecordFile turns such text back into a file to play.
 */
public class RecorderManager {
	static final String TAG = RecorderManager.class.getSimpleName();
	/** The microphone could not be started. */
	public static final int ERROR_START = 1;
	/** Stopped with nothing recorded, or stopping failed. */
	public static final int ERROR_STOP = 2;
	/** The recording could not be read back. */
	public static final int ERROR_READ = 3;
	private static final int TICK_MS = 200;

	private final File dir_;
	private final Handler handler_ = new Handler(Looper.getMainLooper());
	private MediaRecorder recorder_ = null;
	private String recordPath_ = null;
	private String savedFileName_ = null;
	private int ticks_ = 0;
	private Runnable ticker_ = null;

	public RecorderManager(Context context) {
		dir_ = new File(context.getFilesDir(), "voice");
	}

	/**
	 * Picks the file the next recording goes to and returns its path.
	 */
	public String initRecordFilepath() {
		dir_.mkdirs();
		recordPath_ = new File(dir_, "rec_" + System.currentTimeMillis() + ".amr").getPath();
		return recordPath_;
	}

	/**
	 * Starts recording into the path from initRecordFilepath; reports the seconds passed and the
	 * volume while recording.
	 */
	public void startRecord(final RecorderListener listener) {
		release();
		try {
			recorder_ = new MediaRecorder();
			recorder_.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder_.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder_.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder_.setOutputFile(recordPath_);
			recorder_.prepare();
			recorder_.start();
		} catch (Exception e) {
			Log.e(TAG, "start record failed: " + e);
			release();
			listener.onError(ERROR_START);
			return;
		}
		ticks_ = 0;
		ticker_ = new Runnable() {
			@Override
			public void run() {
				ticks_++;
				listener.onVolumeChanged(recorder_.getMaxAmplitude());
				if (ticks_ % (1000 / TICK_MS) == 0) {
					listener.onTimePassed(ticks_ * TICK_MS / 1000);
				}
				handler_.postDelayed(this, TICK_MS);
			}
		};
		handler_.postDelayed(ticker_, TICK_MS);
	}

	/**
	 * Stops recording and hands the recording to listener as Base64 text, or reports an error.
	 */
	public void stopRecorder(RecorderListener listener) {
		if (recorder_ == null) {
			listener.onError(ERROR_STOP);
			return;
		}
		try {
			recorder_.stop();
		} catch (Exception e) {
			Log.e(TAG, "stop record failed: " + e);
			release();
			listener.onError(ERROR_STOP);
			return;
		}
		release();
		File file = new File(recordPath_);
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "read record failed: " + e);
			listener.onError(ERROR_READ);
			return;
		}
		if (data.length == 0) {
			listener.onError(ERROR_READ);
			return;
		}
		savedFileName_ = recordPath_;
		listener.onEncodedAudio(Base64.encodeToString(data, Base64.NO_WRAP));
	}

	/**
	 * Writes a recording received as Base64 text to a new file, which then becomes the saved file.
	 */
	public void saveRecordFile(String data) {
		dir_.mkdirs();
		File file = new File(dir_, "play_" + System.currentTimeMillis() + ".amr");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(Base64.decode(data, Base64.DEFAULT));
			} finally {
				out.close();
			}
			savedFileName_ = file.getPath();
		} catch (Exception e) {
			Log.e(TAG, "save record failed: " + e);
		}
	}

	/**
	 * Path of the last finished recording or of the last file saveRecordFile wrote.
	 */
	public String getSavedAudioFileName() {
		return savedFileName_;
	}

	private void release() {
		if (ticker_ != null) {
			handler_.removeCallbacks(ticker_);
			ticker_ = null;
		}
		if (recorder_ != null) {
			recorder_.release();
			recorder_ = null;
		}
	}
}
