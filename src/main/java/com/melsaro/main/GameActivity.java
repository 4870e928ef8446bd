/*
 * Runs the game inside a Cocos2d-x activity and connects Android system features to the game layer
 * through FrameworkHelper and SNSDelegate. onCreate locks portrait, hides the system bars and
 * clears stale writable-path content for a newly installed build. It then starts the native world
 * and shows a splash image until hideSplashView removes it. Public entry points start system
 * activities (camera, gallery, crop, dialer), and onActivityResult routes each request code back,
 * mostly via runOnGLThread. Orientation changes set isLandscape_ and gameChangeViewModeFlag_ on
 * the GL thread, and onConfigurationChanged reports the new mode only while that flag is set.
 */
package com.melsaro.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.Toast;

import com.eapoker.okey101.international.R;
import com.melsaro.framework.util.FileManager;
import com.melsaro.framework.util.PicUriUtil;
import com.melsaro.framework.util.ScreenLock;
import com.melsaro.framework.util.SystemInfo;
import com.melsaro.framework.util.Validator;
import com.melsaro.libs.sdk.SDKDelegate;
import com.melsaro.libs.sdk.SDKResponseCallback;
import com.melsaro.libs.sdk.SNSDelegate;
import com.melsaro.libs.tools.ScreenRotateUtil;
import com.alritra.alonesdk.AloneConfig;
import com.alritra.alonesdk.AloneObserverable;
import com.alritra.alonesdk.AloneSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Registered as an Observer in initAlritraGame and removed in onDestroy, so update only receives
 * SDK events between those two points.
 */
public class GameActivity extends Cocos2dxActivity implements Observer {

    private static String TAG = GameActivity.class.getSimpleName();
    /**
     * The four request codes here and OPEN_CAMERA_CODE are matched first in onActivityResult. Any
     * other code goes to the SDK injector, so a code shared with the SDK would be consumed here
     * instead.
     */
    private static final int IMAGE_REQUEST_CODE = 10010;
    private static final int CUTIMAGE_REQUEST_CODE = 10011;
    private static final int USER_POST_LIFE_PIC = 10012;
    private static final int REQUEST_LOAD_IMAGE_FROM_GALLERY = 10013;
    /**
     * Toast text shown when the crop activity returns no Intent.
     */
    private final String cut_image_cancel = "自定义头像操作已取消，请重试";
    /**
     * Toast text shown when a pre-Marshmallow crop result carries no bitmap.
     */
    private final String cut_image_error = "剪切图片有误，请选择大于128X128像素的图片";
    /**
     * Chooses what a crop result is used for: 0 (set by setUserCustomAvatar, and the default)
     * makes it the user avatar; 1 (set by pickAndResavePhoto) resaves it into pickSavePath_.
     */
    private int pickImagePurpos_;

    /**
     * Created in onCreate, so it is bound to the main thread's looper.
     */
    public Handler mHandler_;
    private final int OPEN_CAMERA_CODE = 1001;


    /**
     * Tracks the orientation last requested by changeViewMode, not the orientation the device
     * actually reports.
     */
    public boolean isLandscape_ = false;
    /**
     * Set by changeViewMode to 0 for landscape and 1 for portrait.
     */
    private int viewModeID_ = 0;
    /**
     * Raised by changeViewMode and cleared by onFinishViewChanged, which forwards a mode change
     * only while it is set.
     */
    boolean gameChangeViewModeFlag_ = false;

    private final String BI_EVENT_ID_ENTER_GAME = "10001";

    // 拍照缓存位置
    private String imgFilePath_ = null;
    /**
     * Directory handed to pickAndResavePhoto; resaveBitmap writes the cropped picture into it.
     */
    private String pickSavePath_ = null;

    /**
     * True between onPause and the next onResume.
     */
    boolean isPause_ = false;

    private ImageView splashView_ = null;

    /**
     * Random name fixed for the life of this activity instance. This keeps the crop output URI
     * from getTempUri and the path read back through getTempDir pointing at the same file.
     */
    private String cropPicPath_ = UUID.randomUUID() + ".jpg";

