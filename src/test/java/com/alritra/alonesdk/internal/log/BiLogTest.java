/*
 * Checks the SDK's BI logger after a guest login. report sends one tab-separated line to
 * api/bilog5/text, reportJson posts a JSON object to api/bilog5/report, both reach the server
 * after it comes back up, and write appends a line to files under the app's sdklog directory.
 * start() and awaitBody wait with AppStart.idleUntil rather than fixed sleeps, except in the
 * server-down case.
 */
package com.alritra.alonesdk.internal.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alritra.alonesdk.AloneSdk;
import com.melsaro.main.AppStart;
import com.melsaro.main.ShadowFrameworkHelper;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class BiLogTest {

    /** Starts the app and waits for the guest login; returns the guest's uid. */
    private static String start() {
        ShadowFrameworkHelper.CALLS.clear();
        AppStart.launch();
        String login = AppStart.awaitCall("login_success_ret", 20000);
        assertNotNull("guest login answered", login);
        // Accepts the uid quoted or bare, with optional escaped quotes and spaces; for example
        // \"userId\":\"10001\" and "userId": 10001 both yield 10001.
        Matcher m = Pattern.compile("userId\\\\?\"\\s*:\\s*\\\\?\"?(\\d+)").matcher(login);
        assertTrue(login, m.find());
        return m.group(1);
    }

    /** The first body received on the path that contains the text, waiting for it. */
    private static String awaitBody(final String path, final String text) {
        // The result of idleUntil is ignored; the assertNotNull below fails with the path and text
        // if nothing matched in time.
        final String[] found = new String[1];
        AppStart.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String body : AppStart.server.received(path)) {
                    if (body.contains(text)) {
                        found[0] = body;
                        return true;
                    }
                }
                return false;
            }
        }, 20000);
        assertNotNull(path + " received " + text, found[0]);
        return found[0];
    }

    @Test
    public void reportSendsOneTabLine() {
        String uid = start();
        // An empty third field and a tab inside the last field test how the line is escaped.
        AloneSdk.getBiLogger().report("10001", "a", "", "b\tc");
        String body = awaitBody("api/bilog5/text", "\t10001\t");
        // The body must be exactly one line, ending in its only newline.
        assertTrue(body, body.endsWith("\n") && body.indexOf('\n') == body.length() - 1);
        // The -1 limit keeps trailing empty fields, so the count of 18 is exact.
        String[] f = body.substring(0, body.length() - 1).split("\t", -1);
        assertEquals(18, f.length);
        assertEquals(Arrays.asList("10001", uid), Arrays.asList(f[5], f[6]));
        // The empty value is sent as 0, and the tab inside b\tc becomes a comma, so it cannot
        // split the line.
        assertEquals(Arrays.asList("a", "0", "b,c"), Arrays.asList(f).subList(15, 18));
    }

    @Test
    public void reportJsonSendsTheJsonForm() throws Exception {
        String uid = start();
        AloneSdk.getBiLogger().reportJson("100", "5");
        // event_id and user_id must parse as numbers, and the value goes to event_params.param0.
        JSONObject o = new JSONObject(awaitBody("api/bilog5/report", "\"param0\":\"5\""));
        assertEquals(100, o.getInt("event_id"));
        assertEquals(Long.parseLong(uid), o.getLong("user_id"));
        assertEquals("5", o.getJSONObject("event_params").getString("param0"));
    }

    @Test
    public void reportsAreSentAgainWhenTheServerWasDown() throws Exception {
        start();
        // The server is stopped before either report, so both first attempts fail.
        AppStart.server.stop();
        AloneSdk.getBiLogger().report("10002", "down");
        AloneSdk.getBiLogger().reportJson("102", "down");
        Thread.sleep(2000); // both posts are refused; the next try is 10 s later
        AppStart.server = GameServer.start(AppStart.PORT);
        // Both bodies arriving after the restart shows that failed reports are sent again.
        awaitBody("api/bilog5/text", "\t10002\t");
        awaitBody("api/bilog5/report", "\"param0\":\"down\"");
    }

    @Test
    public void writeAppendsToTheLocalLog() throws Exception {
        String uid = start();
        AloneSdk.getBiLogger().write("200", "x");
        final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdklog");
        final String[] line = new String[1];
        assertTrue(AppStart.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File[] files = dir.listFiles();
                // listFiles returns null while the directory does not exist, which is treated as
                // no files yet; the last matching line in any file is kept.
                for (File file : files == null ? new File[0] : files) {
                    for (String l : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                        if (l.contains("\t200\t")) {
                            line[0] = l;
                        }
                    }
                }
                return line[0] != null;
            }
        }, 20000));
        String[] f = line[0].split("\t", -1);
        assertEquals(Arrays.asList("200", uid, "x"), Arrays.asList(f[5], f[6], f[15]));
        // The local line has 16 fields, with the value in the last one, two fewer than the 18 in
        // the line sent to the server.
        assertEquals(16, f.length);
    }
}
