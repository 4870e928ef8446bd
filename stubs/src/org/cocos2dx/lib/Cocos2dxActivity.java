// Stand-in for the cocos2d-x engine's Cocos2dxActivity; not the real library. A plain Activity with
// no GL: the frame layout the game view sits in, a plain View in place of the GL surface, and a
// "GL thread" that is the main looper (runOnGLThread posts there).
package org.cocos2dx.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    protected FrameLayout mFrameLayout = null;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
    }

    /** Loads the game's native libraries; the subclass names them. */
    protected void onLoadNativeLibraries() {
    }

    /** Creates the frame layout that holds the game view and makes it the content view. */
    public void initFrameLayout() {
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    /** Puts the game view (here a plain View, no GL) into the frame layout. */
    public void initCocosNativeWorld() {
        View gameView = new View(this);
        mFrameLayout.addView(gameView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Log.i(TAG, "native world started (stand-in, no GL)");
    }

    /** Runs the runnable on the "GL thread": posted to the main looper. */
    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    /** Called by the engine's web view to pick files for an H5 page; the subclass opens a gallery. */
    protected void openGalleryForH5(ValueCallback<Uri[]> valueCallbackList, ValueCallback<Uri> singleValueCallback) {
    }

    /** Called by the engine to send an event to the game's scripts; the subclass forwards it. */
    protected void CallJSFuncByEvent(String eventName, String param) {
    }
}