    /**
     * The lock is acquired in onResume and released in onPause, so it is held only while the
     * activity is in the foreground.
     */
    ScreenLock screenLock_;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        hideNavigationBar();
        super.initFrameLayout();
        mHandler_ = new Handler();
        // Gives FrameworkHelper its context before FrameworkHelper.init runs inside
        // initAlritraGame.
        FrameworkHelper.setContext(this);

        screenLock_ = new ScreenLock(this);

        // Runs before initAlritraGame, so the stale directories are gone before the native world and
        // FrameworkHelper are initialised.
        doWritablePathClean();
        initAlritraGame();

        splashView_ = new ImageView(this);
        ViewGroup.LayoutParams splashlayout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView_.setLayoutParams(splashlayout_params);
        splashView_.setImageResource(R.drawable.splashview);
        splashView_.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added after the native world is set up; a FrameLayout draws its children in order, so
        // the splash covers views added earlier.
        mFrameLayout.addView(splashView_);
        Log.i(TAG, ">>> start create splashView");

        // 保存启动类型
        Intent intent = getIntent();
        // hasExtra is true even when the extra's value is null, so pushKey can be null when passed
        // on.
        Boolean hasStartByPush = intent.hasExtra("startByPush");
        if (hasStartByPush) {
            String pushKey = intent.getStringExtra("startByPush");
            Log.i(TAG, ">>> hasStartByPush, pushKey:" + pushKey);
            FrameworkHelper.saveStartType(pushKey);
        }

        AloneConfig aloneConfig = AloneSdk.getConfigs();

        // The ad app id is set before the injector's onCreate; the log flag and BI server are set
        // after it.
        aloneConfig.setAdAppId(SystemInfo.getInstance().getAdAppId());
        AloneSdk.getActInjector().onCreate(this, savedInstanceState);

