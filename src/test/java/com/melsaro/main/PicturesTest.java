/*
 * These tests drive FrameworkHelper's picture requests end to end under Robolectric. start()
 * launches the game, writes a 256x256 PNG into the cache dir and registers a content provider for
 * authority "media" that answers with that file's path, plus gallery and camera activities whose
 * filters match the requests. Each test calls a FrameworkHelper method, takes the activity the app
 * started for result from the shadow, hands back a result with receiveResult, and waits through
 * AppStart.awaitCall for the callback that reaches the native game. Gallery.path is static state
 * set in start() and read by query() and crop(), so every test must call start() first.
 */
package com.melsaro.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Pictures from the gallery (crop, resave, avatar, life picture) and the camera, as the game asks for them. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * The authority "media" is the one start() registers Gallery under, so the app's lookup of
     * this URI ends in Gallery.query.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/42");

    /** The device's media store: the picked picture's file path in the _data column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; start() sets it before
         * registering the provider.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI, projection, selection and sort are ignored, so any query on this authority
            // gets one row whose DATA column holds the current path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * Every URI is reported as a PNG, matching the file writePng produces.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Parent folders are created first because both the DCIM file and the crop output sit in
     * folders that may not exist yet.
     */
    private static void writePng(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A blank bitmap of size by size pixels, PNG-compressed at quality 100; only its format is
        // checked later, never its pixels.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The app started, a picture in the gallery, and apps for the gallery and the camera installed. */
    private static GameActivity start() throws Exception {
        // launch() goes through EnterActivity with every permission granted, so the picture
        // requests are not held up by a permission prompt.
        GameActivity game = AppStart.launch();
        File photo = new File(game.getCacheDir(), "DCIM/photo.png");
        writePng(photo, 256);
        Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        IntentFilter shoot = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoot.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(camera, shoot);
        return game;
    }

    /** The user picks the gallery picture; returns the crop request that follows. */
    private static Intent pickFromGallery(GameActivity game, String action) {
        // getNextStartedActivityForResult removes the entry it returns, so the call after
        // receiveResult sees only what the app started in answer to the pick.
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(action, pick.intent.getAction());
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        // Null when the app starts no crop after the pick, as in postLifePic, which uses the
        // picked file directly.
        return crop == null ? null : crop.intent;
    }

    /** The crop app writes its 128x128 result where it was asked to and returns. */
    private static void crop(GameActivity game, Intent crop) throws Exception {
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop input must be a file URI built from the _data path that Gallery returned, not
        // the content URI that was picked.
        assertEquals(Uri.fromFile(new File(Gallery.path)), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result goes to the path the app put in EXTRA_OUTPUT, and the returned intent is
        // empty, so the app can only find the cropped picture by reading that file.
        writePng(new File(output.getPath()), 128);
        shadowOf(game).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static void assertPng(String path) throws Exception {
        // copyOf pads a file shorter than four bytes with zeros, so such a file fails the
        // comparison instead of throwing.
        byte[] head = Arrays.copyOf(Files.readAllBytes(new File(path).toPath()), 4);
        // These are the first four bytes of the standard PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void pickAndResavePhoto() throws Exception {
        GameActivity game = start();
        String dir = FrameworkHelper.getWritablePath(false) + "/photos";
        FrameworkHelper.pickAndResavePhoto(dir);
        crop(game, pickFromGallery(game, Intent.ACTION_GET_CONTENT));
        // Advances the main looper's clock by 200 ms so that work the app posted with a delay runs
        // before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String call = AppStart.awaitCall("onFinishPickResave(", 5000);
        assertTrue(call, call.startsWith("onFinishPickResave(true, " + dir + "/IMG_") && call.endsWith(".png)"));
        // The saved path lies between the prefix and the closing parenthesis:
        // "onFinishPickResave(true, D/IMG_1.png)" gives "D/IMG_1.png".
        assertPng(call.substring("onFinishPickResave(true, ".length(), call.length() - 1));
    }

    @Test
    public void camera() throws Exception {
        GameActivity game = start();
        String dir = FrameworkHelper.getWritablePath(false) + "/camera";
        FrameworkHelper.openCamera(dir);
        ShadowActivity.IntentForResult shot = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // A cancelled shot returns no data, and the expected callback carries false together with
        // the requested folder.
        shadowOf(game).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(AppStart.awaitCall("onFinishOpenCamera(false, " + dir + ")", 5000));

        FrameworkHelper.openCamera(dir);
        shot = shadowOf(game).getNextStartedActivityForResult();
        // The camera returns only a 64x48 thumbnail in the "data" extra and writes no file, so the
        // PNG checked below is one the app saved itself.
        Intent taken = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(game).receiveResult(shot.intent, Activity.RESULT_OK, taken);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String call = AppStart.awaitCall("onFinishOpenCamera(true, ", 5000);
        assertTrue(call, call.startsWith("onFinishOpenCamera(true, " + dir + "/IMG_"));
        assertPng(call.substring("onFinishOpenCamera(true, ".length(), call.length() - 1));
    }

    @Test
    public void customAvatarIsUploaded() throws Exception {
        GameActivity game = start();
        // Waits up to 20 s for the login answer before asking for an avatar.
        assertNotNull(AppStart.awaitCall("login_success_ret", 20000));
        FrameworkHelper.setUserCustomAvatar();
        crop(game, pickFromGallery(game, Intent.ACTION_GET_CONTENT));
        String answer = AppStart.awaitCall("setUserCustomAvatar_", 20000);
        assertTrue(answer, answer.contains("setUserCustomAvatar_success_ret"));
        // Exactly one upload request must have reached the game server's avatar endpoint.
        assertEquals(1, AppStart.server.received("open/v3/user/setUserAvatar").size());
    }

    @Test
    public void postLifePic() throws Exception {
        GameActivity game = start();
        FrameworkHelper.postLifePic();
        pickFromGallery(game, Intent.ACTION_GET_CONTENT);
        String answer = AppStart.awaitCall("postLifePic_", 5000);
        // The JSON runs from the first '{' to the last '}' of the call line, so the text of the
        // call around it is cut away.
        JSONObject json = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1));
        assertEquals("postLifePic_success_ret", json.getString("cmd"));
        // The param is the _data path of the picked file, unchanged, because no crop step runs
        // here.
        assertEquals(Gallery.path, json.getString("param"));

        // a picture from an app that gives no file path for it: failed
        FrameworkHelper.postLifePic();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        // No provider answers for the authority "nowhere", so the app cannot turn this URI into a
        // file path.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/7")));
        assertNotNull(AppStart.awaitCall("postLifePic_failed_ret", 5000));
    }
}
