package com.melsaro.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melsaro.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's message box. setContext must be given the running Cocos2dxActivity, and showAlert must
 * run on the UI thread.
 */
public class Alert {
	static final String TAG = Alert.class.getSimpleName();
	private static Alert instance_ = new Alert();
	private Context context_ = null;

	public static Alert getInstance() {
		return instance_;
	}

	public void setContext(Context context) {
		context_ = context;
	}

	/**
	 * Shows up to three buttons: button0 as the positive, button1 as the neutral and button2 as the
	 * negative button; an empty or null text shows no button. The tapped button's index (0, 1 or 2)
	 * goes to the game on the GL thread.
	 */
	public void showAlert(String title, String content, String button0, String button1, String button2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context_);
		builder.setTitle(title);
		builder.setMessage(content);
		if (Validator.isValidString(button0)) {
			builder.setPositiveButton(button0, onClick(0));
		}
		if (Validator.isValidString(button1)) {
			builder.setNeutralButton(button1, onClick(1));
		}
		if (Validator.isValidString(button2)) {
			builder.setNegativeButton(button2, onClick(2));
		}
		builder.create().show();
	}

	private DialogInterface.OnClickListener onClick(final int index) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d(TAG, "clicked alert button " + index);
				((Cocos2dxActivity) context_).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						FrameworkHelper.onClickedAlertButton(index);
					}
				});
			}
		};
	}
}