        aloneConfig.setLogEnable(true);
        aloneConfig.setBiLogServer(SystemInfo.getInstance().getBiLogServer());
    }

    /**
     * Order matters here: the native world starts first, then FrameworkHelper.init, the foreground
     * flags, observer registration and the launch intent's scheme data, and finally the SDK.
     */
    private void initAlritraGame() {
        Log.d(TAG, "Init Game With init OpenGL...");
        this.initCocosNativeWorld();

        FrameworkHelper.init();

        FrameworkHelper.setIsForeGround(true);
        FrameworkHelper.setIsGameForeGround(true);

        AloneObserverable.getObserverable().addObserver(this);
        ParseSchemeUrl(getIntent());

        SDKDelegate.initSdk("default", 1);
    }

    @Override
    protected void onLoadNativeLibraries() {
        // System.loadLibrary maps the name to libygame.so in the app's native library directory.
        com.melsaro.framework.util.Log.d(TAG, "load ygame");
        System.loadLibrary("ygame");
    }

    /*
        Clean cache and of writablepath at the first running of the new installed package.
        This prevents misalignment caused of residues of old version.
    */
    protected void doWritablePathClean() {
        // Builds a marker named "<versionName>_<versionCode>.version", e.g. "2.1.0_35.version",
        // inside the files directory. When the marker is absent, the five directories below are
        // deleted and the marker is created, so later launches of the same build skip the cleanup.
        // Markers from earlier builds stay on disk; only the presence of the current one is
        // checked.
        String filesPath = this.getFilesDir().getPath();
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String versionFileName = pi.versionName + "_" + Integer.toString(pi.versionCode) + ".version";
        File versionFlagFile = new File(filesPath + "/" + versionFileName);
        // Each directory is removed only if it exists; a missing one is simply skipped.
        if (!versionFlagFile.exists()) {
            File cf;
            //games目录
            cf = new File(filesPath + "/games");
            if (cf.exists()) {
                com.melsaro.framework.util.Log.d(TAG, "delete old games in writablepath");
                FileManager.getInstance().deleteAllFile(cf);
            }
            //static_config目录
            cf = new File(filesPath + "/static_config");
            if (cf.exists()) {
                com.melsaro.framework.util.Log.d(TAG, "delete old static_config in writablepath");
                FileManager.getInstance().deleteAllFile(cf);
            }
            //framework-js目录
            cf = new File(filesPath + "/framework-js");
            if (cf.exists()) {
                com.melsaro.framework.util.Log.d(TAG, "delete old framework-js in writablepath");
                FileManager.getInstance().deleteAllFile(cf);
            }
            //deflated目录
            cf = new File(filesPath + "/deflated");
            if (cf.exists()) {
                com.melsaro.framework.util.Log.d(TAG, "delete old deflated in writablepath");
                FileManager.getInstance().deleteAllFile(cf);
            }
            //version目录
            cf = new File(filesPath + "/version");
            if (cf.exists()) {
                com.melsaro.framework.util.Log.d(TAG, "delete old version in writablepath");
                FileManager.getInstance().deleteAllFile(cf);
            }
            //创建版本标识文件
            try {
                com.melsaro.framework.util.Log.d(TAG, "create new flag_file in writablepath");
                // If creating the marker fails, the error is only printed, and the cleanup runs
                // again on the next launch.
                versionFlagFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // This snippet hides the system bars.
    private void hideNavigationBar() {
        // From KitKat on, both bars are hidden with sticky immersive mode. From Ice Cream Sandwich
        // up to KitKat, only the navigation bar is hidden, and older releases are left unchanged.
        // The flags are written to the window attributes and re-applied in onResume.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window _window = getWindow();
            _window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


            WindowManager.LayoutParams params = _window.getAttributes();
            params.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            _window.setAttributes(params);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Window _window = getWindow();
            _window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


            WindowManager.LayoutParams params = _window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            _window.setAttributes(params);
        }
    }

    /**
     * Holds the web page's file-chooser callbacks until the REQUEST_LOAD_IMAGE_FROM_GALLERY result
     * arrives. Each callback is set to null once it has been answered.
     */
    public ValueCallback<Uri> mSingleFileCallback = null;
    public ValueCallback<Uri[]> mMultiFileCallback = null;

    @Override
    protected void openGalleryForH5(ValueCallback<Uri[]> _valueCallBackList, final ValueCallback<Uri> _singleValueCallBack) {

        // Both callbacks are overwritten on every call, so only the latest chooser request is
        // answered.
        mSingleFileCallback = _singleValueCallBack;

        mMultiFileCallback = _valueCallBackList;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_LOAD_IMAGE_FROM_GALLERY);
    }

    @Override
    protected void CallJSFuncByEvent(String eventName, String Param) {
        FrameworkHelper.CallJSFuncByEvent(eventName, Param);
    }

    private void ParseSchemeUrl(Intent intent) {
        // getData is null when the activity is started without a URI, and that null is passed on
        // unchanged.
        Uri uri = intent.getData();
        FrameworkHelper.setSchemeData(uri);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent still returns the launch intent; only
        // FrameworkHelper sees the new URI.
        ParseSchemeUrl(intent);
    }

    @Override
    protected void onPause() {
        com.melsaro.framework.util.Log.d(TAG, ">>onPause");
        super.onPause();
        if (screenLock_ != null) {
            screenLock_.releaseLock();
        }
        isPause_ = true;

        //统计
        FrameworkHelper.setIsForeGround(false);
        FrameworkHelper.setIsGameForeGround(false);

        AloneSdk.getActInjector().onPause(this);
    }


    @Override
    protected void onResume() {
        com.melsaro.framework.util.Log.d(TAG, ">>>onResume");
        super.onResume();
        // Re-applies the immersive flags each time the activity returns to the foreground.
        hideNavigationBar();
        if (screenLock_ != null) {
            screenLock_.acquireLock();
        }
        isPause_ = false;

        //统计
        FrameworkHelper.setIsForeGround(true);
        AloneSdk.getActInjector().onResume(this);

    }

    @Override
    protected void onDestroy() {
        com.melsaro.framework.util.Log.d(TAG, ">>>onDestroy");
        super.onDestroy();
        // Unregisters this activity from the observable so update is no longer called after
        // destruction.
        AloneObserverable.getObserverable().deleteObserver(this);
        AloneSdk.getActInjector().onDestroy(this);
    }

    @Override
    public void onStart() {
        com.melsaro.framework.util.Log.d(TAG, ">>>onStart");
        super.onStart();
        AloneSdk.getActInjector().onStart(this);
    }

    @Override
    public void onStop() {
        com.melsaro.framework.util.Log.d(TAG, ">>>onStop");
        super.onStop();
        AloneSdk.getActInjector().onStop(this);

    }

    @Override
    public void onRestart() {
        com.melsaro.framework.util.Log.d(TAG, ">>>onRestart");
        super.onRestart();
        AloneSdk.getActInjector().onRestart(this);

    }

    public int getViewModeID() {
        return viewModeID_;
    }

    public void setViewModeID(int _val) {
        viewModeID_ = _val;
    }

    /**
     * The work runs on the GL thread, and setRequestedOrientation is issued from there.
     * Orientation 2 toggles: starting from portrait it switches to landscape (viewModeID_ 0), and
     * a second call switches back to portrait (viewModeID_ 1). Orientation 0 forces landscape and
     * 1 forces portrait. Any other value changes nothing but still raises gameChangeViewModeFlag_.
     */
    public void changeViewMode(final int orientation) {
        final GameActivity activity = this;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {

                gameChangeViewModeFlag_ = true;
                com.melsaro.framework.util.Log.d(TAG, "------java  changeviewmode:  " + System.currentTimeMillis());

                if (orientation == 2) {
                    if (!isLandscape_) {

                        // ScreenRotateUtil is started whenever landscape is requested and stopped
                        // whenever portrait is requested.
                        ScreenRotateUtil.getInstance(activity).start(activity);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        isLandscape_ = true;
                        setViewModeID(0);

                    } else {
                        ScreenRotateUtil.getInstance(activity).stop();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isLandscape_ = false;
                        setViewModeID(1);
                    }
                } else {
                    if (orientation == 0) {
                        ScreenRotateUtil.getInstance(activity).start(activity);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        isLandscape_ = true;
                        setViewModeID(0);
                    }
                    if (orientation == 1) {
                        ScreenRotateUtil.getInstance(activity).stop();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isLandscape_ = false;
                        setViewModeID(1);
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        com.melsaro.framework.util.Log.d(TAG, "onConfigurationChanged====================");
        com.melsaro.framework.util.Log.d(TAG, "------java  onConfigurationChanged:  " + System.currentTimeMillis());
        // gameChangeViewModeFlag_这个值在game改变viewmode时置为true,在viewmode改变完毕后置为false
        onFinishViewChanged();
    }

    public void onFinishViewChanged() {
        com.melsaro.framework.util.Log.d(TAG, "java onFinishViewChanged====================");
        // Queued on the GL thread, the same thread on which changeViewMode sets the flag. The game
        // receives 1 for landscape and 0 for portrait, e.g. isLandscape_ true passes 1. The flag
        // is cleared afterwards whether or not a mode was sent.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                int changeViewMode = isLandscape_ ? 1 : 0;
                //*************** 正在游戏情况下也设置界面方向*************
                if (gameChangeViewModeFlag_) {
                    FrameworkHelper.onChangeViewMode(changeViewMode);
                }
                gameChangeViewModeFlag_ = false;
            }
        });
    }

    public void pickAndResavePhoto(String path) {
        // Sets the save directory and purpose 1 before launching, so the later crop result is
        // resaved rather than used as the avatar. If no activity can handle the intent, nothing is
        // launched and no result is ever reported.
        pickSavePath_ = path;
        pickImagePurpos_ = 1;
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        if (intentFromGallery.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        com.melsaro.framework.util.Log.d(TAG, "onActivityResult requestCode = " + requestCode);
        // A cancelled capture reports failure along with the requested path. Because openCamera
        // passes no EXTRA_OUTPUT, a successful capture returns only a thumbnail bitmap in the
        // "data" extra. That bitmap is resaved under imgFilePath_, and success means resaveBitmap
        // returned a non-empty path.
        if (requestCode == OPEN_CAMERA_CODE) {
            if (resultCode != RESULT_OK) {
                FrameworkHelper.onFinishOpenCamera(false, imgFilePath_);
            } else {
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                String fp = resaveBitmap(imgFilePath_, imageBitmap);
                finishOpenCamera(fp.length() > 0, fp);
            }
        } else if (requestCode == USER_POST_LIFE_PIC && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column; the cursor is closed in finally even if reading it throws.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
                // No cursor, no row or no DATA column leaves the path null, answered as a failure.
                String picPath = null;
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndex(filePath[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            picPath = cursor.getString(columnIndex);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                SNSDelegate.getInstance().postLifePicByPath(picPath);
            }
        } else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // Converts the picked URI to a file URI where possible, then opens the crop screen;
            // its result returns as CUTIMAGE_REQUEST_CODE.
            Uri uri = getSelectedPicUri(data);

            if (uri != null) {
                startPhotoZoom(uri);
            } else {
                com.melsaro.framework.util.Log.e(TAG, "the uri is null!!!");
            }
        } else if (requestCode == REQUEST_LOAD_IMAGE_FROM_GALLERY) {
            // On cancel, whichever callback is pending receives null; the multi-file callback is
            // checked first.
            if (resultCode != RESULT_OK) {

                if (mMultiFileCallback != null) {
                    mMultiFileCallback.onReceiveValue(null);
                    mMultiFileCallback = null;
                } else if (mSingleFileCallback != null) {
                    mSingleFileCallback.onReceiveValue(null);
                    mSingleFileCallback = null;
                }
            } else {
                Uri tempUri = getSelectedPicUri(data);
                com.melsaro.framework.util.Log.d("tempUri", String.valueOf(tempUri));

                // One picked item arrives as the data string, giving a one-element array. Several
                // items arrive as ClipData, one URI per item. If neither is present, null is sent.
                if (mMultiFileCallback != null) {
                    Uri[] uris = null;
                    if (!TextUtils.isEmpty(data.getDataString())) {
                        uris = new Uri[1];
                        uris[0] = Uri.parse(data.getDataString());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        if (data.getClipData() != null) {
                            int size = data.getClipData().getItemCount();
                            uris = new Uri[size];
                            for (int i = 0; i < size; i++) {
                                uris[i] = data.getClipData().getItemAt(i).getUri();
                            }
                        }
                    }

                    if (uris == null) {
                        mMultiFileCallback.onReceiveValue(null);
                    } else {
                        mMultiFileCallback.onReceiveValue(uris);
                    }
                    mMultiFileCallback = null;

                } else if (mSingleFileCallback != null) {
                    // The single-file callback receives the resolved URI from getSelectedPicUri,
                    // which can be a file URI, the original URI, or null.
                    if (tempUri != null) {
                        mSingleFileCallback.onReceiveValue(tempUri);
                    } else {
                        mSingleFileCallback.onReceiveValue(null);
                    }
                    mSingleFileCallback = null;
                }
            }
        } else if (requestCode == CUTIMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // From Marshmallow on, the crop screen was told to write to the temp file, so the
                // result is read from getTempDir. With purpose 0 the file becomes the avatar;
                // otherwise it is decoded and resaved into pickSavePath_. If the file is missing,
                // neither branch runs and nothing is reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String dir = getTempDir();
                    com.melsaro.framework.util.Log.e(TAG, "dir:" + dir);
                    File cropFile = new File(dir);
                    if (cropFile.exists() && pickImagePurpos_ == 0) {
                        SNSDelegate.getInstance().setUserAvatarByDir(dir);
                    } else if (cropFile.exists()) {
                        String fp = resaveBitmap(pickSavePath_, BitmapFactory.decodeFile(dir));
                        finishPickSave(fp.length() > 0, fp);
                    }
                } else {
                    // Before Marshmallow, the cropped bitmap comes back in the "data" extra
                    // because startPhotoZoom set return-data.
                    Bundle extras = data.getExtras();
                    com.melsaro.framework.util.Log.e(TAG, "extras");
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        if (photo == null) {
                            com.melsaro.framework.util.Log.e(TAG, "获取自定义图片数据有误");
                            Toast.makeText(GameActivity.this, cut_image_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (pickImagePurpos_ == 0) {
                            com.melsaro.framework.util.Log.e(TAG, "photo exists" + photo);
                            SNSDelegate.getInstance().setUserAvatarByFile(photo);
                        } else {
                            String fp = resaveBitmap(pickSavePath_, photo);
                            finishPickSave(fp.length() > 0, fp);
                        }
                    }
                }
            } else {
                com.melsaro.framework.util.Log.e(TAG, "剪裁图片有误");
                Toast.makeText(GameActivity.this, cut_image_cancel, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any request code not handled above is passed to the SDK injector.
            AloneSdk.getActInjector().onResult(this, requestCode, resultCode, data);
        }
    }

    public void openCamera(String path) {
        com.melsaro.framework.util.Log.d(TAG, "open camera in game activity");
        // The path is used as a directory: resaveBitmap later creates a timestamped PNG inside it.
        imgFilePath_ = path;
        // 启动系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, OPEN_CAMERA_CODE);
        }
    }

    private void finishPickSaveInternal(final boolean success, final String savePath) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onFinishPickResave(success, savePath);
            }
        });
    }

    /**
     * Posts to a Handler on the calling thread (the main thread when called from
     * onActivityResult), waits 100 ms, then hands the result to the GL thread.
     */
    private void finishPickSave(final boolean success, final String savePath) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishPickSaveInternal(success, savePath);
            }
        }, 100);
    }

    private void finishOpenCameraInternal(final boolean success, final String savePath) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onFinishOpenCamera(success, savePath);
            }
        });
    }

    /**
     * Same two-step delivery as finishPickSave, but the result goes to onFinishOpenCamera.
     */
    private void finishOpenCamera(final boolean success, final String savePath) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishOpenCameraInternal(success, savePath);
            }
        }, 100);
    }

    private String resaveBitmap(String dir, Bitmap bmp) {
        // Builds "<dir>/IMG_<yyyyMMdd>_<HHmmss>.png" with US digits; two saves within the same
        // second get the same name. An empty string is returned if the file cannot be created or
        // opening or compressing throws. A failed flush is only printed and the path is kept. The
        // stream is closed in finally. PNG is lossless, so the quality value 90 has no effect.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String filepath = dir + File.separator + "IMG_" + timeStamp + ".png";

        FileManager fileOperator = FileManager.getInstance();
        fileOperator.setContext(this);
        boolean success = fileOperator.createFile(filepath);
        if (!success) {
            filepath = "";
        } else {
            FileOutputStream fileOut = null;
            try {
                fileOut = new FileOutputStream(filepath);
                try {
                    bmp.compress(Bitmap.CompressFormat.PNG, 90, fileOut);
                    try {
                        fileOut.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    filepath = "";
                }

            } catch (Exception e) {
                filepath = "";
            } finally {
                if (fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return filepath;
    }

    public void postLifePic() {
        // The picked image returns as USER_POST_LIFE_PIC and is posted by path through
        // SNSDelegate.
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, USER_POST_LIFE_PIC);
    }

    public void setUserCustomAvatar() {
    /*
    * 启动系统图库，获取图片
    * 选图后进入裁剪逻辑
    *
    * */
        pickImagePurpos_ = 0;
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
    }

    public void hideSplashView() {
        // After this call splashView_ is null.
        mFrameLayout.removeView(splashView_);
        splashView_ = null;
    }

    private Uri getSelectedPicUri(Intent data) {
        // From KitKat on, the content URI is converted to a real path through PicUriUtil. An
        // invalid path yields null. A valid path whose file is missing keeps the original URI, and
        // an existing file yields a file URI. Below KitKat the intent's URI is returned unchanged.
        Uri uri = data.getData();
        String strZoomPath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            strZoomPath = PicUriUtil.getPath(this, uri);
            if (!Validator.isValidString(strZoomPath)) {
                com.melsaro.framework.util.Log.e(TAG, "In Android 4.4, photo(upload)'s real path is null");
                uri = null;
            } else {
                com.melsaro.framework.util.Log.d(TAG, "In Android 4.4, photo(upload) real path is " + strZoomPath);
                File picFile = new File(strZoomPath);
                if (!picFile.exists()) {
                    com.melsaro.framework.util.Log.e(TAG, "In Android 4.4, photo(upload)'s real path is not right!!!!!");
                } else {
                    uri = Uri.fromFile(picFile);
                }
            }
        }
        return uri;
    }

    public void startPhotoZoom(Uri uri) {
        // The caller must pass a non-null URI because toString is called on it.
        com.melsaro.framework.util.Log.d(TAG, "startPhotoZoom: pic uri is " + uri.toString());
        // Asks the crop activity for a square (1:1) selection scaled to 128x128 pixels. The result
        // is returned both as a bitmap extra and, from Marshmallow on, written to the temp file
        // that onActivityResult reads back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高(待剪裁图片经由aspectX aspectY 以及用户手势调整，最后尺寸适应裁剪区域)
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("scale", true);

        //是否将数据保留在Bitmap中返回
        intent.putExtra("return-data", true);

        // Android 6.0及以上，裁剪结果写入临时文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getTempUri is called twice here, but both calls give the same URI because
            // cropPicPath_ is fixed per instance.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
            com.melsaro.framework.util.Log.e(TAG, "getTempUri:" + getTempUri());
        }
        startActivityForResult(intent, CUTIMAGE_REQUEST_CODE);
    }

    private String getTempDir() {
        // Builds "<writable>//<product>//" plus a separator and cropPicPath_. For example,
        // writable "/w" and product "p" give "/w//p///<uuid>.jpg"; java.io.File collapses the
        // repeated separators. If createDir throws, the directory path is returned without the
        // file name.
        String product = SystemInfo.getInstance().getProduct();
        String dir = FileManager.getInstance().getWritablePath(true);
        try {
            //拼接上product包名
            dir = dir + "//" + product + "//";
            //创建目录
            FileManager.getInstance().createDir(dir);
            dir = dir + File.separator + cropPicPath_;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    private Uri getTempUri(){
        String dir = getTempDir();
        com.melsaro.framework.util.Log.e(TAG, "getTempUri dir:" + dir);
        return Uri.fromFile(new File(dir));
    }

    public void CallTelephone(final String phoneNum) {
        try {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. Exceptions, such as when no dialer exists, are only printed.
                Intent intent = new Intent(Intent.ACTION_DIAL , Uri.parse("tel:" + phoneNum));
                startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调
     */
    @Override
    public void update(Observable observable, Object o) {
        // The observed value is treated as a String array whose first element is the event key.
        // The two rewarded-video keys become JS events named after the string form of their
        // response type, with an empty parameter. All other keys are ignored.
        String rkey = ((String[]) o)[0].toString();
        if (rkey.equals("onRewardedVideoAdRewarded")) {
            this.CallJSFuncByEvent("" + SDKResponseCallback.SDKResponseType.show_reward_video_onreward_ret, "");
        } else if (rkey.equals("onRewardedVideoAdClosed")) {
            this.CallJSFuncByEvent("" + SDKResponseCallback.SDKResponseType.show_reward_video_close_ret, "");
        }
    }


}
