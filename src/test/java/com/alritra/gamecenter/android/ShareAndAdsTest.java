/*
 * Drives sharing, the rewarded video, exit and logout, and the system share, as the game does.
 * Requests go through FrameworkHelper.callSDKFunction JSON commands or the AloneSdk API, after a
 * guest login done in @Before. Share screens are picked out of the activities the game activity
 * started, read through its Robolectric shadow. They are then finished with a chosen result code,
 * so the app's result handling answers the game, and awaitCall reads those answers from the
 * recorded calls. Reading the shadow's started-activity queues consumes them, so the helpers that
 * search by action drop every activity they pass.
 */
package com.alritra.gamecenter.android;

import static com.melsaro.main.AppStart.awaitCall;
import static com.melsaro.main.AppStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.event.ShareData;
import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.melsaro.main.AppStart;
import com.melsaro.main.FrameworkHelper;
import com.melsaro.main.GameActivity;
import com.melsaro.main.ShadowFrameworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Sharing, the rewarded video and the exit calls, as the game sends them. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndAdsTest {
    /**
     * The activity whose shadow records the share screens and send intents started by each
     * command.
     */
    private GameActivity game;
    /**
     * The raw login answer text; the rewarded-video test takes the uid from it.
     */
    private String login;

    @Before
    public void start() {
        game = AppStart.launch();
        login = awaitCall("login_success_ret", 20000);
        assertNotNull("guest login", login);
        // Cleared after the login so each test sees only the answers to its own commands.
        ShadowFrameworkHelper.CALLS.clear();
    }

    /** The game's command; waits for the answer containing the text (null: answer not awaited). */
    private String game(String json, String answer) {
        // Cleared before every command so awaitCall cannot return an answer from an earlier one.
        // For example, the second shareUrl must not find the first one's success answer.
        ShadowFrameworkHelper.CALLS.clear();
        FrameworkHelper.callSDKFunction(json);
        // A null answer returns at once, so the test can find and finish the share screen before
        // waiting.
        return answer == null ? null : awaitCall(answer, 20000);
    }

    /** The share screen (this action) the Facebook stand-in started for a result. */
    private ShadowActivity.IntentForResult screen(final String action) {
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        // The boolean result is ignored. A screen that never appeared is caught by the
        // assertNotNull, and each poll consumes one started-for-result entry.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadowOf(game).getNextStartedActivityForResult();
                return found[0] != null && action.equals(found[0].intent.getAction());
            }
        }, 20000);
        assertNotNull("share screen started", found[0]);
        return found[0];
    }

    /** The screen finishes; Android hands its result to the app's onActivityResult. */
    private void finish(ShadowActivity.IntentForResult screen, int resultCode, Intent data) {
        // Robolectric matches the result to the earlier startActivityForResult by its intent and
        // calls the activity's onActivityResult with that request's code.
        shadowOf(game).receiveResult(screen.intent, resultCode, data);
    }

    /** The next activity the app started with this action (share screens started before are passed). */
    private Intent started(final String action) {
        // Can return null or an activity with a different action if the limit passes; callers
        // check the result.
        final Intent[] found = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadowOf(game).getNextStartedActivity();
                return found[0] != null && action.equals(found[0].getAction());
            }
        }, 20000);
        return found[0];
    }

    /**
     * Writes a real 8x8 ARGB PNG into the activity's files directory, so image shares get a file
     * that decodes.
     */
    private String png(String name) throws Exception {
        File f = new File(game.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getPath();
    }

    @Test
    public void shareUrlFacebookSharedCancelledFailed() {
        // The url must show up in the share content extra. The same command is sent three times to
        // cover success, a plain cancel, and a cancel carrying an error.
        String cmd = "{\"cmd\":\"shareUrl\",\"type\":\"facebook\",\"title\":\"T\",\"desc\":\"D\","
                + "\"content\":\"C\",\"url\":\"https://example.org/x\"}";
        game(cmd, null);
        ShadowActivity.IntentForResult screen = screen(ShareDialog.ACTION_SHARE);
        // The request code is the Facebook SDK's Share offset, which its callback manager uses to
        // route the result to the share callback.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), screen.requestCode);
        assertTrue(screen.intent.getStringExtra("content").contains("https://example.org/x"));
        // RESULT_OK with a post_id answers success. RESULT_CANCELED answers failure, whether the
        // data is null or holds an "error" extra.
        finish(screen, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertNotNull(awaitCall("shareUrl_success_ret", 20000));

        game(cmd, null);
        finish(screen(ShareDialog.ACTION_SHARE), Activity.RESULT_CANCELED, null);
        assertNotNull(awaitCall("shareUrl_failed_ret", 20000));
        // A short wait: the cancelled share must not also answer success.
        assertNull(awaitCall("shareUrl_success_ret", 500));

        game(cmd, null);
        finish(screen(ShareDialog.ACTION_SHARE), Activity.RESULT_CANCELED, new Intent().putExtra("error", "network"));
        assertNotNull(awaitCall("shareUrl_failed_ret", 20000));

        // no url: failed, and nothing is shared
        assertNotNull(game(cmd.replace("facebook", "whatsapp").replace("https://example.org/x", ""), "shareUrl_failed_ret"));
        // Drains the started-activity queue. Only ACTION_SHARE entries from the screens above may
        // remain, so the url-less command started nothing.
        for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
            assertEquals(ShareDialog.ACTION_SHARE, i.getAction()); // only the share screens above
        }
    }

    /**
     * The path is inserted into the JSON unescaped, so it must not contain a quote or a backslash.
     */
    private static String pic(String platform, String type, String path) {
        return "{\"cmd\":\"sharePic\",\"sharePlatform\":\"" + platform + "\",\"type\":\"" + type
                + "\",\"title\":\"T\",\"desc\":\"D\",\"content\":\"C\",\"path\":\"" + path + "\"}";
    }

    @Test
    public void sharePicVideoSharesTheNamedFile() throws Exception {
        // The video file is only named and never written; the test checks that its file Uri
        // reaches both the share content and the send intent.
        File video = new File(game.getFilesDir(), "hand.mp4");
        game(pic("facebook", "video", video.getPath()), null);
        ShadowActivity.IntentForResult screen = screen(ShareDialog.ACTION_SHARE);
        assertTrue(screen.intent.getStringExtra("content"),
                screen.intent.getStringExtra("content").contains(Uri.fromFile(video).toString()));
        finish(screen, Activity.RESULT_OK, new Intent());
        assertNotNull(awaitCall("sharePic_success_ret", 20000));
        game(pic("whatsapp", "video", video.getPath()), null);
        Intent send = started(Intent.ACTION_SEND);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharePicFacebookWhatsappMessenger() throws Exception {
        String path = png("pic.png");
        game("{\"cmd\":\"sharePic\",\"sharePlatform\":\"facebook\",\"type\":\"image\",\"title\":\"T\","
                + "\"desc\":\"D\",\"content\":\"C\",\"path\":\"" + path + "\"}", null);
        ShadowActivity.IntentForResult screen = screen(ShareDialog.ACTION_SHARE);
        // An image share to the facebook platform is built as SharePhotoContent.
        assertEquals("SharePhotoContent", screen.intent.getStringExtra("content_type"));
        finish(screen, Activity.RESULT_OK, new Intent());
        assertNotNull(awaitCall("sharePic_success_ret", 20000));

        // whatsapp goes through the facebook share SDK and sends the picture to WhatsApp
        game("{\"cmd\":\"sharePic\",\"sharePlatform\":\"whatsapp\",\"type\":\"image\",\"title\":\"T\","
                + "\"desc\":\"D\",\"content\":\"C\",\"path\":\"" + path + "\"}", null);
        Intent send = started(Intent.ACTION_SEND);
        assertNotNull("whatsapp share started", send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send is addressed to one package, so only that app receives the image.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // messenger, reached by its platform name with the keys it reads, once Messenger is installed
        shadowOf(game.getPackageManager()).installPackage(pkg(MessageDialog.MESSENGER_PACKAGE));
        HashMap<String, String> extra = new HashMap<>();
        extra.put("sharePlatform", "messenger");
        extra.put("url", "https://example.org/m");
        extra.put("imgUrl", "https://example.org/m.png");
        extra.put("messengerPageId", "page1");
        // Holds {status, response code}; -1 means no answer yet, and the wait below ends when
        // code[0] changes.
        final int[] code = {-1, -1};
        AloneSdk.getAloneApi().shareUrl(new ShareData("messenger", "T", "D", "C", extra),
                new com.alritra.alonesdk.Callback<String>() {
                    @Override
                    public void call(int c, com.alritra.alonesdk.Response<String> r) {
                        code[0] = c;
                        code[1] = r.code;
                    }
                });
        screen = screen(MessageDialog.ACTION_MESSAGE);
        // The request code uses the Message offset, not the Share one used above.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode(), screen.requestCode);
        finish(screen, Activity.RESULT_OK, new Intent());
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code[0] != -1;
            }
        }, 20000);
        // The Messenger url share answers status 0 and code 31.
        assertEquals(0, code[0]);
        assertEquals(31, code[1]);
        // the url share's result is not handed to the earlier picture share
        assertNull(awaitCall("sharePic_", 500));
    }

    /**
     * Only packageName is set, which is all installPackage needs here.
     */
    private static android.content.pm.PackageInfo pkg(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void rewardVideoShownRewardedClosed() {
        // (?s) lets .* span line breaks. The whole text is replaced by the digits after the
        // escaped userId\":, so text holding userId\":777 becomes "777". If nothing matches, the
        // text stays whole and the matches check fails.
        String uid = login.replaceAll("(?s).*userId\\\\\":(\\d+).*", "$1");
        assertTrue(uid, uid.matches("\\d+"));
        game("{\"cmd\":\"sdkShowRewardVideo\",\"gameId\":\"g\",\"userId\":\"" + uid
                + "\",\"eventId\":\"e1\",\"age\":25.0,\"sex\":1.0}", null);
        // Waits on the common prefix so either answer is caught, then checks that it is the
        // success one and carries event id e1.
        String shown = awaitCall("show_reward_video_", 20000);
        assertTrue(shown, shown.contains("show_reward_video_success_ret") && shown.contains("e1"));
        assertNotNull(awaitCall("show_reward_video_onreward_ret", 20000));
        assertNotNull(awaitCall("show_reward_video_close_ret", 20000));
    }

    @Test
    public void exitAndLogoutReachExitSdksByName() {
        // A current token makes any logout visible as a null token.
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken", "fb1"));
        game("{\"cmd\":\"sdkShutDown\",\"sdkName\":\"facebook\"}", null);
        // FacebookSDK.exitGame is empty on purpose: the session stays
        assertNotNull(AccessToken.getCurrentAccessToken());
        // An unknown exit name leaves the token; only logoutAccount("facebook") clears it.
        AloneSdk.getAloneApi().logoutAccount("nosuch");
        assertNotNull(AccessToken.getCurrentAccessToken());
        AloneSdk.getAloneApi().logoutAccount("facebook");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void shareWithSystemSendsCopiedPng() throws Exception {
        String path = png("sys.png");
        // The command names a package, a title, an image path and type "1"; the send intent goes
        // to a named component class in that package.
        FrameworkHelper.shareWithSystem("{\"package\":\"com.tencent.mm\",\"title\":\"T\",\"imgpath\":\""
                + path + "\",\"type\":\"1\"}");
        Intent send = started(Intent.ACTION_SEND);
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream points to a copy under the package's images directory that keeps the original
        // file name and is non-empty, not to the original in the files directory.
        File copy = new File(stream.getPath());
        assertTrue(copy.getPath(), copy.getParentFile().getPath().endsWith(game.getPackageName() + "/images"));
        assertEquals("sys.png", copy.getName());
        assertTrue(copy.length() > 0);
    }
}
