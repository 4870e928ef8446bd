/*
 * Connects voice recording and playback to a Cocos2d-x game. setContext must come first and must
 * receive a Cocos2dxActivity, because it creates the recorder, the player and one listener shared
 * by every recording. Recorder and player calls are posted to the UI thread. Listener events are
 * posted to the GL thread and passed on to FrameworkHelper.
 */
package com.melsaro.framework.util;

import android.content.Context;

import com.melsaro.framework.recorder.AudioPlayer;
import com.melsaro.framework.recorder.RecorderListener;
import com.melsaro.framework.recorder.RecorderManager;
import com.melsaro.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class VoiceRecorder {
	static final String TAG = VoiceRecorder.class.getSimpleName();
	static VoiceRecorder instance_ = new VoiceRecorder();
	
	private static RecorderManager sRecorder = null;
	private static AudioPlayer sRecorderPlayer = null;
	private Context context_ = null;
	private static RecorderListener audioListener = null;
	private VoiceRecorder() {
		context_ = null;
	}
	
	public static VoiceRecorder getInstance() {
		return instance_;
	}
	
	/**
	 * The cast throws ClassCastException for any Context that is not a Cocos2dxActivity. Calling
	 * this again replaces the static recorder, player and listener.
	 */
	public void setContext(Context context) {
		context_ = context;
		sRecorder = new RecorderManager(context_);
        sRecorderPlayer = new AudioPlayer(context_);
        final Cocos2dxActivity activity = (Cocos2dxActivity)context_;
        audioListener = new RecorderListener() {
        	@Override
    		public void onTimePassed(final int time) {
    			 Log.i("FrameworkHelper", "current passed time:" + time);
    			 activity.runOnGLThread(new Runnable() {
    				 @Override
        				public void run() {
    					 FrameworkHelper.recorderTimePassed(time);
    		        }
    			  });
    		}

    		@Override
    		public void onVolumeChanged(final int newAmplitude) {
    			 Log.i("FrameworkHelper", "current 振幅:" + newAmplitude);
    			 activity.runOnGLThread(new Runnable() {
    				 @Override
        				public void run() {
    					 FrameworkHelper.recorderVolumeChanged(newAmplitude);
    		        }
    			  });
    		}

    		@Override
    		public void onError(final int err) {
    			 Log.i("FrameworkHelper", "出现错误:" + err);
    			 activity.runOnGLThread(new Runnable() {
    				 @Override
        				public void run() {
    					 FrameworkHelper.recorderError(err);
    		        }
    			  });
    		}

    		@Override
    		public void onEncodedAudio(final String msg) {
    			 Log.i("FrameworkHelper", "开始发送逻辑，数据如下:" + msg);
    			// Read on the listener's thread before the GL post, so msg is paired with the
    			// recorder's file name at that moment.
    			final String fileName = sRecorder.getSavedAudioFileName();
    			 Log.i("filename", ":" + fileName);
    			 activity.runOnGLThread(new Runnable() {
    				 @Override
        				public void run() {
    					 // getBytes encodes with the platform default charset.
    					 FrameworkHelper.recorderSendAudio(msg.getBytes(), fileName);
    		        }
    			  });
    		}
        	
        };
	}
	
	/**
	 * The path is returned at once from initRecordFilepath, before startRecord has run on the UI
	 * thread.
	 */
	public String startRecordAudio() {
		final Cocos2dxActivity act = (Cocos2dxActivity)context_;
		final String filepath = sRecorder.initRecordFilepath();
		act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sRecorder.startRecord(audioListener);
            }
        });
		return filepath;
	}
	
	public void stopRecorder() {
		final Cocos2dxActivity act = (Cocos2dxActivity)context_;
        
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sRecorder.stopRecorder(audioListener);
            }
        });
	}
	
	/**
	 * The file name is set on the calling thread; only Play itself is posted to the UI thread.
	 */
	public void playRecordedAudio(final String fileName) {
		final Cocos2dxActivity act = (Cocos2dxActivity)context_;
		 sRecorderPlayer.setFileName(fileName);
		 act.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	               sRecorderPlayer.Play();
	            }
	        });
	}
	
	/**
	 * Saves the given data through the recorder, then plays the file it saved. This is the same
	 * file name that onEncodedAudio reports.
	 */
	public void playRecordedAudioFromData(String data) {
		Log.e("fuck", "fuck, play data :" + data);
		final Cocos2dxActivity act = (Cocos2dxActivity)context_;
		sRecorder.saveRecordFile(data);
		sRecorderPlayer.setFileName(sRecorder.getSavedAudioFileName());
		act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               sRecorderPlayer.Play();
            }
        });
	}
}
